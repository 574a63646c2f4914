package com.ixnevan.update;

import static com.ixnevan.Stubs.*;
import static org.junit.Assert.*;

import android.view.View;

import com.vaud40.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @After
    public void tearDown() throws Exception {
        reset();
    }

    @Test
    public void launcherOpensTheLoadingScreen() throws Exception {
        start();
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class, launcher()).setup().get();
        assertTrue(activity.getApplication() instanceof MyApplication);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_roll).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.notification_txt).getVisibility());
        assertNotNull(activity.findViewById(R.id.loading_help));
    }

    @Test
    public void updateActivityWithoutExtrasFinishes() {
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.progress));
    }
}
