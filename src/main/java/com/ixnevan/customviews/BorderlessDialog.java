/*
 * Creates a dialog in the ixneVan_Theme_Dialog style and makes its window background transparent,
 * so nothing is painted behind the content views placed in it.
 */
package com.ixnevan.customviews;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.vaud40.R;

public final class BorderlessDialog extends Dialog {

    public BorderlessDialog(Context context) {
        super(context, R.style.ixneVan_Theme_Dialog);
        Window w = getWindow();
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
