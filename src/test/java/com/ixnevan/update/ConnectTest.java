/*
 * Robolectric tests of LoadingActivity's connect and handshake, launched from the launcher intent
 * on a phone with a set operator. Each test starts a connection with changeLanguage, then polls
 * with waitFor while the game stub logs each request as command, type and JSON text;
 * request(prefix) returns the text after the first matching line. The shared Stubs settings steer
 * the answers: address.list for the fallback address, latest.version for the update offer,
 * update.url for where it leads.
 */
package com.ixnevan.update;

import static com.ixnevan.Stubs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.ixnevan.a.payload.JsonObjectPayload;
import com.ixnevan.transport.Packet;
import com.ixnevan.transport.SocketTransport;
import com.vaud40.R;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    private LoadingActivity activity;
    private SharedPreferences prefs;

    @Rule
    public final TestRule stubs = rule();

    @Before
    public void setUp() {
        // Operator 31026 yields mcc 310 and mnc 26 in the cell info checked below.
        phone("31026");
        activity = Robolectric.buildActivity(LoadingActivity.class, launcher()).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(context());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static boolean connected() {
        return SocketTransport.getInstance().isConnected();
    }

    private String request(String prefix) {
        for (String line : game.requests) {
            if (line.startsWith(prefix)) {
                // Only the first matching request counts; null means none was sent.
                return line.substring(prefix.length());
            }
        }
        return null;
    }

    @Test
    public void changeLanguageSavesItAndConnects() {
        activity.changeLanguage("en");
        // The language is stored under pref_lang and applied to the default Locale at once.
        assertEquals("en", prefs.getString(activity.getString(R.string.pref_lang), ""));
        assertEquals("en", Locale.getDefault().getLanguage());
        assertEquals(activity.getString(R.string.general_connecting), activity.messageView.getText().toString());
        // Once connected, a CRT type 1 request must have been sent.
        assertTrue(waitFor(() -> connected() && request("CRT 1 ") != null));
    }

    @Test
    public void deadPortFallsBackToTheAddressList() throws Exception {
        // The stored port refuses connections, so the app fetches the address list over HTTP
        // through the proxy, connects to its entry and writes that host and port back to
        // preferences.
        pointAt(deadPort());
        activity.changeLanguage("vi");
        assertTrue(waitFor(ConnectTest::connected));
        assertTrue(web.requests.contains("http://connect.example/address"));
        assertEquals("127.0.0.1", prefs.getString("PREF_HOST", ""));
        assertEquals(gamePort, prefs.getInt("PREF_PORT", 0));
    }

    @Test
    public void nothingReachableShowsDialog2WhoseOkTriesAgain() throws Exception {
        int dead = deadPort();
        pointAt(dead);
        // Stored port and list both point at a dead port, so no attempt can succeed.
        settings.setProperty("address.list", "127.0.0.1:" + dead);
        activity.changeLanguage("vi");
        assertTrue(waitFor(() -> shownDialog() != null));
        Dialog dialog = shownDialog();
        // Failure shows the lost-connection message, not a connection.
        assertEquals(activity.getString(R.string.general_lost_connection), text(dialog, R.id.dialog_default_message));
        assertFalse(connected());

        // The list is fixed before the click, so the retry reaches the live port.
        settings.setProperty("address.list", "127.0.0.1:" + gamePort);
        dialog.findViewById(R.id.dialog_default_positivebutton).performClick();
        assertTrue(waitFor(ConnectTest::connected));
    }

    @Test
    public void handshakeSendsCellAndDeviceInfoAndGoesOnWhenUpToDate() throws Exception {
        activity.changeLanguage("vi");
        // An empty message view marks the end of a handshake with no update offered.
        assertTrue(waitFor(() -> request("UDT 0 ") != null && activity.messageView.getText().length() == 0));
        JSONObject cell = new JSONObject(request("CRT 3 "));
        assertEquals("310", cell.getString("mcc"));
        assertEquals("26", cell.getString("mnc"));
        assertEquals("12", cell.getString("lac"));
        assertEquals("345", cell.getString("cellid"));

        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // The expected hash is the MD5 of the device id as unsigned hex; BigInteger.toString drops
        // leading zeros, so the digest is compared unpadded.
        String hash = new BigInteger(1, md5.digest("356938035643809".getBytes())).toString(16);
        // UDT fields in order: version, platform, device name, channel, the UDT_imei prefix with
        // the hash, and language.
        JSONArray info = new JSONArray(request("UDT 0 "));
        assertEquals("1.0.0", info.getString(0));
        assertEquals(activity.getString(R.string.platform), info.getString(1));
        assertEquals(activity.getString(R.string.devicename), info.getString(2));
        assertEquals("direct", info.getString(3).trim());
        assertEquals("UDT_imei" + hash, info.getString(4));
        assertEquals("vi", info.getString(5));
        assertNull(shownDialog());
    }

    private Dialog updateDialog() {
        // A latest.version above the one start() sets makes the server offer an update.
        settings.setProperty("latest.version", "2.0.0");
        activity.changeLanguage("vi");
        assertTrue(waitFor(() -> shownDialog() != null));
        return shownDialog();
    }

    @Test
    public void olderVersionOffersTheUpdateWhoseAcceptOpensTheDownload() {
        Dialog dialog = updateDialog();
        // The message joins update.message and update.features with a blank line.
        assertEquals(settings.getProperty("update.message") + "\n\n" + settings.getProperty("update.features"),
                text(dialog, R.id.dialog_default_message));
        dialog.findViewById(R.id.dialog_default_positivebutton).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), next.getComponent().getClassName());
        // An ordinary download address goes to UpdateActivity with the URL and the force flag set.
        assertEquals(settings.getProperty("update.url"), next.getStringExtra("com.ixnevan.UpdateActivity.Extras.URL"));
        assertTrue(next.getBooleanExtra("com.ixnevan.UpdateActivity.Extras.ForceUpdate", false));
    }

    @Test
    public void storeAddressOpensTheStoreAndFinishes() {
        // A market: address is opened with ACTION_VIEW instead, and loading finishes.
        settings.setProperty("update.url", "market://details?id=com.vaud40");
        try {
            updateDialog().findViewById(R.id.dialog_default_positivebutton).performClick();
        } finally {
            // Restored in finally because start() does not reset update.url between tests.
            settings.setProperty("update.url", "http://download.example/cai/d40");
        }
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.vaud40"), store.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void declineOfAForcedUpdateGoesHome() {
        // Declining a forced update starts the home screen, finishes loading and leaves no
        // connection.
        updateDialog().findViewById(R.id.dialog_default_negativebutton).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
        assertFalse(connected());
    }

    @Test
    public void errorAnswerIsShownInADialog() throws Exception {
        // Raw body: UDT, a zero type byte, four zero senderId bytes, then the JSON text.
        byte[] body = "UDT\0\0\0\0\0{\"error\":\"bad device\"}".getBytes();
        // handleResponse is called directly, so no network round trip takes place.
        activity.handleResponse(new JsonObjectPayload(Packet.parse(new Packet((byte) 0, (byte) 0, body.length), body)));
        assertTrue(waitFor(() -> shownDialog() != null));
        // The error text becomes the dialog's message.
        assertEquals("bad device", text(shownDialog(), R.id.dialog_default_message));
    }
}
