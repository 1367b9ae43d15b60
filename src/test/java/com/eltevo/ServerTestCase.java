/*
 * Each test gets its own PetalkServer and a Handler bound to the main looper. The static
 * Constants.SERVER_URL is swapped in before each test and put back after it, so no test may count
 * on the value surviving. Code under test is given mHandler, whose messages are copied into a
 * list. await finds a message by pumping the main looper through waitFor and takes the first match
 * out of the list, so repeated awaits see successive replies. value and ids decode the reply
 * payloads, and upload posts raw bytes straight to the server.
 */
package com.eltevo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eltevo.constants.Constants;
import com.eltevo.server.PetalkServer;
import com.eltevo.utile.InternetUtils;
import com.eltevo.vo.ResponseBean;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts the backend stand-in for each test, points the app at it, and collects what the code
 * under test posts to mHandler.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

    protected PetalkServer mServer;
    protected Handler mHandler;
    /**
     * Copies of the handled messages, in arrival order. The copy-on-write list can be iterated by
     * await while entries are added or removed.
     */
    private final List<Message> mMessages = new CopyOnWriteArrayList<Message>();
    private String mServerUrl;

    @Before
    public void startServer() {
        mServer = PetalkServer.start(0);
        // The previous value is kept because SERVER_URL is a static shared by every test;
        // stopServer puts it back.
        mServerUrl = Constants.SERVER_URL;
        Constants.SERVER_URL = mServer.getUrl();
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a message once handleMessage returns, so a copy is stored.
                // Keeping msg itself would later show cleared fields.
                mMessages.add(Message.obtain(msg));
            }
        };
    }

    @After
    public void stopServer() {
        mServer.stop();
        Constants.SERVER_URL = mServerUrl;
    }

    /** Points the app at a port where nothing answers. */
    protected void serverDown() {
        mServer.stop();
        Constants.SERVER_URL = "http://127.0.0.1:1/";
    }

    /** Runs the main looper until the condition holds (at most ~10 s). */
    protected static <T> T waitFor(Callable<T> condition) throws Exception {
        // Each round first pumps the main looper so that posted replies reach mHandler, then
        // checks the condition. The 50 ms sleep gives request threads time to finish, and the 200
        // rounds bound the wait.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = condition.call();
            // A result counts when it is non-null and not Boolean.FALSE. A Boolean condition must
            // therefore turn true, and a lookup must return the object it found.
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(50);
        }
        // fail throws, so the null return only satisfies the compiler.
        fail("timed out");
        return null;
    }

    /** The next message with that what and arg1, taken out of the list. */
    protected Message await(final int what, final int arg1) throws Exception {
        // Scans in arrival order, so the oldest matching message wins.
        Message msg = waitFor(() -> {
            for (Message m : mMessages) {
                if (m.what == what && m.arg1 == arg1) {
                    return m;
                }
            }
            return null;
        });
        // Removing the message lets a second await with the same what and arg1 wait for a newer
        // reply instead of returning this one again.
        mMessages.remove(msg);
        return msg;
    }

    protected Message await(int what) throws Exception {
        return await(what, 0);
    }

    /** The value of the bean of the next message with that what and arg1. */
    protected String value(int what, int arg1) throws Exception {
        // obj must hold a ResponseBean; any other type throws ClassCastException.
        return ((ResponseBean) await(what, arg1).obj).getValue();
    }

    protected String value(int what) throws Exception {
        return value(what, 0);
    }

    /** The ids of the items of a JSON array, separated by spaces. */
    protected static String ids(String jsonArray) {
        StringBuilder ids = new StringBuilder();
        // For [{"id":"a"},{"id":"b"}] the loop builds "a b " and the trim drops the trailing
        // space. An empty array gives an empty string.
        for (Object o : JSON.parseArray(jsonArray)) {
            ids.append(((JSONObject) o).getString("id")).append(' ');
        }
        return ids.toString().trim();
    }

    /** Uploads bytes to the file store as the upload view does: the stored file's URL. */
    protected String upload(String token, String name, byte[] data) throws Exception {
        // The token and name go into the query as given, and the bytes form the request body.
        HttpURLConnection conn = (HttpURLConnection) new URL(Constants.SERVER_URL + "upload?token=" + token
                + "&name=" + name).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(data);
        }
        // The reply is read as UTF-8 JSON and only its value field is returned.
        return JSON.parseObject(new String(InternetUtils.readAll(conn.getInputStream()), "UTF-8"))
                .getString("value");
    }
}
