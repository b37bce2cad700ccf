/*
 * Stand-in for the help-desk server, which is not here: a small HTTP server on this machine's
 * loopback that keeps each user's conversation in memory. POST <url>/messages?user=NAME adds the
 * JSON message of the body (type, content) with the server's time; GET <url>/messages?user=NAME
 * answers the conversation as a JSON array. reply() adds a support agent's answer (type 0).
 * Starting it points the app's help desk at it (system property "helpdesk.url").
 */
package cn.jj.helpdesk.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class HelpDeskServer implements Runnable {
    private final ServerSocket socket;
    private final Map<String, JSONArray> conversations = new HashMap<String, JSONArray>();

    public HelpDeskServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this, "HelpDeskServer");
        thread.setDaemon(true);
        thread.start();
        System.setProperty("helpdesk.url",
                "http://" + socket.getInetAddress().getHostAddress() + ":" + socket.getLocalPort() + "/helpdesk");
    }

    public synchronized void reply(String user, String content) throws JSONException {
        add(user, new JSONObject().put("type", 0).put("content", content));
    }

    public void stop() throws IOException {
        socket.close();
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                try {
                    handle(client.getInputStream(), client.getOutputStream());
                } finally {
                    client.close();
                }
            } catch (IOException | RuntimeException e) {
                // closed, or a broken request
            }
        }
    }

    private void handle(InputStream in, OutputStream out) throws IOException {
        String[] request = readLine(in).split(" ");
        int length = 0;
        for (String header; !(header = readLine(in)).isEmpty(); ) {
            if (header.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(header.substring(15).trim());
            }
        }
        byte[] body = new byte[length];
        for (int read = 0, n; read < length && (n = in.read(body, read, length - read)) > 0; ) {
            read += n;
        }
        String path = request[1];
        String answer = null;
        if (path.startsWith("/helpdesk/messages?user=")) {
            String user = URLDecoder.decode(path.substring(path.indexOf('=') + 1), "UTF-8");
            try {
                synchronized (this) {
                    if ("GET".equals(request[0])) {
                        JSONArray conversation = conversations.get(user);
                        answer = conversation == null ? "[]" : conversation.toString();
                    } else if ("POST".equals(request[0])) {
                        answer = add(user, new JSONObject(new String(body, "UTF-8"))).toString();
                    }
                }
            } catch (JSONException e) {
                answer = null;
            }
        }
        byte[] data = (answer == null ? "" : answer).getBytes("UTF-8");
        out.write(((answer == null ? "HTTP/1.0 400 Bad Request" : "HTTP/1.0 200 OK")
                + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + data.length
                + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
        out.write(data);
        out.flush();
    }

    private JSONObject add(String user, JSONObject message) throws JSONException {
        message.put("time", String.valueOf(System.currentTimeMillis()));
        JSONArray conversation = conversations.get(user);
        if (conversation == null) {
            conversation = new JSONArray();
            conversations.put(user, conversation);
        }
        conversation.put(message);
        return message;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1 && b != '\n'; ) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("UTF-8");
    }
}
