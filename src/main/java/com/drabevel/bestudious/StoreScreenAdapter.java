/*
 * Shows a grid in which each cell pairs a name with the drawable at the same index of a second
 * array. The cell count comes from names alone, and getView inflates a cell only when the grid has
 * none to recycle, then rebinds the text and the image.
 */
package com.drabevel.bestudious;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One grid cell per name, showing the name with the icon at the same index.
 */
public class StoreScreenAdapter extends BaseAdapter {

    private final Context context;
    private final String[] names;
    /**
     * Parallel to names: it must be at least as long, or getView throws for the trailing
     * positions.
     */
    private final int[] imageIds;

    public StoreScreenAdapter(Context context, String[] names, int[] imageIds) {
        this.context = context;
        this.names = names;
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        // Only names sets the count, so any extra images are never shown.
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        if (cell == null) {
            // Inflated only when convertView is null; attachToRoot false lets the GridView add the
            // cell itself.
            cell = LayoutInflater.from(context).inflate(R.layout.store_grid_item, parent, false);
        }
        ((TextView) cell.findViewById(R.id.store_grid_text)).setText(names[position]);
        ((ImageView) cell.findViewById(R.id.store_grid_image)).setImageResource(imageIds[position]);
        return cell;
    }
}
