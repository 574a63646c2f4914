package com.ixnevan.update;

import static com.ixnevan.Stubs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.vaud40.R;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Rule
    public final TestRule stubs = rule();

    private UpdateActivity open(String url) {
        Intent intent = new Intent(context(), UpdateActivity.class)
                .putExtra("com.ixnevan.UpdateActivity.Extras.ForceUpdate", true)
                .putExtra("com.ixnevan.UpdateActivity.Extras.URL", url);
        return Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
    }

    @Test
    public void downloadLandsInExternalStorageAndOpensTheInstaller() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("FILE_PATH", "/sdcard/old.apk").commit();
        UpdateActivity activity = open("http://download.example/cai/d40");
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent install = shadowOf(activity).getNextStartedActivity();
        File file = new File(Environment.getExternalStorageDirectory(), "d40.bin");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(file.getAbsolutePath(), install.getData().getPath());
        assertArrayEquals(Files.readAllBytes(new File("stubs/files/cai/d40").toPath()), Files.readAllBytes(file.toPath()));
        assertEquals(100, activity.progressBar.getProgress());
        assertEquals(file.getAbsolutePath(),
                PreferenceManager.getDefaultSharedPreferences(context()).getString("FILE_PATH", ""));
    }

    @Test
    public void downloadWithoutContentLengthCompletes() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[] {1, 2, 3});
            exchange.close();
        });
        server.start();
        try {
            UpdateActivity activity = open("http://127.0.0.1:" + server.getAddress().getPort() + "/cai/d40");
            assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
            assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "d40.bin").toPath()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void addressWithoutSchemeShowsTheFailureDialog() {
        UpdateActivity activity = open("download.example/cai/d40");
        assertTrue(waitFor(() -> shownDialog() != null));
        assertEquals(activity.getString(R.string.update_error_message_force_update),
                ((TextView) shownDialog().findViewById(R.id.dialog_default_message)).getText().toString());
    }

    @Test
    public void failedDownloadShowsDialogWhoseRetryDownloadsAgainAndCancelReturns() {
        UpdateActivity activity = open("http://download.example/cai/missing");
        assertTrue(waitFor(() -> shownDialog() != null));
        Dialog dialog = shownDialog();
        assertEquals(activity.getString(R.string.update_error_message_force_update),
                ((TextView) dialog.findViewById(R.id.dialog_default_message)).getText().toString());

        int requests = web.requests.size();
        dialog.findViewById(R.id.dialog_default_positivebutton).performClick();
        assertTrue(waitFor(() -> web.requests.size() >= requests + 2 && shownDialog() != null));

        shownDialog().findViewById(R.id.dialog_default_negativebutton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("com.ixnevan.UpdateActivity.Extras.ForceUpdate", false));
    }

    @Test
    public void cancelButtonStopsTheDownloadAndCloses() {
        UpdateActivity activity = open("http://download.example/cai/d40");
        assertTrue(waitFor(() -> activity.downloader != null));
        ((Button) activity.findViewById(R.id.cancel)).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(activity.downloader.isFinished());
    }
}
