package com.drabevel.bestudious.utility.zoomable;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Interface for a controller that translates touch events into zoomable transformation matrices.
 */
public interface ZoomableController {
  /** A listener interface for changes in the transformation matrix. */
  public static interface Listener {

    /** Called when the transformation matrix changes. */
    public void onTransformChanged(Matrix transform);
  }

  /**
   * Returns the current zoom scale of the transform. The interface does not say how it relates to
   * getTransform or the bounds set below, so callers should read the matrix itself when they need
   * the exact mapping.
   */
  public float getScaleFactor();

  /** Returns whether zooming is enabled. */
  public boolean isEnabled();

  /** Sets the active bounds (transformation is applied to the bounds). */
  public void setImageBounds(RectF imageBounds);

  /** Sets the view bounds */
  public void setViewBounds(RectF viewBounds);

  /** Enables or disables zooming. */
  public void setEnabled(boolean enabled);

  /**
   * Give the zoomable controller a chance to intercept the ongoing touch event.
   * Should return whether or not this event should be intercepted - if true, will be forwarded to
   * GestureDetectors; if false, will be forwarded to the view hierarchy.
   */
  public boolean onTouchEvent(MotionEvent event);

  /** Sets a listener that should be notified of changes in this zoomable. */
  public void setListener(Listener listener);

  /** Gets the current transformation matrix. */
  public Matrix getTransform();
}
