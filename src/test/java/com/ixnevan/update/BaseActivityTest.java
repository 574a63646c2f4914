/*
 * Robolectric tests of BaseActivity through the minimal Screen subclass. Without a connection a
 * screen hands over to LoadingActivity with the reconnect extra; with one, a MSG push becomes a
 * dialog, a lost-connection notification reopens loading and finishes the screen, and the dialog
 * ids build their messages. connectedScreen opens the SocketTransport connection on the test
 * thread before building the activity, so the screen starts out connected.
 */
package com.ixnevan.update;

import static com.ixnevan.Stubs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixnevan.a.messaging.EventDispatcher;
import com.ixnevan.a.messaging.CommandCodes;
import com.ixnevan.transport.Packet;
import com.ixnevan.transport.SocketTransport;
import com.vaud40.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /** The screens after login are not in this program: a minimal one. */
    public static class Screen extends BaseActivity {
        @Override
        public void setupViews() {
        }
    }

    /**
     * The extra key is used exactly as LoadingActivity reads it, spelling included.
     */
    private static final String RECONNECT = "com.ixnevan.loadingActiviy.reconnect";

    @Rule
    public final TestRule stubs = rule();

    private static String shownMessage() {
        Dialog d = shownDialog();
        // Reads the message view of the dialog on screen, or null when none is showing.
        return d != null ? ((TextView) d.findViewById(R.id.dialog_default_message)).getText().toString() : null;
    }

    private static Screen connectedScreen() {
        SocketTransport.getInstance().setContext(RuntimeEnvironment.getApplication());
        // The false argument makes openConnection finish on this thread, so the assertion below
        // can check the result at once.
        SocketTransport.getInstance().openConnection(false);
        assertTrue(SocketTransport.getInstance().isConnected());
        return Robolectric.buildActivity(Screen.class).setup().get();
    }

    @Test
    public void withoutAConnectionItOpensLoadingToReconnect() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(RECONNECT, false));
        // The channel reads "direct" once trimmed; the stored value may carry whitespace.
        assertEquals("direct", BaseActivity.channel.trim());
    }

    @Test
    public void loadingOpenedToReconnectSendsTheDeviceInfoWithoutTheVersionCheck() {
        // Sets up telephony so the device-info request has a device id and operator.
        phone("31026");
        Intent intent = new Intent(context(), LoadingActivity.class).putExtra(RECONNECT, true);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
        loading.changeLanguage("vi");
        // Even when opened to reconnect, loading sends the device-info request, UDT type 0.
        assertTrue(waitFor(() -> game.requests.stream().anyMatch(r -> r.startsWith("UDT 0 "))));
        // One more looper pass lets UI updates posted after that send run.
        waitFor(() -> true);
        // Unlike a launcher start, where the text empties once the version is current, this path
        // keeps the connecting text.
        assertEquals(loading.getString(R.string.general_connecting), loading.messageView.getText().toString());
    }

    @Test
    public void messagePushShowsItsDialog() {
        connectedScreen();
        // Flag 1 with type -1 is the MSG push that the dispatch rules let through.
        byte[] body = new Packet((byte) 1, (byte) 0, CommandCodes.CMD_MSG, (byte) -1, 0, "[\"xin chào\"]".getBytes()).data;
        SocketTransport.getInstance().handlePacket(Packet.parse(new Packet((byte) 1, (byte) 0, body.length), body));
        assertTrue(waitFor(() -> "xin chào".equals(shownMessage())));
    }

    @Test
    public void lostConnectionNotificationReopensLoading() {
        Screen screen = connectedScreen();
        // Code 2 is the notification this screen answers by reopening loading and finishing.
        EventDispatcher.getInstance().dispatch("NETWORK_NOTIFICATION", 2, "");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(RECONNECT, false));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dialogsShowTheirMessages() {
        Screen screen = connectedScreen();
        Bundle args = new Bundle();
        // Dialog -1 takes its text from the message_normal argument.
        args.putString("message_normal", "thông báo");
        // Robolectric's showDialog calls only onCreateDialog(int), so the dialogs are created as Android does.
        screen.onCreateDialog(-1, args).show();
        assertEquals("thông báo", shownMessage());
        // The neutral button dismisses the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_default_neutralbutton).performClick();
        assertNull(shownMessage());

        // Dialog -5 needs no arguments; its text is a fixed string resource.
        screen.onCreateDialog(-5, null).show();
        assertEquals(screen.getString(R.string.update_avatar_fail), shownMessage());

        screen.showMessage("lỗi");
        // Checked through waitFor, so any work showMessage posted to the main looper has run.
        assertTrue(waitFor(() -> "lỗi".equals(shownMessage())));
    }
}
