/*
 * Exercises HttpRequest's login, requestStuff and getLunDao calls against QueueServer. The two
 * helpers turn each callback pair into one CompletableFuture string, so a test reads success or
 * failure from a single value. A test fails if neither callback arrives within 10 seconds.
 */
package connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.loopj.android.http.JsonHttpResponseHandler;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import main.AppTest;
import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import standin.QueueServer;

public class HttpRequestTest extends AppTest {

    /**
     * On success the future holds the token and the staff id joined by one space, so split(" ")[0]
     * is the token and [1] is the staff id. On failure it holds "failed: " followed by the
     * message.
     */
    private static String login(String name, String password) throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        HttpRequest.login(name, password, new RequestCallback() {
            public void onSuccess(String token, String staffId) {
                result.complete(token + " " + staffId);
            }

            public void onFailed(String errorMessage) {
                result.complete("failed: " + errorMessage);
            }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    private static String requestStuff(String token) throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        HttpRequest.requestStuff(token, new RequestJsonCallback() {
            public void onSuccess(JSONObject stuff) {
                result.complete(stuff.optJSONObject("config").optString("name"));
            }

            public void onFailed(String errorMessage) {
                result.complete("failed: " + errorMessage);
            }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void loginCallsBackWithTokenAndStaffIdOrTheServersMessage() throws Exception {
        // window2 is expected to get staff id 102. A wrong password must report the server's own
        // message.
        assertEquals("102", login("window2", "pass2").split(" ")[1]);
        assertEquals("failed: 用户名或密码错误", login("window2", "pass1"));

        // With the server stopped, login must still call onFailed with the no-reply message. The
        // finally block restarts the server so later tests find it running.
        QueueServer.stop();
        try {
            assertEquals("failed: 没有收到服务器的返回值", login("window2", "pass2"));
        } finally {
            QueueServer.start();
        }
        // No log tag or message written during these logins may contain the password text.
        for (LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.tag + " " + item.msg, (item.tag + item.msg).contains("pass2"));
        }
    }

    @Test
    public void requestStuffSucceedsForAnIssuedTokenOnly() throws Exception {
        String token = login("window2", "pass2").split(" ")[0];

        assertEquals("示例服务大厅", requestStuff(token));
        // A token the server never issued must end in the failure for any other return value.
        assertEquals("failed: 未知错误(其它返回值)", requestStuff("not-issued"));
    }

    @Test
    public void getLunDaoReadsTheCategorysWaitingCount() throws Exception {
        String token = login("window2", "pass2").split(" ")[0];
        // takeNumber puts a new number into category c3; the value it returns is what getLunDao
        // must report as remainCount.
        int waiting = server().takeNumber("c3");
        CompletableFuture<JSONObject> result = new CompletableFuture<>();

        HttpRequest.getLunDao(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                result.complete(response);
            }
        }, token, "c3");

        // The response handler's callback is delivered while the main looper runs, so the test
        // pumps the looper with waitFor instead of blocking on the future.
        waitFor("the reply", result::isDone);
        assertEquals(waiting, result.get().getInt("remainCount"));
    }
}
