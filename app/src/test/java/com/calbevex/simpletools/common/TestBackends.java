package com.calbevex.simpletools.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.calbevex.easytouch.LocalServer;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import cn.bmob.BmobObject;

/**
 * What the jobs talk to, made in the test: an empty Bmob store in a temporary folder
 * ("bmob.data.dir") and a LocalServer on 127.0.0.1 that serves the files put into it (404 for
 * the rest). A file may be held back until release() so that a test sees a download running.
 */
public class TestBackends extends ExternalResource {
    /** Long enough for a slow, busy machine; a passing test never waits for it. */
    private static final long TIMEOUT_MS = 30000;

    private final TemporaryFolder folder = new TemporaryFolder();
    private final CountDownLatch released = new CountDownLatch(1);
    private volatile String heldPath;
    private LocalServer server;

    @Override
    protected void before() throws Throwable {
        folder.create();
        System.setProperty("bmob.data.dir", folder.newFolder("bmob").getAbsolutePath());
        server = new LocalServer();
    }

    @Override
    protected void after() {
        released.countDown();
        server.stop();
        folder.delete();
    }

    /** Serves body at path and returns its URL. */
    public String serve(String path, byte[] body) {
        server.serve(path, request -> {
            try {
                if (path.equals(heldPath)) {
                    released.await();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return body;
        });
        return url(path);
    }

    public String url(String path) {
        return server.url(path);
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

    /** Runs the main looper until the jobs' threads have made the condition true. */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Runs the action, waits until each thread of the program's own classes that it started has
     * ended, then runs the main looper: what those threads do, or fail to do, is then done.
     */
    public static void joiningThreads(Runnable action) throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        action.run();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getClass().getName().startsWith("com.calbevex.")) {
                thread.join(TIMEOUT_MS);
                assertFalse("timed out", thread.isAlive());
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
