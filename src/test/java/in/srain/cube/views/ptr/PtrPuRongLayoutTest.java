/*
 * Drives a PtrPuRongLayout with synthetic finger drags and checks both directions: a downward drag
 * over short content starts a refresh, an upward one starts a load-more, and refreshComplete
 * returns the content to top 0 each time. A handler decides pulls with PtrDefaultCustomHandler and
 * counts onRefreshBegin and onLoadMoreBegin into two fields. Scrolling back is done by posted
 * work, so after each refreshComplete the test steps the main looper with runFrames while
 * advancing the clock, because idling alone would not end it.
 */
package in.srain.cube.views.ptr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PtrPuRongLayoutTest {

    /**
     * Bumped by the handler, these counts show which action each drag began and that neither fires
     * twice.
     */
    private int refreshes;
    private int loadMores;

    @Test
    public void pullDownRefreshesPullUpLoadsMoreAndRefreshCompleteEndsBoth() {
        // A set-up activity gives the frame a window once the frame is set as its content.
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        PtrPuRongLayout frame = new PtrPuRongLayout(context);
        // Content shorter than the frame: it is at its top and at its bottom.
        ScrollView content = new ScrollView(context);
        content.addView(new View(context), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        frame.addView(content);
        frame.onFinishInflate(); // what LayoutInflater does after adding the XML children
        frame.setPtrHandler(new PtrCustomHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout f, View c, View header) {
                return PtrDefaultCustomHandler.checkContentCanBePulledDown(f, c, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout f) {
                refreshes++;
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout f, View c, View footer) {
                return PtrDefaultCustomHandler.checkContentCanBePulledUp(f, c, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout f) {
                loadMores++;
            }
        });
        context.setContentView(frame); // attached, so its posted work runs
        // Runs the work that attaching posted, before any touch is sent.
        shadowOf(Looper.getMainLooper()).idle();

        // A downward drag of 350 px in ten moves, let through because the content is at its top.
        drag(frame, 50, 400);
        assertEquals(1, refreshes);
        assertEquals(0, loadMores);
        assertTrue(frame.isRefreshing());
        frame.refreshComplete();
        runFrames();
        assertFalse(frame.isRefreshing());
        // The content's top returns to 0 once the header has scrolled away.
        assertEquals(0, content.getTop());

        // The reverse drag is let through because the content is at its bottom, and the refresh
        // count stays at 1.
        drag(frame, 400, 50);
        assertEquals(1, loadMores);
        assertEquals(1, refreshes);
        // The child at index 2 is taken as the footer, and its main_lay is shown during load-more
        // and made invisible again after refreshComplete.
        View footerLay = frame.getChildAt(2).findViewById(R.id.main_lay);
        // A negative top means the content was pushed up to uncover the footer.
        assertTrue(content.getTop() < 0);
        assertEquals(View.VISIBLE, footerLay.getVisibility());
        frame.refreshComplete();
        runFrames();
        assertEquals(0, content.getTop());
        assertEquals(View.INVISIBLE, footerLay.getVisibility());
    }

    /** Runs the main looper while the clock moves on, as frames do on a device (ultra-ptr's
     * scroll-back posts itself until its time is up, so idling at one instant never ends). */
    private static void runFrames() {
        // 300 steps of 16 ms move the clock 4.8 s, one task per step, so each repost of the
        // scroll-back sees a later time.
        for (int i = 0; i < 300; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // All events share downTime t and x 100, the moves are 10 ms apart, and the up comes at
        // t+110.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // From 50 to 400, step i gives 50 + 350*i/10: 85 at i=1 and 400 at i=10, so the last
            // move already sits at toY.
            float y = fromY + (toY - fromY) * i / 10;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
