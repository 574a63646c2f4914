/*
 * Forwards a close-button tap to the builder's closeListener as BUTTON3. NeutralListener sends the
 * same code, so a listener shared by both can't tell them apart.
 */
package com.ixnevan.customviews;

import android.content.DialogInterface;
import android.view.View;

final class CloseListener implements View.OnClickListener {

    final DialogBuilder builder;
    final TransparentDialog dialog;

    CloseListener(DialogBuilder builder, TransparentDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        builder.closeListener.onClick(dialog, DialogInterface.BUTTON3);
    }
}
