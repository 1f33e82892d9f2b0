/*
 * Wraps one TCP socket to a queue server and reports connection results to the caller's Handler.
 * Connect opens the socket with keep-alive and a 5-second timeout, wires the output stream, input
 * stream and a GBK line reader, then posts a MESSAGE_STATE_CHANGE message. After a successful
 * Connect, SendData writes raw bytes under the instance lock; checkConnect and sendMessageAction
 * both go through it, and readReceiveLine reads incoming lines. mState is read and written only
 * through synchronized accessors so other threads can poll it. DisConnect resets it to STATE_NONE
 * and closes each stream, the socket and the reader that is not null.
 */
package connection;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import constant.QueueConstant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import org.apache.commons.io.IOUtils;

public class TcpClientClass {

    private static final String TAG = "TcpClientClass";

    // 向服务器发送的心跳包,用于检测连接状态
    private final byte[] CONNECT_HEAT_DATA = {1};

    // 服务器连接部分
    public Socket client = null;
    public OutputStream outputStream = null;
    public InputStream inputStream = null;

    BufferedReader bufferedReader = null;
    Handler mHandler;

    /**
     * Changed only through the synchronized setState, so a value set on the connecting thread is
     * visible to threads calling isStatusConnected.
     */
    int mState;

    // Constants that indicate the current connection state
    private static final int STATE_NONE = 0; // we're doing nothing
    private static final int STATE_LISTEN = 1; // connection attempt failed
    private static final int STATE_CONNECTING = 2; // now initiating an outgoing
                                                   // connection
    private static final int STATE_CONNECTED = 3; // now connected to the server

    private String clientCode;

    public TcpClientClass(Handler _mhandler) {
        mHandler = _mhandler;
        mState = STATE_NONE;
    }

    /**
     * Returns true only when connect and all stream setup inside the try finish; any exception
     * there posts MESSAGE_FAILED_CONNECT, closes the socket quietly and returns false.
     */
    public boolean Connect(String serverAddr, int port) {
        boolean connected = false;
        SocketAddress my_sockaddr = new InetSocketAddress(serverAddr, port);
        client = new Socket();

        try {
            // 设置socket的KEEPALIVE属性
            client.setKeepAlive(true);
            // 设置链接超时时间为5s
            client.connect(my_sockaddr, 5000);
            outputStream = client.getOutputStream();
            inputStream = client.getInputStream();
            // Incoming text is decoded as GBK, while sendMessageAction encodes outgoing JSON as
            // UTF-8, so the two directions use different charsets.
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "GBK"));

            // The success message is posted before this method returns, so the handler may act on
            // it before the caller sees true.
            connectionSuccess();

            connected = true;
        } catch (IOException e) {
            connectionFailed();
            Log.d(TAG, e.getMessage());
            connected = false;
        } catch (Exception e) {
            connectionFailed();
            Log.d(TAG, e.getMessage());
            connected = false;
        }
        return connected;
    }

    public boolean isConnected() {
        // Socket.isConnected stays true once the socket has connected, even after close, so this
        // tells whether the current socket ever connected; checkConnect actually writes to the
        // link.
        return client == null ? false : client.isConnected();
    }

    /**
     * State is reset first so pollers stop treating the link as up; the first IOException from a
     * close skips the remaining closes and is only logged.
     */
    public void DisConnect() {
        setState(STATE_NONE);
        try {
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (client != null) {
                client.close();
            }
            if (bufferedReader != null) {
                bufferedReader.close();
            }
        } catch (IOException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Synchronized so heartbeat bytes and JSON messages sent from different threads do not
     * interleave on the stream; returns false when write or flush throws IOException.
     */
    public synchronized boolean SendData(byte[] bt) {
        boolean result = false;
        try {
            outputStream.write(bt);
            outputStream.flush();
            result = true;
        } catch (NumberFormatException e) {
            Log.d(TAG, e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * A false result means the heartbeat byte could not be written.
     */
    public boolean checkConnect() {
        return SendData(CONNECT_HEAT_DATA);
    }

    public synchronized void setState(int state) {
        mState = state;
    }

    public synchronized int getState() {
        return mState;
    }

    private void connectionSuccess() {
        setState(STATE_CONNECTED);
        // what is MESSAGE_STATE_CHANGE for both outcomes; the handler tells success from failure
        // by arg1, and arg2 is -1.
        mHandler.obtainMessage(QueueConstant.MESSAGE_STATE_CHANGE, QueueConstant.MESSAGE_SUCCESS_CONNECT, -1).sendToTarget();
    }

    private void connectionFailed() {
        setState(STATE_LISTEN);
        // closeQuietly swallows any exception from closing the socket, so the failure message
        // below is still posted.
        IOUtils.closeQuietly(client);
        mHandler.obtainMessage(QueueConstant.MESSAGE_STATE_CHANGE, QueueConstant.MESSAGE_FAILED_CONNECT, -1).sendToTarget();
    }

    public boolean isStateConnecting() {
        return getState() == STATE_CONNECTING;
    }

    public boolean isStatusConnected() {
        return getState() == STATE_CONNECTED;
    }

    /**
     * Returns false without building a message when no socket has ever connected; otherwise sends
     * a JSON object with action, windowCode taken from clientCode, and channel "comment".
     */
    public boolean sendMessageAction(String action) {
        if (!isConnected()) {
            return false;
        }
        JSONObject msgJSON = new JSONObject();
        msgJSON.put("action", action);
        msgJSON.put("windowCode", clientCode);
        msgJSON.put("channel", "comment");

        String message = msgJSON.toJSONString();
        // Each JSON message is terminated by a newline on the stream.
        message = message + "\n";
        try {
            SendData(message.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    /**
     * Blocks until a full line arrives; returns null at end of stream, when the server has closed
     * its side.
     */
    public String readReceiveLine() throws IOException {
        return bufferedReader.readLine();
    }

}
