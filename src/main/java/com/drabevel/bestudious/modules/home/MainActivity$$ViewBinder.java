/*
 * Connects the five view fields of MainActivity to views in its layout. bind looks up each id,
 * requires that the view exists, and casts it to the field's type. unbind sets the same five
 * fields back to null.
 */
package com.drabevel.bestudious.modules.home;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drabevel.bestudious.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted field text is used only in the exception message when a view is missing or has the
   * wrong type. Each view is looked up and then cast before the next one is handled.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = finder.castView(view, R.id.drawer_layout, "field 'mDrawerLayout'");
    view = finder.findRequiredView(source, R.id.user_imageview, "field 'userImageView'");
    target.userImageView = finder.castView(view, R.id.user_imageview, "field 'userImageView'");
    view = finder.findRequiredView(source, R.id.profile_name_textview, "field 'userNameTextView'");
    target.userNameTextView = finder.castView(view, R.id.profile_name_textview, "field 'userNameTextView'");
    view = finder.findRequiredView(source, R.id.email_text_view, "field 'userEmailTextView'");
    target.userEmailTextView = finder.castView(view, R.id.email_text_view, "field 'userEmailTextView'");
    view = finder.findRequiredView(source, R.id.nav_view, "field 'navigationView'");
    target.navigationView = finder.castView(view, R.id.nav_view, "field 'navigationView'");
  }

  /**
   * After unbind, the fields stay null until bind runs again, so any code that reads them in
   * between sees null.
   */
  @Override public void unbind(T target) {
    target.mDrawerLayout = null;
    target.userImageView = null;
    target.userNameTextView = null;
    target.userEmailTextView = null;
    target.navigationView = null;
  }
}
