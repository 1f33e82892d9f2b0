package standin;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.TreeSet;
import main.LoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * HOST STAND-IN: starts the app the way a user does, on Robolectric in place of a device, with the
 * stand-in servers running, and prints what the screen shows. Run it with the README's start
 * command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        QueueServer.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebView page = (WebView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        Object bridge = shadowOf(page).getJavascriptInterface("jsObj");
        Set<String> calls = new TreeSet<>();
        for (Method method : bridge.getClass().getDeclaredMethods()) {
            calls.add(method.getName());
        }
        System.out.println("LoginActivity is up and shows " + shadowOf(page).getLastLoadedUrl());
        System.out.println("The page's bridge jsObj answers " + calls);
        System.out.println("Stand-in queue servers: http://127.0.0.1:" + QueueServer.HTTP_PORT
                + " (queue.example, queue-server.example, c.queue.example) and tcp " + QueueServer.TCP_PORT);
        QueueServer.stop();
    }
}
