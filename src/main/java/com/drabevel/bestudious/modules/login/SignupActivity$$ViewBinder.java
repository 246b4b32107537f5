/*
 * Connects SignupActivity's four view fields to the views found in source by resource ID, and
 * clears them again. bind looks up each ID with findRequiredView, which fails with the given field
 * description when the view is absent, then castView converts it to the field's type. unbind sets
 * the same four fields to null so the activity stops referencing its views.
 */
package com.drabevel.bestudious.modules.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drabevel.bestudious.R;

public class SignupActivity$$ViewBinder<T extends com.drabevel.bestudious.modules.login.SignupActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_input, "field 'nameEditText'");
    target.nameEditText = finder.castView(view, R.id.name_input, "field 'nameEditText'");
    view = finder.findRequiredView(source, R.id.email_input, "field 'emailEditText'");
    target.emailEditText = finder.castView(view, R.id.email_input, "field 'emailEditText'");
    view = finder.findRequiredView(source, R.id.password_input, "field 'passwordEditText'");
    target.passwordEditText = finder.castView(view, R.id.password_input, "field 'passwordEditText'");
    view = finder.findRequiredView(source, R.id.startScreenTitle_TextView, "field 'focusTop'");
    target.focusTop = finder.castView(view, R.id.startScreenTitle_TextView, "field 'focusTop'");
  }

  @Override
  public void unbind(T target) {
    // Reached through ButterKnife.unbind, which the activity calls at the end of onDestroy.
    target.nameEditText = null;
    target.emailEditText = null;
    target.passwordEditText = null;
    target.focusTop = null;
  }
}
