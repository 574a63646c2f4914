/*
 * Forwards a neutral-button tap to the builder's neutralListener as BUTTON3, passing the dialog it
 * belongs to and looking up the listener at click time.
 */
package com.ixnevan.customviews;

import android.content.DialogInterface;
import android.view.View;

final class NeutralListener implements View.OnClickListener {

    final DialogBuilder builder;
    final TransparentDialog dialog;

    NeutralListener(DialogBuilder builder, TransparentDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        builder.neutralListener.onClick(dialog, DialogInterface.BUTTON3);
    }
}
