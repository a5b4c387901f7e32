package com.google.android.material.behavior;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/** Keeps the drag settling; once it stops, notifies the dismiss listener if dismissal was requested. */
public final class c implements Runnable {

  public final SwipeDismissBehavior c;
  public final View a;
  public final boolean b;

  public c(
      SwipeDismissBehavior swipeDismissBehavior, View view, boolean shouldDismiss) {
    this.c = swipeDismissBehavior;
    this.a = view;
    this.b = shouldDismiss;
  }

  @Override
  public final void run() {
    SwipeDismissBehavior swipeDismissBehavior = c;
    ViewDragHelper viewDragHelper = swipeDismissBehavior.viewDragHelper;
    // continueSettling(true) stays true while the drag helper has more settling to do. This
    // runnable re-posts itself each animation frame until it returns false.
    if (viewDragHelper != null && viewDragHelper.continueSettling(true)) {
      ViewCompat.postOnAnimation(a, this);
    } else if (b) {
      SwipeDismissBehavior.OnDismissListener onDismissListener = swipeDismissBehavior.listener;
      if (onDismissListener != null) {
        onDismissListener.onDismiss(a);
      }
    }
  }
}
