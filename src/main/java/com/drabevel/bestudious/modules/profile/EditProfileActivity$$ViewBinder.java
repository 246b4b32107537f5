/*
 * Wires the edit-profile views into an EditProfileActivity and releases them. bind looks up each
 * required id in source, casts it into the matching target field, and makes clicks on the profile
 * picture call onImgaePickerClicked; unbind clears the same fields.
 */
package com.drabevel.bestudious.modules.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drabevel.bestudious.R;

public class EditProfileActivity$$ViewBinder<T extends com.drabevel.bestudious.modules.profile.EditProfileActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One view variable is reused for every lookup. Each quoted description names the field or
    // method, so a missing id is reported against it.
    View view;
    view = finder.findRequiredView(source, R.id.select_interest_listview, "field 'coursesListView'");
    target.coursesListView = finder.castView(view, R.id.select_interest_listview, "field 'coursesListView'");
    view = finder.findRequiredView(source, R.id.spinner, "field 'levelSpinner'");
    target.levelSpinner = finder.castView(view, R.id.spinner, "field 'levelSpinner'");
    view = finder.findRequiredView(source, R.id.edit_profile_name, "field 'userNameTextView'");
    target.userNameTextView = finder.castView(view, R.id.edit_profile_name, "field 'userNameTextView'");
    view = finder.findRequiredView(source, R.id.college_edittext, "field 'collegeEditText'");
    target.collegeEditText = finder.castView(view, R.id.college_edittext, "field 'collegeEditText'");
    view = finder.findRequiredView(source, R.id.profile_pic_image_view, "field 'profileImageView' and method 'onImgaePickerClicked'");
    target.profileImageView = finder.castView(view, R.id.profile_pic_image_view, "field 'profileImageView'");
    // The listener goes on the view just cast into profileImageView, and DebouncingOnClickListener
    // drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onImgaePickerClicked(view);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears the five fields set in bind, in the same order.
    target.coursesListView = null;
    target.levelSpinner = null;
    target.userNameTextView = null;
    target.collegeEditText = null;
    target.profileImageView = null;
  }
}
