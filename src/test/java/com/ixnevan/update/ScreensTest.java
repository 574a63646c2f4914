package com.ixnevan.update;

import static com.ixnevan.Stubs.*;
import static org.junit.Assert.*;

import android.view.View;

import com.vaud40.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule
    public final TestRule stubs = rule();

    @Test
    public void launcherOpensTheLoadingScreen() {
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
