/*
 * Shared constants: server URL templates and domain, the what and arg1 codes carried in Handler
 * messages, and extra handler codes for hints and sleep or wake.
 */
package constant;

public class QueueConstant {

    /**
     * Contains one %s placeholder, filled with a token.
     */
    public final static String URL_CALL4LOGIN = " https://paidui.queue.example/index.php?g=Alone&m=Queue&a=staffIndex4app&token=%s";

    public final static String URL_LOGIN_DISPATCH = "https://paidui.queue.example/index.php?g=Alone&m=StaffLogin&a=bridge4app";

    public final static String GLOBAL_DOMAIN = "paidui.queue.example";

    /**
     * Used as Message.what; the LOSE, FAILED and SUCCESS codes below go in arg1, and
     * TcpClientClass posts the last two.
     */
    public final static int MESSAGE_STATE_CHANGE = 1;
    public final static int MESSAGE_LOSE_CONNECT = 4;
    public final static int MESSAGE_FAILED_CONNECT = 5;
    public final static int MESSAGE_SUCCESS_CONNECT = 6;

    public static final int HANDLE_MESSAGE_HINT = 100;

    public static final int HANDLE_SLEEP = 111;
    public static final int HANDLE_WAKEUP = 112;

}
