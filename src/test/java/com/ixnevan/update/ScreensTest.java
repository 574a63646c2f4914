package com.ixnevan.update;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import com.vaud40.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void updateActivityWithoutExtrasFinishes() {
        ActivityController<UpdateActivity> c = Robolectric.buildActivity(UpdateActivity.class).setup();
        assertTrue(c.get().isFinishing());
        assertNotNull(c.get().findViewById(R.id.progress));
    }
}
