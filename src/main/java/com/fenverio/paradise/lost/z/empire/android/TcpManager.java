/*
 * Keeps one TCP connection and reports its events to a TcpManagerListener that pluginInitialize
 * must set before any other call. ConnectSocket connects and then reads on its own daemon thread.
 * SendSC queues writes on a single send thread, and DisConnectSC closes the connection. Each chunk
 * the reader gets goes to OnReceive and is also appended to a buffer that GetBytesString hands out
 * as Base64 and then empties. The socket field is shared by the reader, the send thread and
 * callers. DisConnectSC and the reader's final check both lock the manager, so each socket is
 * closed with notice only once.
 */
package com.fenverio.paradise.lost.z.empire.android;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TcpManager {

    /**
     * Taken from the runtime class, so TcpManagerOther logs and names its threads under its own
     * name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Callbacks run on the reader thread, the send thread or the thread that called DisConnectSC,
     * never on a thread picked by the manager for the UI.
     */
    public interface TcpManagerListener {
        void Error(String detail, String error);

        void OnConnectedToServer();

        void OnSend();

        void OnReceive(byte[] data);

        void OnDisConnect();
    }

    private TcpManagerListener listener;
    /**
     * Null until a connect succeeds and again after DisConnectSC; volatile so the send thread sees
     * the value the reader thread stored.
     */
    private volatile Socket socket;
    // What was received since the last GetBytesString call.
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    // One thread for all writes, so that data goes out in the order SendSC was called.
    private final ExecutorService sendExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, TAG + "-send");
        thread.setDaemon(true);
        return thread;
    });

    public void pluginInitialize(Activity activity, TcpManagerListener listener) {
        this.listener = listener;
        Log.d(TAG, "pluginInitialize " + activity.getClass().getSimpleName());
    }

    /**
     * Returns at once; connecting, reading and the final disconnect all happen on a new daemon
     * thread, one per call.
     */
    public void ConnectSocket(final String host, final int port) {
        Thread thread = new Thread(() -> {
            Socket s;
            try {
                s = new Socket(host, port);
            } catch (IOException e) {
                Log.d(TAG, "connect failed " + host + ":" + port + " " + e);
                listener.Error("ConnectSocket " + host + ":" + port, e.toString());
                return;
            }
            // Set only after the connect succeeds, so a SendSC that runs earlier answers Error
            // "socket is not connected".
            socket = s;
            Log.d(TAG, "connected " + host + ":" + port);
            listener.OnConnectedToServer();
            byte[] buffer = new byte[8192];
            try {
                InputStream in = s.getInputStream();
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // The copy is needed because the same buffer is reused by the next read while
                    // the listener may keep the chunk.
                    byte[] chunk = Arrays.copyOf(buffer, n);
                    synchronized (received) {
                        received.write(chunk, 0, n);
                    }
                    listener.OnReceive(chunk);
                }
            } catch (IOException e) {
                Log.d(TAG, "read ended " + e);
            }
            // The peer closed. When DisConnectSC closed it, the listener has already been told.
            synchronized (this) {
                // Skipped when DisConnectSC already cleared the field or a later ConnectSocket
                // replaced it, so a newer connection is not closed by an old reader.
                if (socket == s) {
                    DisConnectSC(true);
                }
            }
        }, TAG + "-read");
        thread.setDaemon(true);
        thread.start();
    }

    public void SendSC(final byte[] data) {
        sendExecutor.execute(() -> {
            // Read once, so a DisConnectSC running at the same time can't null it between the
            // check and the write; a socket closed meanwhile ends in IOException and Error.
            Socket s = socket;
            if (s == null) {
                listener.Error("SendSC", "socket is not connected");
                return;
            }
            try {
                OutputStream out = s.getOutputStream();
                out.write(data);
                out.flush();
            } catch (IOException e) {
                Log.d(TAG, "send failed " + e);
                listener.Error("SendSC", e.toString());
                return;
            }
            listener.OnSend();
        });
    }

    /**
     * With notify false the socket closes without OnDisConnect. A second call finds null, closes
     * nothing, but still notifies when asked.
     */
    public synchronized void DisConnectSC(boolean notify) {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                Log.d(TAG, "close failed " + e);
            }
        }
        Log.d(TAG, "disconnected");
        if (notify) {
            listener.OnDisConnect();
        }
    }

    /**
     * Returns every byte received since the last call as one Base64 string with the line breaks of
     * Base64.DEFAULT, or "" when nothing came.
     */
    public String GetBytesString() {
        synchronized (received) {
            if (received.size() == 0) {
                return "";
            }
            String data = Base64.encodeToString(received.toByteArray(), Base64.DEFAULT);
            // Reset under the same lock as the encode, so bytes the reader appends meanwhile wait
            // for the next call instead of being lost.
            received.reset();
            return data;
        }
    }
}
