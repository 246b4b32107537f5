/*
 * Pairs a numeric id with an entity type; plain public fields only.
 */
package com.drabevel.bestudious.models;

import com.drabevel.bestudious.constants.AppConstants;

public class DownloadModel {
    public long id;
    public AppConstants.EntityType type;

    public DownloadModel() {

    }
}
