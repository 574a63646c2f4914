/*
 * Forwards a negative-button tap to the builder's negativeListener as BUTTON2, passing the dialog
 * it belongs to and looking up the listener at click time.
 */
package com.ixnevan.customviews;

import android.content.DialogInterface;
import android.view.View;

final class NegativeListener implements View.OnClickListener {

    final DialogBuilder builder;
    final TransparentDialog dialog;

    NegativeListener(DialogBuilder builder, TransparentDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        builder.negativeListener.onClick(dialog, DialogInterface.BUTTON2);
    }
}
