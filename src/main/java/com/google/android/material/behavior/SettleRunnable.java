/*
 * Runnable that is reposted on each animation frame while the behaviour's ViewDragHelper keeps
 * settling the view. When settling ends, or there is no helper, it calls the dismiss listener, but
 * only if it was built with dismiss true.
 */
package com.google.android.material.behavior;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/** Keeps the drag settling; once it stops, notifies the dismiss listener if dismissal was requested. */
public final class SettleRunnable implements Runnable {

  public final SwipeDismissBehavior behavior;
  public final View view;
  public final boolean dismiss;

  public SettleRunnable(
      SwipeDismissBehavior swipeDismissBehavior, View view, boolean shouldDismiss) {
    this.behavior = swipeDismissBehavior;
    this.view = view;
    this.dismiss = shouldDismiss;
  }

  @Override
  public final void run() {
    ViewDragHelper viewDragHelper = behavior.viewDragHelper;
    // continueSettling(true) moves the view one step and returns false once the view has come to
    // rest.
    if (viewDragHelper != null && viewDragHelper.continueSettling(true)) {
      ViewCompat.postOnAnimation(view, this);
    } else if (dismiss) {
      SwipeDismissBehavior.OnDismissListener onDismissListener = behavior.listener;
      if (onDismissListener != null) {
        onDismissListener.onDismiss(view);
      }
    }
  }
}
