/*
 * Covers LoginActivity's jsObj bridge: login with stored credentials, refused or blank logins,
 * auto-login through init, goConfig and exitSystem. Each test starts a new LoginActivity through
 * AppTest. It checks the bridge's JSON reply, the latest toast, the next started activity and the
 * config file on disk.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONObject;
import com.lanrador.comment.SysConfigActivity;
import domain.QueueConfig;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import standin.QueueServer;
import util.LocalData;

public class LoginActivityTest extends AppTest {

    /**
     * Runs one successful login so the credentials are stored, and consumes the queue intent it
     * starts so later checks see only new starts. It then clears the in-memory name and password,
     * so init has to read them back from storage.
     */
    private static void saveCredentials() throws Exception {
        LoginActivity login = startLogin();
        js(login, "login", USER, PASSWORD);
        shadowOf(login).getNextStartedActivity(); // the queue screen it opens
        LocalData.getSystemConfig().setUserName(null);
        LocalData.getSystemConfig().setUserPwd(null);
    }

    @Test
    public void startShowsLoginPageWithBridgeAndCreatesConfigFile() throws Exception {
        LoginActivity login = startLogin();

        assertEquals("file:///android_asset/page/login.html", lastUrl(login));
        // Starting the login screen creates the config file but writes no property, and
        // fetchLocalConfig reports status false while nothing is stored.
        assertTrue(savedConfig().isEmpty());
        assertFalse(jsJson(login, "fetchLocalConfig").getBooleanValue("status"));
    }

    @Test
    public void loginSavesCredentialsOpensQueueAndLoadsTheTokensConfig() throws Exception {
        LoginActivity login = startLogin();

        // The reply holds only status true, because ResultVo's status defaults to true and
        // fastjson leaves out the null message and data.
        assertEquals("{\"status\":true}", js(login, "login", USER, PASSWORD));
        // Idles the main looper so that any toast posted to it is shown before it is read.
        ShadowLooper.idleMainLooper();

        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        assertEquals(QueueActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        QueueConfig config = LocalData.getQueueConfig();
        // The token is expected to be 32 lowercase hex characters; the name, categories and number
        // length are expected from the config QueueServer returns for it.
        assertTrue(config.getToken().matches("[0-9a-f]{32}"));
        assertEquals("101", config.getStaffId());
        assertEquals("示例服务大厅", config.getName());
        assertEquals(3, config.getCategoryConfigList().size());
        assertEquals("B", config.getCategoryConfig("c2").getPrefix());
        assertEquals(3, config.getNumLength());
        assertEquals(USER, savedConfig().getProperty("userName"));
        assertNull(savedConfig().getProperty("userPwd")); // kept in the app's private storage only

        // With memory cleared, a new login page's fetchLocalConfig must still return both name and
        // password, so both are read back from storage.
        LocalData.getSystemConfig().setUserName(null);
        LocalData.getSystemConfig().setUserPwd(null);
        JSONObject local = jsJson(startLogin(), "fetchLocalConfig");
        assertTrue(local.getBooleanValue("status"));
        assertEquals(USER, local.getJSONObject("data").getString("userName"));
        assertEquals(PASSWORD, local.getJSONObject("data").getString("userPwd"));
    }

    @Test
    public void refusedOrIncompleteLoginReturnsTheMessage() throws Exception {
        LoginActivity login = startLogin();

        JSONObject refused = jsJson(login, "login", USER, "wrong");
        assertFalse(refused.getBooleanValue("status"));
        assertEquals("用户名或密码错误", refused.getString("message"));
        // An empty user name and an empty password each get their own message.
        assertEquals("\u7528\u6237\u4e0d\u80fd\u4e3a\u7a7a", jsJson(login, "login", "", PASSWORD).getString("message"));
        assertEquals("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", jsJson(login, "login", USER, "").getString("message"));
        // None of the refused attempts starts the queue screen or writes anything to the config
        // file.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(savedConfig().isEmpty());
    }

    @Test
    public void initLogsInWithSavedCredentialsOrReportsNoServer() throws Exception {
        saveCredentials();
        LoginActivity login = startLogin();

        // init logs in with the stored credentials and starts the queue screen, as a manual login
        // does.
        js(login, "init");
        assertEquals(QueueActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // With the server stopped, init shows the connection-failure toast and starts nothing. The
        // finally block restarts the server for later tests.
        QueueServer.stop();
        try {
            js(login, "init");
            ShadowLooper.idleMainLooper();
            assertEquals("服务器连接失败", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(login).getNextStartedActivity());
        } finally {
            QueueServer.start();
        }
    }

    @Test
    public void exitSystemFinishesOpenActivitiesAndGoConfigOpensSettings() throws Exception {
        // getInstance is expected to return the login screen that loginAndOpenQueue started, and
        // its bridge is used below.
        QueueActivity queue = loginAndOpenQueue();
        LoginActivity login = LoginActivity.getInstance();

        js(login, "goConfig");
        assertEquals(SysConfigActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // exitSystem must finish the queue screen as well as the login page, in line with
        // ExitApplication.exit finishing every registered activity.
        js(login, "exitSystem");
        assertTrue(login.isFinishing());
        assertTrue(queue.isFinishing());
    }
}
