package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Stand-in for the phone: starts the app under Robolectric as Android does (the Application and the
 * launcher activity named by the manifest), on a telephone whose operator comes from the system
 * property "operator", against the stand-ins of stubs.properties, and prints what the screen shows
 * once the launch settles. Run by ./run; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Properties settings = GameServerStub.load(System.getProperty("stubs.settings", "stubs/stubs.properties"));
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PREF_HOST", "127.0.0.1")
                .putInt("PREF_PORT", Integer.parseInt(settings.getProperty("game.port"))).commit();
        phone(context, System.getProperty("operator", "45204"));

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && shadowOf(activity).peekNextStartedActivity() == null
                && texts(activity.getWindow().getDecorView()).isEmpty() && openDialog() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("=== screen " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("text: " + text);
        }
        Dialog dialog = openDialog();
        if (dialog != null) {
            for (String text : texts(dialog.getWindow().getDecorView())) {
                System.out.println("dialog: " + text);
            }
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("started: " + (next.getComponent() != null ? next.getComponent().getClassName() : next.getAction())
                    + (next.getData() != null ? " " + next.getData() : "")
                    + (next.getExtras() != null ? " " + next.getExtras().toString() : ""));
        }
    }

    /** The telephone's shadow: the given operator, a GSM cell and a device id, as a phone has. */
    public static void phone(Context context, String operator) {
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setNetworkOperator(operator);
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(12, 345);
        phone.setCellLocation(cell);
        phone.setDeviceId("356938035643809");
    }

    private static Dialog openDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
