/*
 * Drives the teacher fragment's draggable image with raw touch events and checks where it sits
 * after each move and release. The test expects a bare tap to show a toast with the touch point
 * and to leave the image at (90, 433). Later drags are expected to follow a sloped track while the
 * finger is down and to snap to a stop on release. Each step starts from the position the previous
 * one left, so the steps must run in this order.
 */
package com.gardanex.ingenium.tca517.Fragment.Teacher;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.gardanex.ingenium.tca517.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentMainTest {

    private View image;

    private void touch(int action, float x, float y) {
        // Down time, event time and meta state are all 0, and the event goes straight to the view.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void drag(float downX, float downY, float moveX, float moveY) {
        touch(MotionEvent.ACTION_DOWN, downX, downY);
        touch(MotionEvent.ACTION_MOVE, moveX, moveY);
    }

    private void assertAt(float x, float y) {
        // The 0.2 px tolerance absorbs float rounding in the sloped-track values.
        assertEquals(x, image.getX(), 0.2f);
        assertEquals(y, image.getY(), 0.2f);
    }

    @Test
    public void dragFollowsTrackAndSnapsToNearestStop() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentMain()).commitNow();
        image = activity.findViewById(R.id.image);

        touch(MotionEvent.ACTION_DOWN, 0, 0);
        touch(MotionEvent.ACTION_UP, 0, 0);
        assertEquals("(0.0,0.0)", ShadowToast.getTextOfLatestToast());
        assertAt(90, 433);

        drag(90, 433, 90, 520);
        // While dragging, x is expected to lie on a line through (390, 606) with slope 1.7333333,
        // so at y 520 it is (520 - 606) * 1.7333333 + 390, about 240.9.
        assertAt((520 - 606) * 1.7333333f + 390, 520);
        touch(MotionEvent.ACTION_UP, 0, 0);
        assertAt(390, 606);

        drag(390, 700, 390, 900);
        // The image moves by the finger's 200 px delta (700 to 900), from 606 to 806, instead of
        // jumping to the finger's y.
        assertAt(390, 806);
        touch(MotionEvent.ACTION_UP, 0, 0);
        assertAt(390, 950);
        drag(390, 700, 390, 800);
        // From the 950 stop, a further 100 px drag downward is expected to leave the image where
        // it is.
        assertAt(390, 950);

        drag(390, 700, 390, 500);
        touch(MotionEvent.ACTION_UP, 0, 0);
        assertAt(390, 606);
        drag(2000, 433, 2000, 260);
        // A drag that starts far right at x 2000 is expected to keep y at 433 and put x at 690.
        assertAt(690, 433);
        touch(MotionEvent.ACTION_UP, 0, 0);
        assertAt(690, 433);
        ShadowLooper.idleMainLooper();
    }
}
