/*
 * Tests of SocketTransport against the game server stub: reply routing and its status rules, push
 * dispatch by command and type, body encryption and compression, SendThread's framing and
 * heartbeat, and reconnect after a lost stream. reply() registers one pending request keyed by its
 * handler's hashCode, feeds a matching reply either through handlePacket or straight to
 * deliverResponse, and reports the first handler call plus whether the entry is still pending, so
 * both rule sets can be compared side by side. setUp gives the singleton its context and
 * application before each test; tearDown clears the PushDispatcher listener so a later test does
 * not record into this one's list.
 */
package com.ixnevan.transport;

import static com.ixnevan.Stubs.*;
import static org.junit.Assert.*;

import com.ixnevan.a.messaging.CellInfoSender;
import com.ixnevan.a.messaging.CommandCodes;
import com.ixnevan.a.messaging.EventDispatcher;
import com.ixnevan.a.payload.JsonObjectPayload;
import com.ixnevan.crypto.RsaEncryptor;
import com.ixnevan.crypto.SbCrypto;
import com.ixnevan.update.MyApplication;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransportTest {
    /**
     * The singleton is shared by every test; the rule's reset closes its connection after each
     * one.
     */
    private final SocketTransport transport = SocketTransport.getInstance();
    private final List<String> calls = new ArrayList<>();

    @Rule
    public final TestRule stubs = rule();

    @Before
    public void setUp() {
        transport.setContext(RuntimeEnvironment.getApplication());
        transport.setApplication((MyApplication) RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        PushDispatcher.getInstance().setDataListener(null);
    }

    private ResponseHandler recorder() {
        return new ResponseHandler() {
            public void onError(String message) {
                calls.add("error:" + message);
            }

            public void onResponse(JsonObjectPayload payload) {
                calls.add("response:" + payload);
            }
        };
    }

    /** A packet as ReadLoop parses it: command, type, senderId, then the JSON text. */
    private static Packet packet(int flag, byte[] command, int type, int senderId, String json) {
        // Encodes a packet only to get its body bytes, then parses them under a header with the
        // same flag and the body length, giving the packet that reading them would give.
        byte[] body = new Packet((byte) flag, (byte) 0, command, (byte) type, senderId, json.getBytes(StandardCharsets.UTF_8)).data;
        return Packet.parse(new Packet((byte) flag, (byte) 0, body.length), body);
    }

    /** What the handler of one pending request gets for a reply, and whether its entry is gone. */
    private String reply(boolean direct, String json) {
        calls.clear();
        ResponseHandler handler = recorder();
        // The handler's hashCode is both the senderId sent and the key in pendingRequests, which
        // is how a reply is matched to its request.
        transport.sendRequest(new Packet((byte) 0, (byte) 0, CommandCodes.CMD_UDT, (byte) 0, handler.hashCode(), new byte[0]), handler);
        Packet p = packet(0, CommandCodes.CMD_UDT, 0, handler.hashCode(), json);
        if (direct) {
            // Direct mode skips handlePacket's lookup and rules, so only deliverResponse's own
            // rules apply.
            SocketTransport.deliverResponse(transport, p, (PendingRequest) transport.pendingRequests.get(handler.hashCode()));
        } else {
            transport.handlePacket(p);
        }
        // Result is the first recorded call, or "none", followed by " pending" when the entry was
        // not removed.
        return (calls.isEmpty() ? "none" : calls.get(0)) + (transport.pendingRequests.containsKey(handler.hashCode()) ? " pending" : "");
    }

    /** Ends SendThread's wait on an empty queue, so that it sends the heartbeat now; a wake-up before it waits is lost. */
    private boolean wakeSender() {
        synchronized (transport.sendQueue) {
            transport.sendQueue.notify();
        }
        return true;
    }

    @Test
    public void handlePacketStatusRules() {
        // In handlePacket, code 0 succeeds and a nonzero code reports msg through onError.
        assertEquals("response:{\"code\":0}", reply(false, "{\"code\":0}"));
        assertEquals("error:m", reply(false, "{\"code\":3,\"msg\":\"m\"}"));
        // An id_van_choi key suppresses the handler call altogether, yet the pending entry is
        // still removed.
        assertEquals("none", reply(false, "{\"code\":3,\"msg\":\"m\",\"id_van_choi\":\"7\"}"));
        // Without a code key, any of ok, data or msg makes the reply a success.
        assertEquals("response:{\"ok\":[]}", reply(false, "{\"ok\":[]}"));
        assertEquals("response:{\"data\":1}", reply(false, "{\"data\":1}"));
        assertEquals("response:{\"msg\":\"x\"}", reply(false, "{\"msg\":\"x\"}"));
        // An error key reports its text; an object with none of these keys reports an empty error.
        assertEquals("error:e", reply(false, "{\"error\":\"e\",\"error_code\":4}"));
        assertEquals("error:", reply(false, "{}"));
        assertEquals("none", reply(false, "{\"id_van_choi\":\"7\"}"));
        // A JSON array is not treated as a reply: no handler call, and the request stays pending.
        assertEquals("none pending", reply(false, "[1,2]"));
    }

    @Test
    public void deliverResponseStatusRules() {
        // deliverResponse checks error_code instead of code: 0 succeeds, a nonzero value reports
        // msg.
        assertEquals("response:{\"error_code\":0}", reply(true, "{\"error_code\":0}"));
        assertEquals("error:m", reply(true, "{\"error_code\":2,\"msg\":\"m\"}"));
        assertEquals("none", reply(true, "{\"error_code\":2,\"msg\":\"m\",\"id_van_choi\":\"7\"}"));
        assertEquals("response:{\"ok\":1}", reply(true, "{\"ok\":1}"));
        // code alone is not a success there, so {"code":0} ends as an empty error.
        assertEquals("error:", reply(true, "{\"code\":0}"));
    }

    @Test
    public void pushesReachTheDataListenerByCommandAndType() {
        // Each push is recorded as command text, type and array, e.g. "LGI3[\"a\"]".
        PushDispatcher.getInstance().setDataListener((code, type, array) -> calls.add(new String(code) + type + array));
        // Flag 1 marks a push; of these only LGI type 3, MSG type -1 and INV type 2 reach the
        // listener, while other types of MSG and INV, and PKR, are dropped.
        transport.handlePacket(packet(1, CommandCodes.CMD_LGI, 3, 0, "[\"a\"]"));
        transport.handlePacket(packet(1, CommandCodes.CMD_MSG, -1, 0, "[\"hi\"]"));
        transport.handlePacket(packet(1, CommandCodes.CMD_MSG, 0, 0, "[\"no\"]"));
        transport.handlePacket(packet(1, CommandCodes.CMD_INV, 2, 0, "[\"b\"]"));
        transport.handlePacket(packet(1, CommandCodes.CMD_INV, 1, 0, "[\"no\"]"));
        transport.handlePacket(packet(1, CommandCodes.CMD_PKR, 0, 0, "[\"no\"]"));
        // Flag 0 with no request pending under senderId 5 reaches no listener, even with a command
        // and type that pass as a push.
        transport.handlePacket(packet(0, CommandCodes.CMD_LGI, 3, 5, "[\"unasked\"]"));
        assertEquals(List.of("LGI3[\"a\"]", "MSG-1[\"hi\"]", "INV2[\"b\"]"), calls);
    }

    @Test
    public void encryptedAndCompressedBodiesReadBack() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(512);
        KeyPair pair = generator.generateKeyPair();
        RSAPublicKey key = (RSAPublicKey) pair.getPublic();
        // SbCrypto receives the public modulus and exponent as hex text.
        SbCrypto.encryptKey(key.getModulus().toString(16), key.getPublicExponent().toString(16));
        // A byte below 16 keeps both of its hex digits: the server reads back 01 41 05.
        String sealed = new RsaEncryptor(key.getPublicExponent(), key.getModulus()).encrypt(new byte[] {5, 0x41});
        // Raising the hex result to the private exponent mod n gives the plaintext back as a
        // number, proving the encryptor's hex encoding round-trips.
        assertEquals(new BigInteger("014105", 16),
                new BigInteger(sealed, 16).modPow(((RSAPrivateKey) pair.getPrivate()).getPrivateExponent(), key.getModulus()));

        byte[] json = "[\"xin chào\"]".getBytes(StandardCharsets.UTF_8);
        // Second constructor byte 0: the plain encoding of the body.
        byte[] plain = new Packet((byte) 0, (byte) 0, CommandCodes.CMD_MSG, (byte) -1, 263, json).data;
        // Second byte 1 encrypts the whole encoded body; chainDecrypt of it must give exactly the
        // plain bytes.
        Packet request = new Packet((byte) 0, (byte) 1, CommandCodes.CMD_MSG, (byte) -1, 263, json);
        assertArrayEquals(plain, SbCrypto.chainDecrypt(request.data));

        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(plain);
        }
        // An incoming compressed body is gzipped and then xorEncrypted, so parsing has to undo
        // both, xor first.
        byte[] body = SbCrypto.xorEncrypt(zipped.toByteArray());
        Packet read = new Packet((byte) 1, (byte) 1, body.length);
        // compressed is set as a field; the header constructor leaves it unset.
        read.compressed = 1;
        Packet.parse(read, body);
        assertEquals("MSG", new String(read.code));
        assertEquals(-1, read.type);
        // 263 is above 255, so the senderId must survive as more than one byte.
        assertEquals(263, read.senderId);
        // Non-ASCII UTF-8 text comes through both layers intact.
        assertEquals("xin chào", new JSONArray(new String(read.data, StandardCharsets.UTF_8)).getString(0));
    }

    @Test
    public void sendThreadWritesTheFrameThenTheHeartbeat() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A memory stream and a forced connected flag let SendThread run with no socket.
        transport.outputStream = out;
        transport.connected = true;
        // The body is 3 command bytes, 1 type byte, 4 senderId bytes and 292 JSON bytes, 300 in
        // all, which the header after the flag byte carries as 2C 01 00 00, low byte first; with
        // that 5-byte header the frame is 305 bytes.
        byte[] json = new byte[292];
        Packet packet = new Packet((byte) 0, (byte) 0, CommandCodes.CMD_UDT, (byte) 0, 1, json);
        transport.sendQueue.add(packet);
        SendThread thread = new SendThread(transport);
        thread.start();
        // First the queued frame alone is written.
        assertTrue(waitFor(() -> out.size() == 305));
        // The wake-up sits inside the polled condition so it is retried each pass until it lands
        // while the sender waits; the heartbeat is a 5-byte header and a 10-byte body.
        assertTrue(waitFor(() -> wakeSender() && out.size() >= 305 + 5 + 10));
        // Clearing connected and waking every waiter lets the loop exit; join waits at most 2 s.
        transport.connected = false;
        synchronized (transport.sendQueue) {
            transport.sendQueue.notifyAll();
        }
        thread.join(2000);
        byte[] frames = out.toByteArray();
        assertArrayEquals(new byte[] {0x00, 0x2C, 0x01, 0x00, 0x00, 'U', 'D', 'T'}, java.util.Arrays.copyOf(frames, 8));
        // The heartbeat frame: flag 2, length 10, then PNG, type 0, senderId 0 and the JSON text
        // [].
        assertArrayEquals(new byte[] {0x02, 10, 0, 0, 0, 'P', 'N', 'G', 0, 0, 0, 0, 0, '[', ']'}, java.util.Arrays.copyOfRange(frames, 305, 320));
    }

    @Test
    public void disconnectReconnectsAndAnOfflineSendOpensTheConnection() throws Exception {
        List<Integer> codes = new ArrayList<>();
        // The codes dispatched under NETWORK_NOTIFICATION are collected; 0 follows each successful
        // connect.
        EventDispatcher.getInstance().addListener("NETWORK_NOTIFICATION", (type, code, result) -> codes.add(code));
        // Sent with no connection open, so the transport has to connect first.
        CellInfoSender.sendCellInfo(recorder(), "452", "04", "12", "345");
        assertTrue(waitFor(() -> codes.contains(0)));
        assertTrue(transport.isConnected());

        PushGate gate = new PushGate() {
            public boolean isEnabled() {
                return false;
            }

            public void onError(String message) {
                calls.add(message + (Thread.currentThread() instanceof ReadLoop ? " on ReadLoop" : ""));
            }

            public void onResponse(JsonObjectPayload payload) {
            }
        };
        // With isEnabled false, this request's answer reports "unknown request TSA 0" through
        // onError, on the ReadLoop thread.
        transport.sendRequest(new Packet((byte) 0, (byte) 0, CommandCodes.CMD_TSA, (byte) 0, gate.hashCode(), "[]".getBytes()), gate);
        assertTrue(waitFor(() -> calls.contains("unknown request TSA 0 on ReadLoop")));

        long before = transport.lastActivityTime;
        // The heartbeat must reach the server as PNG type 0 with [], and lastActivityTime must
        // move past its earlier value.
        assertTrue(waitFor(() -> wakeSender() && game.requests.contains("PNG 0 []") && transport.lastActivityTime > before));

        codes.clear();
        // Closing the input stream breaks ReadLoop's read; the transport dispatches 1, reconnects
        // and dispatches 0.
        transport.inputStream.close();
        assertTrue(waitFor(() -> codes.contains(1) && codes.contains(0) && transport.isConnected()));
        // Across both connections exactly two CRT type 1 requests arrived, and none of type 3.
        assertEquals(2, game.requests.stream().filter(r -> r.startsWith("CRT 1 ")).count());
        assertFalse(game.requests.stream().anyMatch(r -> r.startsWith("CRT 3 ")));

        // closeConnection also empties pendingRequests and drops the output stream.
        transport.closeConnection();
        assertFalse(transport.isConnected());
        assertTrue(transport.pendingRequests.isEmpty());
        assertNull(transport.outputStream);
    }
}
