/*
 * One instance at a time lives in the static running field: start() creates it and stop() closes
 * HTTP and TCP, waits for the acceptor thread, then closes the open window writers. Each HTTP
 * request is dispatched on its path plus the m and a parameters under the instance lock. The TCP
 * side holds a writer for each connected window, reads heartbeat lines on one thread per window,
 * and pushes call and finish lines to every writer. takeNumber and call raise a version counter;
 * queueChange compares it with the version each identity saw last and answers status "2" only once
 * per change.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for the servers the app talks to and that can't be had here: the cloud queue server
 * (queue.example, queue-server.example, c.queue.example) and the LAN "multimedia" server (HTTP
 * /login/*.do and TCP port 12029). One HTTP server on 127.0.0.1:80 answers every host name (the
 * hosts file beside this one maps them to 127.0.0.1); the staff, categories, windows, hall config
 * and sounds come from stubs/queue-data.json and stubs/sound/. The queue state behind it changes
 * through takeNumber, call and finish, which tests and the start command call.
 */
public class QueueServer {

    public static final int HTTP_PORT = 80;
    public static final int TCP_PORT = 12029;
    private static final String SOUND_PATH = "/tpl/static/queue/sound/";
    private static final String SOUND_URL = "http://c.queue.example" + SOUND_PATH;
    private static final Charset GBK = Charset.forName("GBK");

    private static QueueServer running;

    private final JSONObject data;
    private final File soundFolder;
    private final HttpServer http;
    private final ServerSocket tcp;
    private final Thread acceptor;
    private static final Map<String, String> staffIdByToken = new HashMap<>(); // kept while the stand-in is stopped
    private final Map<String, int[]> queue = new LinkedHashMap<>(); // categoryCode -> {curNum, remainCount}
    private final Map<String, Integer> versionSeen = new HashMap<>();
    private final Map<String, Integer> heartbeats = new HashMap<>();
    private final List<Writer> windows = new ArrayList<>();
    private int version;

    /** Starts the stand-in, or returns the one already running. */
    public static synchronized QueueServer start() throws IOException {
        if (running == null) {
            running = new QueueServer(new File("stubs"));
        }
        return running;
    }

    public static synchronized void stop() throws IOException, InterruptedException {
        if (running != null) {
            running.http.stop(0);
            running.tcp.close();
            running.acceptor.join(); // the port is free once its accept has returned
            synchronized (running) {
                for (Writer window : running.windows) {
                    window.close();
                }
            }
            running = null;
        }
    }

    private QueueServer(File folder) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(new File(folder, "queue-data.json").toPath()),
                StandardCharsets.UTF_8));
        soundFolder = new File(folder, "sound");
        for (Object category : data.getJSONArray("categories")) {
            queue.put(((JSONObject) category).getString("categoryCode"), new int[2]);
        }
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        tcp = new ServerSocket();
        tcp.setReuseAddress(true);
        tcp.bind(new InetSocketAddress(loopback, TCP_PORT));
        http = HttpServer.create(new InetSocketAddress(loopback, HTTP_PORT), 0);
        http.createContext("/", this::handle);
        http.start();
        acceptor = new Thread(this::acceptWindows, "stand-in tcp");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    // ---- the queue: the stand-in's own calls ----

    /** A visitor takes a number in the category; returns how many now wait there. */
    public synchronized int takeNumber(String categoryCode) {
        version++;
        return ++queue.get(categoryCode)[1];
    }

    /** Calls the category's next number and pushes "call" to the connected windows; returns it. */
    public synchronized int call(String categoryCode) {
        int[] state = queue.get(categoryCode);
        state[0]++;
        state[1] = Math.max(0, state[1] - 1);
        version++;
        push("call", categoryCode, state[0]);
        return state[0];
    }

    /** Pushes "finish" for the category's current number to the connected windows. */
    public synchronized void finish(String categoryCode) {
        push("finish", categoryCode, queue.get(categoryCode)[0]);
    }

    /** How many heartbeat lines the window has sent. */
    public synchronized int heartbeats(String windowCode) {
        Integer count = heartbeats.get(windowCode);
        return count == null ? 0 : count;
    }

    public synchronized int windowCount() {
        return windows.size();
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            if (path.startsWith(SOUND_PATH)) {
                File file = new File(soundFolder, new File(path).getName());
                if (file.isFile()) {
                    send(exchange, 200, "audio/mpeg", Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "no such sound".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            JSONObject reply;
            int status = 200;
            synchronized (this) {
                switch (path + "?" + params.get("m") + "/" + params.get("a")) {
                    case "/index.php?StaffLogin/ajaxLogin":
                        reply = staffLogin(params.get("userName"), params.get("userPwd"));
                        break;
                    case "/index.php?Queue/fetchAppConfig":
                        reply = knownToken(params) ? appConfig() : refused("token无效");
                        break;
                    case "/index.php?Queue/refreshQueueInfo":
                        reply = knownToken(params) ? queueInfo(params.get("categoryCode")) : refused("token无效");
                        break;
                    case "/index.php?Notify/fetchQueue4Change":
                        reply = knownToken(params) ? queueChange(params.get("identity")) : refused("token无效");
                        break;
                    default:
                        reply = lanServer(path, params.get("windowCode"));
                        if (reply == null) {
                            status = 404;
                            reply = refused("not found");
                        } else if ("fail".equals(reply.getString("status"))) {
                            status = 403;
                        }
                }
            }
            send(exchange, status, "application/json; charset=UTF-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private JSONObject staffLogin(String userName, String userPwd) {
        JSONObject reply = new JSONObject();
        for (Object item : data.getJSONArray("staff")) {
            JSONObject staff = (JSONObject) item;
            if (staff.getString("userName").equals(userName) && staff.getString("userPwd").equals(userPwd)) {
                String token = UUID.randomUUID().toString().replace("-", "");
                staffIdByToken.put(token, staff.getString("staffId"));
                reply.put("success", true);
                reply.put("token", token);
                reply.put("staffId", staff.getString("staffId"));
                return reply;
            }
        }
        reply.put("success", false);
        reply.put("message", "用户名或密码错误");
        return reply;
    }

    private boolean knownToken(Map<String, String> params) {
        return staffIdByToken.containsKey(params.get("token"));
    }

    private JSONObject appConfig() {
        JSONObject config = data.getJSONObject("config").clone();
        config.put("categoryConfig", data.getJSONArray("categories"));
        JSONObject soundCfg = new JSONObject();
        soundCfg.put("type", data.getString("soundType"));
        for (Map.Entry<String, Object> sound : data.getJSONObject("sounds").entrySet()) {
            soundCfg.put(sound.getKey(), SOUND_URL + sound.getValue());
        }
        JSONObject reply = success();
        reply.put("config", config);
        reply.put("soundCfg", soundCfg);
        return reply;
    }

    private JSONObject queueInfo(String categoryCode) {
        int[] state = queue.get(categoryCode);
        if (state == null) {
            return refused("没有这个业务类别");
        }
        JSONObject reply = success();
        reply.put("categoryCode", categoryCode);
        reply.put("curNum", state[0]);
        reply.put("remainCount", state[1]);
        return reply;
    }

    /** Status "2" with the waiting counts once after each change the identity has not seen. */
    private JSONObject queueChange(String identity) {
        JSONObject reply = new JSONObject();
        Integer seen = versionSeen.put(identity, version);
        if ((seen == null ? 0 : seen) == version) {
            reply.put("status", "1");
            return reply;
        }
        JSONArray remain = new JSONArray();
        for (Map.Entry<String, int[]> category : queue.entrySet()) {
            JSONObject item = new JSONObject();
            item.put("categoryCode", category.getKey());
            item.put("remainCount", category.getValue()[1]);
            remain.add(item);
        }
        reply.put("status", "2");
        reply.put("queueRemain", remain);
        return reply;
    }

    private JSONObject lanServer(String path, String windowCode) {
        switch (path) {
            case "/login/connect.do":
                return success();
            case "/login/fetchAllWindow.do":
                JSONObject windowList = success();
                windowList.put("data", data.getJSONArray("windows"));
                return windowList;
            case "/login/loginByWindow.do":
                for (Object item : data.getJSONArray("windows")) {
                    if (((JSONObject) item).getString("windowCode").equals(windowCode)) {
                        JSONObject reply = success();
                        reply.putAll((JSONObject) item);
                        reply.put("num_length", data.getJSONObject("config").getIntValue("num_length"));
                        reply.put("categoryConfig", data.getJSONArray("categories"));
                        return reply;
                    }
                }
                return refused("没有这个窗口");
            default:
                return null;
        }
    }

    private static JSONObject success() {
        JSONObject reply = new JSONObject();
        reply.put("status", "success");
        return reply;
    }

    private static JSONObject refused(String message) {
        JSONObject reply = new JSONObject();
        reply.put("status", "fail");
        reply.put("message", message);
        return reply;
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---- TCP: windows connect, send heartbeat lines and get call/finish lines ----

    private void acceptWindows() {
        while (!tcp.isClosed()) {
            try {
                Socket socket = tcp.accept();
                Writer writer = new OutputStreamWriter(socket.getOutputStream(), GBK);
                synchronized (this) {
                    windows.add(writer);
                }
                Thread reader = new Thread(() -> readWindow(socket, writer), "stand-in window");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void readWindow(Socket socket, Writer writer) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                int start = line.indexOf('{'); // the app's connection check sends a lone byte 1 before
                if (start < 0) {
                    continue;
                }
                JSONObject message = JSON.parseObject(line.substring(start));
                if ("heartbeat".equals(message.getString("action"))) {
                    synchronized (this) {
                        heartbeats.merge(message.getString("windowCode"), 1, Integer::sum);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // the window went away
        } finally {
            synchronized (this) {
                windows.remove(writer);
            }
        }
    }

    private void push(String action, String categoryCode, int num) {
        JSONObject message = new JSONObject();
        message.put("action", action);
        message.put("categoryCode", categoryCode);
        message.put("num", num);
        for (Writer writer : new ArrayList<>(windows)) {
            try {
                writer.write(message.toJSONString() + "\n");
                writer.flush();
            } catch (IOException e) {
                windows.remove(writer);
            }
        }
    }
}
