/*
 * Passes checkbox changes to the builder's checkListener as BUTTON1 when checked and BUTTON2 when
 * cleared. It reads that listener at event time, so later builder changes take effect.
 */
package com.ixnevan.customviews;

import android.content.DialogInterface;
import android.widget.CompoundButton;

final class CheckedListener implements CompoundButton.OnCheckedChangeListener {

    final DialogBuilder builder;
    final TransparentDialog dialog;

    CheckedListener(DialogBuilder builder, TransparentDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        builder.checkListener.onClick(dialog, isChecked ? DialogInterface.BUTTON1 : DialogInterface.BUTTON2);
    }
}
