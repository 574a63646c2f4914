package com.ixnevan.update;

import static com.ixnevan.Stubs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.vaud40.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Rule
    public final TestRule stubs = rule();

    private LoadingActivity launch(String operator) {
        phone(operator);
        return Robolectric.buildActivity(LoadingActivity.class, launcher()).setup().get();
    }

    @Test
    public void allowedRegionOpensTheUpdateDownload() {
        LoadingActivity activity = launch("45204");
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://download.example/cai/d40", next.getStringExtra("com.ixnevan.UpdateActivity.Extras.URL"));
        assertTrue(next.getBooleanExtra("com.ixnevan.UpdateActivity.Extras.ForceUpdate", false));
        assertTrue(activity.isFinishing());
        assertEquals("http://203.0.113.10:8088/cell2locinfo?mcc=452&cellid=345&lac=12&mnc=04", web.requests.get(0));
    }

    @Test
    public void allowedRegionWithASavedFileOpensTheInstaller() {
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("FILE_PATH", "/sdcard/d40.bin").commit();
        LoadingActivity activity = launch("45204");
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.parse("file:///sdcard/d40.bin"), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void otherRegionShowsTheNotice() {
        LoadingActivity activity = launch("31026");
        TextView notice = activity.findViewById(R.id.notification_txt);
        assertTrue(waitFor(() -> notice.getVisibility() == View.VISIBLE));
        assertTrue(notice.getText().length() > 0);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backGoesHomeAndClearsTheSession() {
        LoadingActivity activity = launch("31026");
        activity.app.setSession("s1");
        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context()).contains(activity.getString(R.string.pref_session)));
    }
}
