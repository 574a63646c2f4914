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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() throws Exception {
        start();
    }

    @After
    public void tearDown() throws Exception {
        reset();
    }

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
        assertEquals("/cell2locinfo?mcc=452&cellid=345&lac=12&mnc=04", Uri.parse(web.requests.get(0)).getPath() + "?" + Uri.parse(web.requests.get(0)).getQuery());
    }
}
