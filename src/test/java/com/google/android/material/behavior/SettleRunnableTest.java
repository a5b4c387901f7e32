/*
 * Tests SettleRunnable from SwipeDismissBehavior's own package so it can set the behavior's drag
 * helper. Without a helper, one run tells the dismiss listener at once if dismissal was asked.
 * With a helper still settling, the runnable posts itself again, and the listener hears only after
 * the looper lets the settle finish.
 */
package com.google.android.material.behavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettleRunnableTest {

    private final SwipeDismissBehavior<View> behavior = new SwipeDismissBehavior<>();
    private View dismissed;

    /**
     * Installs a listener that records the dismissed view, then returns a fresh view with no
     * parent.
     */
    private View child() {
        behavior.setListener(new SwipeDismissBehavior.OnDismissListener() {
            public void onDismiss(View view) { dismissed = view; }
            public void onDragStateChanged(int state) { }
        });
        return new View(RuntimeEnvironment.getApplication());
    }

    @Test
    public void withoutADragHelperItTellsTheListenerOnlyWhenDismissalWasAsked() {
        View view = child();
        new SettleRunnable(behavior, view, false).run();
        assertNull(dismissed);
        new SettleRunnable(behavior, view, true).run();
        assertEquals(view, dismissed);
    }

    @Test
    public void whileTheDragHelperSettlesItRunsAgainThenTells() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        View view = child();
        parent.addView(view, 100, 100);
        // Idling after setContentView lays the 100-pixel child out inside the 400-pixel parent
        // before the drag helper is made.
        activity.setContentView(parent, new ViewGroup.LayoutParams(400, 400));
        shadowOf(Looper.getMainLooper()).idle();
        // The callback captures any view and leaves horizontal positions unclamped, so the slide
        // to x = 300 is not cut short.
        behavior.viewDragHelper = ViewDragHelper.create(parent, new ViewDragHelper.Callback() {
            public boolean tryCaptureView(View child, int pointerId) { return true; }
            public int clampViewPositionHorizontal(View child, int left, int dx) { return left; }
        });
        behavior.viewDragHelper.smoothSlideViewTo(view, 300, 0);
        new SettleRunnable(behavior, view, true).run();
        assertNull("still settling: posted again, listener not told yet", dismissed);
        // Two seconds of looper time let the reposted runs carry the slide to its end, after which
        // the view sits at left 300 and the listener is told.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(view, dismissed);
        assertEquals(300, view.getLeft());
    }
}
