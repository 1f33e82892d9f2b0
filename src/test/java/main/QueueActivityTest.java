/*
 * Checks QueueActivity after a login: the page it loads, keeping the screen on, and handing the
 * credentials and token to the page's bridgeLogin. It also checks the clips played for a rating
 * and for a new waiting customer, and that a clip which fails to prepare is skipped. Finally it
 * checks the menu's sound download and exit. Sounds are checked through AppTest's started list,
 * which records media in the order they begin playing.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;
import com.lanrador.caller.R;
import domain.SoundConfig;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.util.DataSource;
import util.LocalData;

public class QueueActivityTest extends AppTest {

    /**
     * Fills a RoboMenu through the activity's own onCreateOptionsMenu, so items can be looked up
     * by id and passed to onOptionsItemSelected.
     */
    private static RoboMenu menu(QueueActivity queue) {
        RoboMenu menu = new RoboMenu(queue);
        queue.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void opensTheQueueSiteKeepsTheScreenOnAndHandsCredentialsToBridgeLogin() throws Exception {
        QueueActivity queue = loginAndOpenQueue();

        assertEquals("https://queue.example/index.php?g=Alone&m=StaffLogin&a=bridge4app", lastUrl(queue));
        assertNotEquals(0, queue.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The answer to call4login arrives as a loaded javascript: URL, which the test waits for
        // instead of reading at once.
        js(queue, "call4login");
        waitFor("bridgeLogin", () -> lastUrl(queue).startsWith("javascript:bridgeLogin"));
        assertEquals("javascript:bridgeLogin('" + USER + "','" + PASSWORD
                + "',' https://queue.example/index.php?g=Alone&m=Queue&a=staffIndex4app&token="
                + LocalData.getQueueConfig().getToken() + "')", lastUrl(queue));
    }

    @Test
    public void ratingPlaysSelectScoreAndThanksInTurn() throws Exception {
        loginAndOpenQueue(); // the next login replaces this one's workers
        QueueActivity queue = loginAndOpenQueue();

        js(queue, "saveComment", "12");

        // Waiting for three entries and then comparing the whole list checks both the order
        // (select, score, thanks) and that nothing else played.
        waitFor("three clips", () -> started.size() >= 3);
        assertEquals(Arrays.asList("sound/comment/select.mp3", "sound/comment/score12.mp3", "sound/comment/thanks.mp3"), started);
    }

    @Test
    public void aClipThatCannotBePreparedIsSkippedAndLaterRatingsPlay() throws Exception {
        // Every player given score2.mp3 fails to prepare with an IOException. EMULATE makes
        // invalid-state calls behave as on a device instead of being ignored silently.
        ShadowMediaPlayer.addException(DataSource.toDataSource("sound/comment/score2.mp3"), new IOException("unreadable"));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
        QueueActivity queue = loginAndOpenQueue();

        js(queue, "saveComment", "2");
        js(queue, "saveComment", "2"); // its score clip's second player is missing: starting it throws
        js(queue, "saveComment", "11");

        // The score11 clip from the third rating must still start, which shows that playback goes
        // on after the two failed score2 clips.
        waitFor("score11", () -> started.contains("sound/comment/score11.mp3"));
    }

    @Test
    public void newWaitorPlaysTheNotifySound() throws Exception {
        QueueActivity queue = loginAndOpenQueue();

        js(queue, "requestNotifyNewWaitor");

        // requestNotifyNewWaitor must start the system notify.wav clip.
        waitFor("notify", () -> started.contains("sound/system/notify.wav"));
    }

    @Test
    public void menuDownloadsEveryConfiguredSoundThenMarksSoundPrepared() throws Exception {
        QueueActivity queue = loginAndOpenQueue();
        RoboMenu menu = menu(queue);

        // The download runs off the main thread. waitFor idles until SystemConfig marks the sounds
        // prepared, and that state must also be saved to the file as "true".
        queue.onOptionsItemSelected(menu.findItem(R.id.btnDownloadSound));

        waitFor("soundPrepair", () -> LocalData.getSystemConfig().isSoundPrepair());
        assertEquals("true", savedConfig().getProperty("soundPrepair"));
        // Every file served from stubs/sound must arrive byte for byte in LOCAL_SOUND_PATH, and
        // that folder must hold the same number of files.
        File[] stubSounds = new File("stubs/sound").listFiles();
        assertEquals(stubSounds.length, new File(SoundConfig.LOCAL_SOUND_PATH).list().length);
        for (File sound : stubSounds) {
            assertArrayEquals(sound.getName(), Files.readAllBytes(sound.toPath()),
                    Files.readAllBytes(new File(SoundConfig.LOCAL_SOUND_PATH, sound.getName()).toPath()));
        }

        // item1 is the exit item, and selecting it finishes the queue screen.
        queue.onOptionsItemSelected(menu.findItem(R.id.item1));
        assertTrue(queue.isFinishing());
    }
}
