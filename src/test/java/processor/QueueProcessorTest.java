/*
 * Runs the queue screens against the HTTP and TCP server that the tests start, and drives that
 * server's queue through server(). Most checks compare the URL a screen's WebView loaded last
 * (lastUrl) with an expected javascript: call, waiting through waitFor where the change comes from
 * another thread. jsJson and js call the page bridge's methods by name and return the reply. The
 * tests also check QueueProcessor's config loading, window login and number formatting.
 */
package processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import android.os.Handler;
import android.os.Looper;
import com.lanrador.exception.BusiException;
import connection.LocalConnectionService;
import constant.RunModeEnum;
import domain.HallInfo;
import domain.QueueConfig;
import domain.ScheduleJob;
import java.util.Date;
import main.AppTest;
import main.LocalQueueActivity;
import main.LoginActivity;
import main.QueueActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import standin.QueueServer;
import util.LocalData;

public class QueueProcessorTest extends AppTest {

    @Test
    public void aQueueChangeAtTheServerBringsProcessQueueChange() throws Exception {
        QueueActivity queue = loginAndOpenQueue();
        Thread.sleep(600); // the poller takes in any change made before
        // Blanking the page first means the check below can only pass on a processQueueChange
        // caused by the number taken next, not by one loaded earlier.
        queue.getWebview().loadUrl("about:blank");

        // takeNumber raises the server's version, so the next fetchQueue4Change for this client
        // answers status "2" once, with the waiting counts.
        server().takeNumber("c2");

        waitFor("processQueueChange", () -> "javascript:processQueueChange()".equals(lastUrl(queue)));
    }

    @Test
    public void aDueCommentExpireJobShowsTheAnnouncement() throws Exception {
        QueueActivity queue = loginAndOpenQueue();
        ScheduleJob job = new ScheduleJob();
        job.setBusiType(ScheduleJob.BUSI_TYPE_COMMENT_EXPIRE);
        // A plan time of now makes the job due as soon as it is submitted.
        job.setPlanTime(new Date());

        ScheduleWorker.getInstance().submitScheduleJob(job);

        waitFor("showAnnouncement", () -> "javascript:showAnnouncement()".equals(lastUrl(queue)));
    }

    @Test
    public void pushedCallAndFinishReachTheQueuePageAndHeartbeatsReachTheServer() throws Exception {
        QueueActivity queue = loginAndOpenQueue();
        FetchQueueWorker.getInstance().destroy(); // only the pushed lines load pages here
        // "127.0.0" has only three parts, so the login is refused before any connection service
        // exists, as the assertNull below shows.
        JSONObject bad = jsJson(queue, "logindddd", "127.0.0", "w2");
        assertFalse(bad.getBooleanValue("status"));
        assertEquals("ip\u5730\u5740\u975e\u6cd5", bad.getString("message"));
        assertNull(LocalConnectionService.getInstance());

        // started with an earlier screen's handler and stopped before it ever connected
        LocalConnectionService service = LocalConnectionService.createInstanceIfNotExist(new Handler(Looper.getMainLooper()));
        service.startServer("127.0.0.1", "w2");
        assertTrue(service.stopServer());
        Thread.sleep(500); // its connect check, still due once, comes well before the next one

        // With a valid IP the same bridge call logs in, and its reply carries the category list,
        // here three entries.
        assertEquals(3, jsJson(queue, "logindddd", "127.0.0.1", "w2").getJSONArray("categoryConfig").size());
        try {
            waitFor("监听服务成功", () -> "监听服务成功".equals(ShadowToast.getTextOfLatestToast()));
            // The server counts only lines whose action is heartbeat, keyed by windowCode, so this
            // proves w2's TCP link is up.
            waitFor("a heartbeat from w2", () -> heartbeats("w2") > 0);

            int num = server().call("c1");
            // The page is expected to show the number as "A" plus three digits, e.g. call
            // returning 1 gives showCurQueueNum('A001').
            String shown = "javascript:showCurQueueNum('A" + String.format("%03d", num) + "')";
            waitFor(shown, () -> shown.equals(lastUrl(queue)));
            assertEquals(num, HallInfo.getInstance().getCategoryProgress("c1").getCurNum());

            // finish pushes the current number again without changing it, so the page must answer
            // with finishCurNum rather than a new number.
            server().finish("c1");
            waitFor("finishCurNum", () -> "javascript:finishCurNum()".equals(lastUrl(queue)));
        } finally {
            // Stopping in finally ends the TCP link even when a wait above fails.
            service.stopServer();
        }
    }

    @Test
    public void aFailedConfigFetchKeepsTheConfigAndIsTriedAgain() throws Exception {
        startLogin();
        String token = JSON.parseObject(QueueProcessor.loginInByUserName(USER, PASSWORD)).getString("token");
        QueueConfig before = LocalData.getQueueConfig();

        // This token was never issued, so the server replies fail with only a message and no
        // config.
        QueueProcessor.init("not-issued"); // refused, with no config in the reply
        // With the server stopped, init gets no reply. The finally restarts it, and the token
        // stays valid because the server keeps its token map across a restart.
        QueueServer.stop();
        try {
            QueueProcessor.init(token); // no reply
        } finally {
            QueueServer.start();
        }
        // assertSame: neither failure replaced the stored config object.
        assertSame(before, LocalData.getQueueConfig());

        // The same token against the running server now loads the config, whose name replaces the
        // old one.
        QueueProcessor.init(token);
        assertEquals("示例服务大厅", LocalData.getQueueConfig().getName());
    }

    /**
     * server() can throw a checked exception. Rethrowing it as an AssertionError lets waitFor's
     * condition call this and still fail the test.
     */
    private static int heartbeats(String windowCode) {
        try {
            return server().heartbeats(windowCode);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void multimediaServerConnectWindowsAndWindowLogin() throws Exception {
        LoginActivity login = startLogin();

        assertEquals("{\"status\":true}", js(login, "connectMultimediaServer", "127.0.0.1"));
        // The window list reply carries the windows under "data", and the first one is w1.
        assertEquals("w1", jsJson(login, "fetchAllWindow", "127.0.0.1").getJSONArray("data").getJSONObject(0).getString("windowCode"));
        for (String method : new String[] {"connectMultimediaServer", "fetchAllWindow"}) {
            JSONObject bad = jsJson(login, method, "127.0.0");
            assertFalse(bad.getBooleanValue("status"));
            assertEquals("ip\u5730\u5740\u975e\u6cd5", bad.getString("message"));
        }

        // loginInByWindow returns the reply as a JSON string, parsed here for its category list.
        assertEquals(3, JSON.parseObject(QueueProcessor.loginInByWindow("127.0.0.1", "w1")).getJSONArray("categoryConfig").size());
        try {
            // The server has no window w9 and answers fail, and this call must then throw
            // BusiException with the checked message.
            QueueProcessor.loginInByWindow("127.0.0.1", "w9");
            fail("an unknown window logged in");
        } catch (BusiException e) {
            assertEquals("\u6570\u636e\u4e3a\u7a7a", e.getMessage());
        }
    }

    @Test
    public void localQueueScreenGetsTheWindowsConfigAndTheReset() throws Exception {
        startLogin();
        // setup() runs the activity through create, start and resume, so its page URL is already
        // loaded.
        LocalQueueActivity local = Robolectric.buildActivity(LocalQueueActivity.class).setup().get();
        assertEquals("file:///android_asset/page/localqueue.html", lastUrl(local));
        LocalData.getSystemConfig().setRunMode(RunModeEnum.LOCAL_MODE.name());

        // The reply from a window login is fed straight into the local config setup.
        QueueProcessor.initQueueConfigByLocal(JSON.parseObject(QueueProcessor.loginInByWindow("127.0.0.1", "w1")));

        String url = lastUrl(local);
        assertTrue(url, url.startsWith("javascript:initConfig('{") && url.contains("\"prefix\":\"C\"") && url.contains("咨询"));
        // The server adds num_length to the window login reply, and it ends up as the config's
        // number length.
        assertEquals(3, LocalData.getQueueConfig().getNumLength());
        assertEquals(0, HallInfo.getInstance().getCategoryProgress("c3").getCurNum());
        QueueProcessor.resetQueue();
        assertEquals("javascript:resetQueue()", lastUrl(local));
    }

    @Test
    public void displayNumbersArePaddedToTheConfiguredLength() {
        LocalData.getQueueConfig().setNumLength(3);
        // The padding adds zeros on the left up to numLength, e.g. "7" with length 3 gives "007".
        // Longer strings are returned unchanged.
        assertEquals("007", QueueProcessor.buildDisplayNumWithoudPrefix("7"));
        assertEquals("123", QueueProcessor.buildDisplayNumWithoudPrefix("123"));
        assertEquals("12345", QueueProcessor.buildDisplayNumWithoudPrefix("12345"));
        assertEquals("", QueueProcessor.buildDisplayNumWithoudPrefix(""));
        // A length of 0 turns padding off, so "7" stays "7".
        LocalData.getQueueConfig().setNumLength(0);
        assertEquals("7", QueueProcessor.buildDisplayNumWithoudPrefix("7"));
    }
}
