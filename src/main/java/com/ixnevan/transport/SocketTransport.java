/*
 * Keeps one shared client connection to a server over a TCP socket, along with the queues, flags
 * and pending-reply table that its worker threads read and write directly. openConnection connects
 * using a host and port from shared preferences, retrying or falling back to an address list
 * fetched over HTTP. On success, SendThread has been started inside connectSocket and a ReadLoop
 * is started afterwards. sendRequest queues an outgoing packet and records its handler;
 * handlePacket decodes an incoming packet and either completes a pending request or passes a push
 * to PushDispatcher. handleDisconnect and closeConnection clear the shared state and notify the
 * queue monitors, so waiting threads wake and see that connected is false.
 */
package com.ixnevan.transport;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixnevan.a.messaging.CommandCodes;
import com.ixnevan.a.messaging.EventDispatcher;
import com.ixnevan.a.payload.JsonArrayPayload;
import com.ixnevan.a.payload.JsonObjectPayload;
import com.ixnevan.a.payload.Response;
import com.ixnevan.update.MyApplication;
import com.ixnevan.util.DebugFlags;
import com.ixnevan.util.Logger;
import com.vaud40.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SocketTransport {
    private Socket socket;
    /**
     * Set lazily by getInstance; because the constructor is private, every caller shares this one
     * object.
     */
    private static volatile SocketTransport instance;
    MyApplication app;
    OutputStream outputStream;
    Context context;

    /**
     * Built once in the constructor and reused by SendThread whenever its wait ends with nothing
     * queued.
     */
    Packet heartbeatPacket;
    /**
     * Maps the Integer key that sendRequest derives from the handler's hashCode to a
     * PendingRequest. handlePacket and deliverResponse look entries up by packet.senderId and
     * remove one once a handler has run; teardown clears the table.
     */
    Hashtable pendingRequests = new Hashtable();

    /**
     * Also serves as the monitor ProcessThread waits on, so anything that ends the connection has
     * to notify under this object's lock to wake that thread.
     */
    ConcurrentLinkedQueue incomingQueue = new ConcurrentLinkedQueue();

    /**
     * Becomes true only at the end of a successful connectSocket, after both streams exist; the
     * SendThread and ProcessThread loops run only while it stays true.
     */
    boolean connected = false;
    private Thread sendThread;
    /**
     * Holds -1 until SendThread starts and stamps it; SendThread ends the link once more than 40 s
     * pass since the value last written here.
     */
    long lastActivityTime = -1;

    /**
     * Set while connectSocket is inside the blocking socket constructor. openConnection returns at
     * once while this or connected is true, which keeps a second caller from starting a parallel
     * attempt.
     */
    public boolean connecting = false;

    /**
     * A Vector of outgoing packets that is also the monitor for SendThread's wait, sendRequest's
     * notify and the 1 s pause between reconnect attempts.
     */
    Vector sendQueue = new Vector();

    long lastHeartbeatTime = 0;
    InputStream inputStream;
    /**
     * Counts attempts in the reconnect loop of connectWithRetry, which stops at 10; connectSocket
     * resets it after a success.
     */
    int retryCount = 0;
    /**
     * address, host and port are written only after a socket has been constructed, so they
     * describe the last connection that succeeded, not the last one tried.
     */
    public String address = "";
    public String host = "";
    public int port = 0;
    /**
     * This field is private and only ever set to false, so openConnection falls back to
     * fetchConnectAddress at most once in the life of the instance.
     */
    private boolean canFetchAddress = true;
    /**
     * Milliseconds that SendThread waits on an empty queue before sending the heartbeat.
     */
    final int waitTimeout = 30000;

    private SocketTransport() {
        byte[] emptyArray = "[]".getBytes();
        // The heartbeat body is the two-byte JSON text of an empty array.
        this.heartbeatPacket = new Packet((byte) 2, (byte) 0, CommandCodes.CMD_PNG, (byte) 0, 0, emptyArray);
    }

    public static SocketTransport getInstance() {
        if (instance == null) {
            instance = new SocketTransport();
        }
        return instance;
    }

    /**
     * Blocks until exactly length bytes are read, because one read call may return fewer; for
     * length 5 with reads of 3 then 2, offset goes 3 then 5. A length of 0 returns an empty array
     * without reading, and end of stream partway through throws instead of returning a short
     * buffer.
     */
    public static byte[] readFully(InputStream inputStream, int length) throws IOException {
        byte[] buffer = new byte[length];
        int offset = 0;
        while (offset < length) {
            int read = inputStream.read(buffer, offset, length - offset);
            offset += read;
            if (read == -1) {
                throw new IOException("Server close");
            }
        }
        return buffer;
    }

    // Delivers a response whose status is reported under "error_code" to the waiting handler.
    static void deliverResponse(SocketTransport transport, Packet packet, PendingRequest pendingRequest) {
        JsonObjectPayload payload;
        try {
            // If the body does not parse as a JSON object, the packet is dropped and its pending
            // entry stays in the table.
            payload = new JsonObjectPayload(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // This is the same key handlePacket uses, so the reply's senderId has to equal the key the
        // request was stored under.
        final Integer requestId = packet.senderId;
        final ResponseHandler responseHandler = pendingRequest.handler;
        if (responseHandler != null) {
            try {
                // An error_code of 0 means success. Any other value calls onError with the msg
                // text, unless the payload has id_van_choi, in which case neither callback runs.
                if (payload.hasKey("error_code")) {
                    if (payload.getInt("error_code") == 0) {
                        responseHandler.onResponse(payload);
                    }
                    else {
                        final String message = payload.getString("msg");
                        if (payload.hasKey("id_van_choi")) {
                            payload.getString("id_van_choi");
                        }
                        else {
                            responseHandler.onError(message);
                        }
                    }
                }
                else if (payload.hasKey("ok")) {
                    responseHandler.onResponse(payload);
                }
                else if (payload.hasKey("data")) {
                    responseHandler.onResponse(payload);
                }
                else if (payload.hasKey("msg")) {
                    responseHandler.onResponse(payload);
                }
                else {
                    // With no recognised key, onError gets the error string, or an empty string
                    // when there is none; id_van_choi again suppresses the callback.
                    String error = "";
                    if (payload.hasKey("error")) {
                        error = payload.getString("error");
                    }
                    if (payload.hasKey("error_code")) {
                        payload.getInt("error_code");
                    }
                    if (payload.hasKey("id_van_choi")) {
                        payload.getString("id_van_choi");
                    }
                    else {
                        responseHandler.onError(error);
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after every outcome, including a JSONException, but only when the entry had a
            // handler.
            transport.pendingRequests.remove(requestId);
        }
    }

    /**
     * Returns whether a connection is up. With reconnect false it makes one attempt and, on an
     * IOException, fetches an address and makes exactly one more. With reconnect true it makes up
     * to 10 attempts, spaced by a 1 s wait on sendQueue.
     */
    private boolean connectWithRetry(boolean reconnect) {
        boolean success = true;
        // Code -1 is sent before attempting. Teardown sends 1 and openConnection sends 2 when it
        // gives up.
        EventDispatcher.getInstance().dispatch("NETWORK_NOTIFICATION", -1, "");
        if (!reconnect) {
            try {
                connectSocket();
                return success;
            } catch (IOException e) {
                // The result is ignored; the second attempt reads host and port from preferences
                // again, so it reaches a different server only if what is stored there has
                // changed.
                fetchConnectAddress();
                try {
                    connectSocket();
                } catch (IOException e2) {
                    success = false;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
                success = false;
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
        } else {
            this.retryCount = 0;
            Logger.logTagged("Transport", "Reconnect");
            // The 1 s wait also runs after a successful attempt, before the loop test sees
            // connected, and a notify on sendQueue (as from sendRequest) cuts it short. If nothing
            // ever connects, the loop gives up after 10 attempts, about 10 s plus the time each
            // connect takes to fail. Only IOException is caught here; other exceptions from
            // connectSocket leave the method.
            while (!this.connected && this.retryCount < 10) {
                try {
                    connectSocket();
                } catch (IOException e2) {
                    Logger.logException("Transport", "Error@doConnect:" + e2.getMessage(), e2);
                }
                this.retryCount++;
                synchronized (this.sendQueue) {
                    try {
                        this.sendQueue.wait(1000);
                    } catch (InterruptedException e3) {
                        Logger.logException("Transport", "Error@doConnect:" + e3.getMessage(), e3);
                    }
                }
            }

            success = this.connected;
        }
        return success;
    }

    // Tears the connection down once and starts the follow-up thread.
    static void handleDisconnect(SocketTransport transport) {
        // The connected check makes every call after the first a no-op, as it also is after
        // closeConnection has cleared the flag.
        if (transport.connected) {
            Logger.logMessage("DISCONNECT");
            EventDispatcher.getInstance().dispatch("NETWORK_NOTIFICATION", 1, "");
            // Clearing connected before notifying means the woken SendThread and ProcessThread see
            // false on their loop test and exit.
            transport.connected = false;
            transport.sendQueue.clear();
            transport.incomingQueue.clear();
            synchronized (transport.sendQueue) {
                transport.sendQueue.clear();
                transport.sendQueue.notifyAll();
            }
            synchronized (transport.incomingQueue) {
                transport.incomingQueue.clear();
                transport.incomingQueue.notifyAll();
            }
            if (!transport.pendingRequests.isEmpty()) {
                transport.pendingRequests.clear();
            }
            try {
                // Sleeps on the caller's thread. When the caller is SendThread's timeout path,
                // that thread still holds the sendQueue lock, so sendRequest blocks for this
                // second.
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
            }
            new DisconnectThread(transport).start();
        }
    }

    /**
     * Reads the whole HTTP response one byte at a time into a growable buffer and decodes it with
     * the platform default charset.
     */
    private static String fetchText(String url) throws IOException {
        final InputStream in = new URL(url).openConnection().getInputStream();
        final BufferedInputStream bufferedInputstream = new BufferedInputStream(in);
        final ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(50);
        while (true) {
            final int read = bufferedInputstream.read();
            if (read == -1) {
                break;
            }
            byteArrayBuffer.append(read);
        }
        return new String(byteArrayBuffer.toByteArray());
    }

    /**
     * Returns true without fetching when app is null or the using_test_address resource is 1.
     * Otherwise it reads a JSON array of entries with ip and port from the configured URL, picks
     * one at random (for 3 entries, index 0 to 2) and saves it through app.saveHost. An empty
     * array, an empty ip, a port of 0 or any exception gives false.
     */
    private boolean fetchConnectAddress() {
        boolean success = false;
        if (this.app != null && this.app.getResources().getInteger(R.integer.using_test_address) != 1) {
            try {
                final String json = fetchText(this.app.getResources().getString(R.string.url_to_get_connect_address));
                final JSONArray jsonArray = new JSONArray(json);
                if (jsonArray.length() != 0) {
                    Logger.logMessage("" + jsonArray);
                    final JSONObject jsonObject = jsonArray.getJSONObject(new Random().nextInt(jsonArray.length()));
                    final String ip = jsonObject.getString("ip");
                    final int port = jsonObject.getInt("port");
                    if (!ip.equals("") && port != 0) {
                        this.app.saveHost(ip, port);
                        success = true;
                    }
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        else {
            success = true;
        }
        return success;
    }

    /**
     * Host and port come from default shared preferences, falling back to resource defaults. The
     * VIP keys are used when DebugFlags.verboseEnabled is set; otherwise the plain keys are used,
     * with the port replaced by the test-port resource when DebugFlags.logToConsole is set.
     */
    private void connectSocket() throws IOException {
        if (this.context != null) {
            String host;
            int port;
            final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
            if (DebugFlags.verboseEnabled) {
                host = defaultSharedPreferences.getString("PREF_HOST_VIP", this.context.getString(R.string.default_host));
                port = defaultSharedPreferences.getInt("PREF_PORT_VIP", this.context.getResources().getInteger(R.integer.default_port));
            }
            else {
                host = defaultSharedPreferences.getString("PREF_HOST", this.context.getString(R.string.default_host));
                port = defaultSharedPreferences.getInt("PREF_PORT", this.context.getResources().getInteger(R.integer.default_port));
                if (DebugFlags.logToConsole) {
                    port = this.context.getResources().getInteger(R.integer.default_test_port);
                }
            }
            Logger.logMessage("Connecting " + this.hashCode() + " " + host + ":" + port);
            this.connecting = true;
            // Blocks with no timeout. If this throws, connecting stays true until the caller
            // resets it, as openConnection does.
            this.socket = new Socket(host, port);
            this.port = port;
            this.host = host;
            this.address = host + ":" + port;
            this.connecting = false;
            Logger.logMessage("Connect success " + host + ":" + port);
            this.inputStream = this.socket.getInputStream();
            this.outputStream = this.socket.getOutputStream();
            // Set only after both streams exist and before SendThread starts, so that thread's
            // loop test passes on its first check.
            this.connected = true;
            // A new relay is registered on each successful connect.
            NetworkEventRelay relay = new NetworkEventRelay(this);
            EventDispatcher.getInstance().addListener("NETWORK_NOTIFICATION", relay);
            // SendThread starts here; openConnection starts the ReadLoop only after
            // connectWithRetry returns true.
            this.sendThread = new SendThread(this);
            this.sendThread.setPriority(Thread.MAX_PRIORITY);
            this.sendThread.start();
            this.retryCount = 0;
        }
        else {
            this.connecting = false;
        }
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void setApplication(MyApplication app) {
        this.app = app;
    }

    /**
     * Tries to read the body as a JSON array, then as a JSON object, and drops the packet if
     * neither parses. Flag 0 marks a reply matched to pendingRequests by senderId, flag 1 marks a
     * push handed to PushDispatcher, and other flags are ignored. When ProcessThread is the
     * caller, handler callbacks run on that thread while it holds the incomingQueue lock.
     */
    public final void handlePacket(final Packet packet) {
        Response payload;
        try {
            payload = new JsonArrayPayload(packet);
        } catch (Exception arrayError) {
            try {
                payload = new JsonObjectPayload(packet);
            } catch (Exception objectError) {
                Logger.logMessage(arrayError.toString() + " " + (packet == null));
                objectError.printStackTrace();
                return;
            }
        }
        try {
            if (packet.flag == 0) {
                final Integer requestId = packet.senderId;
                final PendingRequest pendingRequest = (PendingRequest)this.pendingRequests.get(requestId);
                // A reply with no pending entry, for example one arriving after teardown cleared
                // the table, is dropped.
                if (pendingRequest == null) {
                    return;
                }
                final ResponseHandler responseHandler = pendingRequest.handler;
                if (responseHandler != null) {
                    try {
                        // A reply that parsed as an array fails this cast; the outer catch logs it
                        // and the pending entry is kept.
                        final JsonObjectPayload jsonObjectPayload = (JsonObjectPayload)payload;
                        // Follows the same decision rules as deliverResponse, except that the
                        // status key here is code rather than error_code.
                        if (jsonObjectPayload.hasKey("code")) {
                            if (jsonObjectPayload.getInt("code") == 0) {
                                responseHandler.onResponse(jsonObjectPayload);
                            }
                            else {
                                final String message = jsonObjectPayload.getString("msg");
                                if (jsonObjectPayload.hasKey("id_van_choi")) {
                                    jsonObjectPayload.getString("id_van_choi");
                                }
                                else {
                                    responseHandler.onError(message);
                                }
                            }
                        }
                        else if (jsonObjectPayload.hasKey("ok")) {
                            responseHandler.onResponse(jsonObjectPayload);
                        }
                        else if (jsonObjectPayload.hasKey("data")) {
                            responseHandler.onResponse(jsonObjectPayload);
                        }
                        else if (jsonObjectPayload.hasKey("msg")) {
                            responseHandler.onResponse(jsonObjectPayload);
                        }
                        else {
                            String error = "";
                            if (jsonObjectPayload.hasKey("error")) {
                                error = jsonObjectPayload.getString("error");
                            }
                            if (jsonObjectPayload.hasKey("error_code")) {
                                jsonObjectPayload.getInt("error_code");
                            }
                            if (jsonObjectPayload.hasKey("id_van_choi")) {
                                jsonObjectPayload.getString("id_van_choi");
                            }
                            else {
                                responseHandler.onError(error);
                            }
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    this.pendingRequests.remove(requestId);
                }
                return;
            }
            if (packet.flag == 1) {
                PushDispatcher.getInstance().dispatch(payload);
            }
        }
        catch (Exception ex) {
            Logger.logException(this.getClass().getName(), "Error:" + ex.getMessage(), ex);
        }
        catch (OutOfMemoryError outOfMemoryError) {
            Logger.logTagged(this.getClass().getName(), "Error:" + outOfMemoryError.getMessage());
        }
    }

    public final boolean isConnected() {
        return this.connected;
    }

    /**
     * responseHandler must be non-null, since its hashCode is the key. Two handlers with equal
     * hash codes share a key, and the later one replaces the earlier. Both the entry and the
     * packet are added under the sendQueue lock, and notify wakes one thread waiting on that
     * monitor, normally SendThread.
     */
    public final void sendRequest(final Packet packet, final ResponseHandler responseHandler) {
        synchronized (this.sendQueue) {
            this.pendingRequests.put(responseHandler.hashCode(), new PendingRequest(responseHandler, System.currentTimeMillis()));
            this.sendQueue.addElement(packet);
            this.sendQueue.notify();
        }
    }

    /**
     * Blocks the caller through every connect attempt. If the first round fails, it resets
     * connecting and, once per instance, fetches an address and loops with reconnect false.
     * Example: reconnect true fails after 10 attempts and the fetch succeeds; the next round makes
     * one attempt plus connectWithRetry's own fetch-and-retry, and if that also fails the loop
     * ends and code 2 is dispatched.
     */
    public final void openConnection(boolean reconnect) {
        while (true) {
            Logger.logMessage("openConnection: " + this.connected + " " + this.connecting + " reconnect: " + reconnect);
            if (this.connected || this.connecting) {
                return;
            }
            // Packets queued before the connection exists are discarded, while pendingRequests is
            // left as is.
            this.sendQueue.clear();
            if (this.connectWithRetry(reconnect)) {
                Thread readLoop = new ReadLoop(this);
                readLoop.setPriority(Thread.MAX_PRIORITY);
                readLoop.start();
                return;
            }
            this.connecting = false;
            if (!this.canFetchAddress) {
                break;
            }
            this.canFetchAddress = false;
            if (!this.fetchConnectAddress()) {
                break;
            }
            reconnect = false;
        }
        EventDispatcher.getInstance().dispatch("NETWORK_NOTIFICATION", 2, "");
    }

    /**
     * Unlike handleDisconnect, this dispatches no network notification and starts no follow-up
     * thread, and because it clears connected first, a later handleDisconnect does nothing. Each
     * stream and the socket is set to null whether or not close throws, and the final notifyAll
     * calls wake ProcessThread and SendThread so they leave their loops.
     */
    public final void closeConnection() {
        Logger.logMessage("FREECONNECTION");
        this.connected = false;
        this.connecting = false;
        this.sendQueue.removeAllElements();
        this.incomingQueue.clear();
        this.pendingRequests.clear();
        if (this.inputStream != null) {
            try {
                this.inputStream.close();
                this.inputStream = null;
            }
            catch (IOException ex) {
                this.inputStream = null;
                ex.printStackTrace();
            }
        }
        if (this.outputStream != null) {
            try {
                this.outputStream.close();
                this.outputStream = null;
            }
            catch (IOException ex) {
                this.outputStream = null;
                ex.printStackTrace();
            }
        }
        if (this.socket != null) {
            try {
                this.socket.close();
                this.socket = null;
            }
            catch (IOException ex) {
                this.socket = null;
                ex.printStackTrace();
            }
        }
        synchronized (this.incomingQueue) {
            this.incomingQueue.notifyAll();
        }
        synchronized (this.sendQueue) {
            this.sendQueue.notifyAll();
        }
    }
}
