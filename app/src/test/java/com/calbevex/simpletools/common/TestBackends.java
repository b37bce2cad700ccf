package com.calbevex.simpletools.common;

import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import cn.bmob.BmobObject;

/**
 * What the common jobs talk to, made in the test: an empty Bmob store in a temporary folder
 * ("bmob.data.dir") and an HTTP server on 127.0.0.1 that serves the files put into it (404 for
 * the rest). A file may be held back until release() so that a test sees a download running.
 */
public class TestBackends extends ExternalResource {
    private final TemporaryFolder folder = new TemporaryFolder();
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final CountDownLatch released = new CountDownLatch(1);
    private volatile String heldPath;
    private HttpServer server;

    @Override
    protected void before() throws Throwable {
        folder.create();
        System.setProperty("bmob.data.dir", folder.newFolder("bmob").getAbsolutePath());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = files.get(path);
            try {
                if (path.equals(heldPath)) {
                    released.await();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    @Override
    protected void after() {
        released.countDown();
        server.stop(0);
        folder.delete();
    }

    /** Serves body at path and returns its URL. */
    public String serve(String path, byte[] body) {
        files.put(path, body);
        return url(path);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Answers requests for path only once release() is called. */
    public void hold(String path) {
        heldPath = path;
    }

    public void release() {
        released.countDown();
    }

    public File newFolder() throws IOException {
        return folder.newFolder();
    }

    /** Saves a row (column, value, column, value, ...) into a table of the Bmob store. */
    public static BmobObject row(String table, Object... columnsAndValues) throws Exception {
        BmobObject row = new BmobObject(table);
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
        }
        row.save();
        return row;
    }

    /** Runs the main looper until the jobs' threads have made the condition true (10 s at most). */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
