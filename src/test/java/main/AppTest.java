/*
 * Base for the Robolectric tests. Before each test it starts QueueServer, resets the queue config
 * and run mode, and installs a media layer that records which clips begin playing. Its helpers
 * start LoginActivity, open the activity a started intent names, find each screen's WebView and
 * its jsObj bridge, read the saved config file, and run the main looper until a condition holds.
 * The started list and the server are static and shared between tests, so each test depends on the
 * reset in startServersAndDevice.
 */
package main;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import constant.RunModeEnum;
import domain.QueueConfig;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import standin.QueueServer;
import util.LocalData;

/** Starts the stand-in servers and drives the app as a user and the device would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The credentials QueueServer accepts for the first window; LoginActivityTest expects staff id
     * 101 for them.
     */
    protected static final String USER = "window1";
    protected static final String PASSWORD = "pass1";
    /**
     * Every asset clip the app may play. The setup maps each clip's asset offset back to its path,
     * and nameOf matches media sources against this list.
     */
    protected static final List<String> CLIPS = Arrays.asList("sound/comment/select.mp3",
            "sound/comment/score11.mp3", "sound/comment/score12.mp3", "sound/comment/score13.mp3",
            "sound/comment/score14.mp3", "sound/comment/score2.mp3", "sound/comment/score3.mp3",
            "sound/comment/thanks.mp3", "sound/system/notify.wav");

    /** Names of the media started, in order; an asset clip by its path, anything else by its URL. */
    protected static final List<String> started = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Players already recorded, compared by identity rather than equals, so a repeated start event
     * for the same player adds no second name.
     */
    private static final Set<MediaPlayer> reported = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

    @Before
    public void startServersAndDevice() throws IOException {
        // server() calls start again to reach the running instance, so tests can call it after
        // this setup.
        QueueServer.start();
        // A new QueueConfig and YUN_MODE undo what an earlier test's login left in the static
        // LocalData.
        LocalData.setQueueConfig(new QueueConfig());
        LocalData.getSystemConfig().setRunMode(RunModeEnum.YUN_MODE.name());
        started.clear();
        // the device's part: every clip plays for 10 ms and reports its start 1 ms in
        Map<Long, String> byOffset = new HashMap<>();
        // Asset clips reach the player as file descriptors at an offset. Keying by each clip's
        // start offset lets the transform below turn a descriptor source back into the clip's
        // path.
        for (String clip : CLIPS) {
            try (AssetFileDescriptor fd = RuntimeEnvironment.getApplication().getAssets().openFd(clip)) {
                byOffset.put(fd.getStartOffset(), clip);
            }
        }
        DataSource.setFileDescriptorTransform((fd, offset) -> byOffset.get(offset));
        // Every source is given a 10 ms length with an event 1 ms in. A clip is therefore recorded
        // only once its player is actually running, and clips are recorded in the order they reach
        // that point.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            MediaInfo info = new MediaInfo(10, 0);
            info.scheduleEventAtOffset(1, (player, shadow) -> {
                if (reported.add(player)) { // the shadow may repeat an event for a player started off the main thread
                    started.add(nameOf(source));
                }
            });
            return info;
        });
    }

    /**
     * Compares the source with every asset clip and with the configured video URL, and returns
     * "unknown" when none match. The URL is read when the event fires, so it reflects the config
     * that login loaded; a null URL is skipped.
     */
    private static String nameOf(DataSource source) {
        List<String> names = new ArrayList<>(CLIPS);
        names.add(LocalData.getQueueConfig().getVedioUrl());
        for (String name : names) {
            if (name != null && DataSource.toDataSource(name).equals(source)) {
                return name;
            }
        }
        return "unknown";
    }

    protected static Properties savedConfig() throws IOException {
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(LocalData.getConfigPropertiesFile())) {
            properties.load(in);
        }
        return properties;
    }

    protected static QueueServer server() throws IOException {
        return QueueServer.start();
    }

    protected static LoginActivity startLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Logs in through the login page's bridge and opens the QueueActivity it starts. */
    protected static QueueActivity loginAndOpenQueue() throws Exception {
        LoginActivity login = startLogin();
        js(login, "login", USER, PASSWORD);
        return open(QueueActivity.class, shadowOf(login).getNextStartedActivity());
    }

    /**
     * setup runs the lifecycle through resume, so the page load and bridge registration done in
     * onCreate are complete when this returns.
     */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Each screen sets its WebView as the content view, which makes it the first child of the
     * content frame.
     */
    protected static WebView webView(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    protected static String lastUrl(Activity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /** Calls a method of the page's jsObj bridge, as the page's script does. */
    protected static Object js(Activity activity, String name, Object... args) throws Exception {
        Object bridge = shadowOf(webView(activity)).getJavascriptInterface("jsObj");
        // Calls the first public method with that name and ignores overloads. setAccessible lets
        // it call methods of a bridge class that is not public. Arguments that don't fit the
        // method make invoke throw.
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method.invoke(bridge, args);
            }
        }
        throw new AssertionError("no bridge method " + name);
    }

    protected static JSONObject jsJson(Activity activity, String name, Object... args) throws Exception {
        // Bridge methods return ResultVo JSON text, which is parsed here so tests can read status,
        // message and data.
        return JSON.parseObject((String) js(activity, name, args));
    }

    /** Runs the main looper, its clock going with the real one, until the condition holds; 15 s at most. */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Each 20 ms of real time moves the main looper's clock on by 20 ms and runs what falls
        // due. This lets both work posted from background threads and delayed messages run. The
        // condition is checked after each step, and the test fails after 15 seconds.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("timed out waiting for " + what);
    }
}
