/*
 * Forwards a positive-button tap to the builder's positiveListener as BUTTON1, passing the dialog
 * it belongs to and looking up the listener at click time.
 */
package com.ixnevan.customviews;

import android.content.DialogInterface;
import android.view.View;

final class PositiveListener implements View.OnClickListener {

    final DialogBuilder builder;
    final TransparentDialog dialog;

    PositiveListener(DialogBuilder builder, TransparentDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        builder.positiveListener.onClick(dialog, DialogInterface.BUTTON1);
    }
}
