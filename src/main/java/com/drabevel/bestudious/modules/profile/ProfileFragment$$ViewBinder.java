/*
 * Wires the profile fragment's views to its fields. bind looks up each required view by id in the
 * source, casts it to the field's type and stores it on the target, then attaches a click handler
 * to the add-interests view. unbind clears the stored view fields again, so bind must run before
 * the target uses them.
 */
package com.drabevel.bestudious.modules.profile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drabevel.bestudious.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ProfileFragment$$ViewBinder<T extends ProfileFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field so that a missing view can be reported; a required lookup
    // fails rather than returning null.
    view = finder.findRequiredView(source, R.id.profile_recycler_view, "field 'recyclerView'");
    // castView converts to the type the assigned field declares, so the layout's view type must
    // match it.
    target.recyclerView = finder.castView(view, R.id.profile_recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.level_name, "field 'levelNameTextView'");
    target.levelNameTextView = finder.castView(view, R.id.level_name, "field 'levelNameTextView'");
    view = finder.findRequiredView(source, R.id.profile_name, "field 'profileNameTextView'");
    target.profileNameTextView = finder.castView(view, R.id.profile_name, "field 'profileNameTextView'");
    view = finder.findRequiredView(source, R.id.college_name_textview, "field 'collegeNameTextView'");
    target.collegeNameTextView = finder.castView(view, R.id.college_name_textview, "field 'collegeNameTextView'");
    view = finder.findRequiredView(source, R.id.profile_pic_imageview, "field 'userImageview'");
    target.userImageview = finder.castView(view, R.id.profile_pic_imageview, "field 'userImageview'");
    view = finder.findRequiredView(source, R.id.empty_textview, "field 'emptyTextView'");
    target.emptyTextView = finder.castView(view, R.id.empty_textview, "field 'emptyTextView'");
    // This view is not kept in a field, so unbind leaves its listener in place.
    view = finder.findRequiredView(source, R.id.add_interests_textview, "method 'onAddInterestsClicked'");
    // The debouncing listener ignores rapid repeat clicks before forwarding to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onAddInterestsClicked(p0);
      }
    });
  }

  /**
   * Nulls exactly the seven fields that bind set.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.progressBar = null;
    target.levelNameTextView = null;
    target.profileNameTextView = null;
    target.collegeNameTextView = null;
    target.userImageview = null;
    target.emptyTextView = null;
  }
}
