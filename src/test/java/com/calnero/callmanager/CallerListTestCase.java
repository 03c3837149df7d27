package com.calnero.callmanager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.calnero.callmanager.activities.MainFrameActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * For the always-allow and block lists: the way to them from the home screen, and a finger that
 * swipes a row open and taps its button while the display draws each frame.
 */
public abstract class CallerListTestCase extends AppTestCase {

    /**
     * Signs in a paid subscriber and taps the home screen's row; returns the intent it starts.
     */
    protected Intent openFromHome(int row) throws Exception {
        backend.billing().markPaid("812345678");
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class, signIn("0812345678")).setup().get();
        click(main, row);
        return waitForStart(main);
    }

    protected static void waitForRows(final RecyclerView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown(list) && list.getChildCount() == count;
            }
        });
    }

    protected static void waitUntilShown(final View view) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown(view);
            }
        });
    }

    /**
     * Drags the row to the left and lets go, lets it settle open, then taps the button uncovered
     * at its right end.
     */
    protected static void swipeOpenAndTapButton(RecyclerView list, int row) {
        View item = list.getChildAt(row);
        float y = item.getTop() + item.getHeight() / 2f;
        float x = item.getRight() - 10;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 5; step++) {
            touch(list, MotionEvent.ACTION_MOVE, x - step * 30, y);
        }
        touch(list, MotionEvent.ACTION_UP, x - 150, y);
        frames(list, 40);
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        frames(view, 1);
    }

    /**
     * Runs the main looper frame by frame and draws the view each time, as the display does;
     * ItemTouchHelper finishes a row's return only when it is drawn.
     */
    private static void frames(View view, int count) {
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.draw(new Canvas(screen));
        }
    }
}
