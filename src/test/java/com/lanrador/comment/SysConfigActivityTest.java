/*
 * Opens the settings screen through the login page's goConfig bridge call and picks an orientation
 * in its dialog. It checks the button label and the property saved to the config file, then checks
 * that a newly started QueueActivity requests landscape.
 */
package com.lanrador.comment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.widget.Button;
import com.lanrador.caller.R;
import main.AppTest;
import main.LoginActivity;
import main.QueueActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import util.LocalData;

public class SysConfigActivityTest extends AppTest {

    @Test
    public void chosenOrientationIsSavedAndTheQueueScreenRequestsIt() throws Exception {
        LoginActivity login = startLogin();
        js(login, "goConfig");
        SysConfigActivity config = open(SysConfigActivity.class, shadowOf(login).getNextStartedActivity());
        Button button = config.findViewById(R.id.btOrientation);
        assertEquals("默认", button.getText().toString());

        button.performClick();
        // The third dialog item (index 2) is saved as orientation "2", and its label is shown on
        // the button.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);

        assertEquals("横屏", button.getText().toString());
        assertEquals("2", savedConfig().getProperty("orientation"));
        // Setting the in-memory orientation back to 0 means a landscape result can only come from
        // the value saved in the file.
        LocalData.getSystemConfig().setOrientation(0);
        startLogin(); // the next start reads the file
        QueueActivity queue = Robolectric.buildActivity(QueueActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, queue.getRequestedOrientation());
    }
}
