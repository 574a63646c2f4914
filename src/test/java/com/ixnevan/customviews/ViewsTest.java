/*
 * Robolectric tests of the custom views: which parts DialogBuilder and ProgressDialogBuilder show
 * and which listeners they call, ButtonProgress label and enabled state, ButtonHelp clicks, the
 * silver chip animation, and Logger's file switch. A plain Activity built in the field initializer
 * hosts every view. Listeners append their name plus the which argument to clicks, so one list
 * assertion checks both the order of the callbacks and the button index each got.
 */
package com.ixnevan.customviews;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixnevan.util.Logger;
import com.vaud40.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> clicks = new ArrayList<>();

    private DialogInterface.OnClickListener listener(String name) {
        // The which value is appended as is, so "positive-1" means the listener received -1,
        // DialogInterface.BUTTON_POSITIVE.
        return (dialog, which) -> clicks.add(name + which);
    }

    @Test
    public void dialogBuilderShowsOnlyTheButtonsGivenAndCallsTheirListeners() {
        TransparentDialog d = new DialogBuilder(activity).message("m")
                .positiveButton("Có", listener("positive")).create();
        d.show();
        // Only a message and a positive button were given, so the title, divider, other buttons
        // and top close button must all be GONE.
        assertEquals(View.GONE, d.findViewById(R.id.dialog_default_title).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.dialog_default_divider).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.dialog_default_negativebutton).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.dialog_default_neutralbutton).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.dialogclosetop_close).getVisibility());
        assertEquals("Có", ((TextView) d.findViewById(R.id.dialog_default_positivebutton)).getText().toString());
        // Records positive-1 as the first entry.
        d.findViewById(R.id.dialog_default_positivebutton).performClick();

        DialogBuilder builder = new DialogBuilder(activity).title("t").message("m")
                .negativeButton("Không", listener("negative")).neutralButton("Đóng", listener("neutral"))
                .onCancel(dialog -> clicks.add("cancel"));
        // closeListener and checkListener are set as fields, not through builder methods; the
        // expected list shows close reports -3 and the checkbox -1.
        builder.closeListener = listener("close");
        builder.checkListener = listener("check");
        d = builder.create();
        d.show();
        assertEquals("t", ((TextView) d.findViewById(R.id.dialog_default_title)).getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.dialog_default_positivebutton).getVisibility());
        d.findViewById(R.id.dialog_default_negativebutton).performClick();
        d.findViewById(R.id.dialog_default_neutralbutton).performClick();
        // The top close button reports which = -3, the same value as the neutral button.
        d.findViewById(R.id.dialogclosetop_close).performClick();
        ((CheckBox) d.findViewById(R.id.dialog_checkbox)).setChecked(true);
        // Dialog.cancel delivers onCancel through a message, so the main looper is idled before
        // the list is compared.
        d.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Each callback ran once, in the order its action happened.
        assertEquals(List.of("positive-1", "negative-2", "neutral-3", "close-3", "check-1", "cancel"), clicks);

        // notCancelable() clears the dialog's cancelable flag, read back through its shadow.
        d = new DialogBuilder(activity).notCancelable().create();
        assertFalse(shadowOf(d).isCancelable());
    }

    @Test
    public void progressDialogShowsItsMessage() {
        BorderlessDialog d = new ProgressDialogBuilder(activity).message("Đang tải").notCancelable().create();
        assertEquals("Đang tải", ((TextView) d.findViewById(R.id.dialogprogress_message)).getText().toString());
        assertFalse(shadowOf(d).isCancelable());
        d = new ProgressDialogBuilder(activity).create();
        // With no message() call, the message view is hidden instead of shown empty.
        assertEquals(View.GONE, d.findViewById(R.id.dialogprogress_message).getVisibility());
    }

    @Test
    public void buttonProgressReadsItsLabelAndTogglesOnSetEnabled() {
        // labelText takes the label as literal text in the attribute set.
        AttributeSet text = Robolectric.buildAttributeSet().addAttribute(R.attr.labelText, "Chơi").build();
        ButtonProgress button = new ButtonProgress(activity, text);
        TextView label = button.findViewById(R.id.text);
        assertEquals("Chơi", label.getText().toString());
        button.setEnabled(false);
        // Disabling shows the spinner and dims the label to a translucent white.
        assertEquals(View.VISIBLE, button.findViewById(R.id.progressbar).getVisibility());
        assertEquals(0x44FFFFFF, label.getCurrentTextColor());
        button.setEnabled(true);
        // Enabling makes the spinner INVISIBLE, which keeps its layout space, and restores opaque
        // white.
        assertEquals(View.INVISIBLE, button.findViewById(R.id.progressbar).getVisibility());
        assertEquals(0xFFFFFFFF, label.getCurrentTextColor());

        // labelTextRes takes a string resource id, given as its decimal text, and the label shows
        // the resolved string.
        AttributeSet res = Robolectric.buildAttributeSet().addAttribute(R.attr.labelTextRes, String.valueOf(R.string.general_ok)).build();
        assertEquals(activity.getString(R.string.general_ok),
                ((TextView) new ButtonProgress(activity, res).findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void helpButtonAndChipAnimation() {
        ButtonHelp help = new ButtonHelp(activity);
        help.setOnClickListener(v -> clicks.add("help"));
        // A click on the inner btnhelp_help view reaches the listener set on the ButtonHelp
        // itself.
        help.findViewById(R.id.btnhelp_help).performClick();
        assertEquals(List.of("help"), clicks);

        // Built with a null AttributeSet; its background is an AnimationDrawable of two frames.
        ProgressBarChipSilver chip = new ProgressBarChipSilver(activity, null);
        AnimationDrawable frames = (AnimationDrawable) chip.getBackground();
        assertEquals(2, frames.getNumberOfFrames());
        // Gaining window focus must leave the animation running.
        chip.onWindowFocusChanged(true);
        assertTrue(frames.isRunning());
    }

    @Test
    public void loggerWritesToTheFileOnlyWhenAsked() throws Exception {
        // The file is in external storage, the target Logger writes to when logToFile is set.
        File file = new File(Environment.getExternalStorageDirectory(), "ibet.txt");
        Logger.logMessage("not written");
        // logToFile is off at this point, so logMessage must write nothing to the file.
        assertFalse(file.exists());
        Logger.logToFile = true;
        try {
            Logger.logException("Tag", "written", new Exception("boom"));
        } finally {
            // Reset in finally so the rest of the run keeps file logging off even if logging
            // throws.
            Logger.logToFile = false;
        }
        String text = new String(Files.readAllBytes(file.toPath()));
        // The file holds the tag after a TAG: prefix, the message, and the exception's toString
        // text.
        assertTrue(text.contains("TAG:Tag"));
        assertTrue(text.contains("written"));
        assertTrue(text.contains("java.lang.Exception: boom"));
    }
}
