package com.ixnevan.update;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.vaud40.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void sessionIsStoredAndRemovedWhenEmpty() {
        app.setSession("s42");
        assertEquals("s42", prefs.getString(app.getString(R.string.pref_session), null));
        assertEquals("s42", app.getSession());
        app.setSession("");
        assertFalse(prefs.contains(app.getString(R.string.pref_session)));
        assertEquals("", app.getSession());
    }

    @Test
    public void terminateClearsTheStoredUser() {
        int[] keys = {R.string.pref_session, R.string.pref_user_name, R.string.pref_user_cash,
                R.string.pref_user_avatar_uri, R.string.pref_user_markid};
        SharedPreferences.Editor editor = prefs.edit();
        for (int key : keys) {
            editor.putString(app.getString(key), "x");
        }
        editor.putString(app.getString(R.string.pref_lang), "vi").commit();
        app.onTerminate();
        for (int key : keys) {
            assertFalse(prefs.contains(app.getString(key)));
        }
        assertTrue(prefs.contains(app.getString(R.string.pref_lang)));
    }
}
