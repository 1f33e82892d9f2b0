/*
 * Tests the TV screen SurfaceViewActivity after a login. It checks the category rows filled from
 * the loaded queue config, that the video starts once its surface exists, the blink on a call, the
 * waiting-count refresh and the exit menu. Timed checks move the main looper's clock forward with
 * idleFor rather than waiting in real time.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import com.lanrador.caller.R;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import util.LocalData;

public class SurfaceViewActivityTest extends AppTest {

    private static String text(SurfaceViewActivity tv, int id) {
        return ((TextView) tv.findViewById(id)).getText().toString();
    }

    /**
     * Moves the main looper's clock forward by the given span and runs only the work that falls
     * due within it.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Logs in first so that LocalData holds the queue config the TV screen reads.
     */
    private static SurfaceViewActivity openTv() throws Exception {
        loginAndOpenQueue();
        return Robolectric.buildActivity(SurfaceViewActivity.class).setup().get();
    }

    @Test
    public void showsTheThreeCategoriesWithProgressAndHidesTheFourthRow() throws Exception {
        SurfaceViewActivity tv = openTv();
        // After 100 ms the rows are filled; the three configured categories take rows 0 to 2, so
        // the fourth row stays invisible.
        idleFor(100);

        assertEquals("个人业务", text(tv, R.id.renshu));
        assertEquals("对公业务", text(tv, R.id.renshu1));
        assertEquals("咨询", text(tv, R.id.renshu2));
        assertEquals("A0", text(tv, R.id.zimu));
        assertEquals("0位等待", text(tv, R.id.dengdai2));
        assertEquals("请留意叫号，按号办理", text(tv, R.id.adwords));
        assertEquals(View.VISIBLE, tv.findViewById(R.id.categoryLineLayout2).getVisibility());
        assertEquals(View.INVISIBLE, tv.findViewById(R.id.categoryLineLayout3).getVisibility());
    }

    @Test
    public void playsTheConfiguredVideoOnceItsSurfaceExists() throws Exception {
        SurfaceView surface = openTv().findViewById(R.id.surfaceView1);

        // The fake holder never creates a surface by itself, so each registered callback is told
        // the surface exists, as a device would do. The configured video URL should then start.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }

        waitFor("the video", () -> started.contains(LocalData.getQueueConfig().getVedioUrl()));
    }

    @Test
    public void aCallBlinksThenShowsTheNumberAndWaitingCountsRefresh() throws Exception {
        SurfaceViewActivity tv = openTv();

        // Calling number 5 of c2: at 500 ms the field is blank, at 1 s it shows B5 (c2's prefix B
        // plus the number), and 2 s later it still shows B5, so the blink ends on the number.
        tv.flush4Call("c2", "5");
        idleFor(500);
        assertEquals("", text(tv, R.id.zimu1));
        idleFor(500);
        assertEquals("B5", text(tv, R.id.zimu1));
        idleFor(2000);
        assertEquals("B5", text(tv, R.id.zimu1));

        // refreshRemain writes c1's waiting count into the first row's waiting text.
        tv.refreshRemain("c1", "4");
        idleFor(100);
        assertEquals("4位等待", text(tv, R.id.dengdai));

        RoboMenu menu = new RoboMenu(tv);
        tv.onCreateOptionsMenu(menu);
        // The exit item finishes this screen, and the login screen from openTv must be finishing
        // as well.
        tv.onOptionsItemSelected(menu.findItem(R.id.item1));
        assertTrue(tv.isFinishing());
        assertTrue(LoginActivity.getInstance().isFinishing());
    }
}
