/*
 * Inflates the btn_help layout into this LinearLayout and sends click listeners to the image
 * button inside it. Both constructors inflate before they bind, because findViewById can only find
 * the children once they are inflated.
 */
package com.ixnevan.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.vaud40.R;

public class ButtonHelp extends LinearLayout {

    private ImageButton button;

    public ButtonHelp(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        bindViews();
    }

    public ButtonHelp(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout()
    {
        LayoutInflater inflater = (LayoutInflater) this.getContext()
                                                       .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.btn_help, this);
    }

    private void bindViews()
    {
        button = (ImageButton) findViewById(R.id.btnhelp_help);
    }

    /**
     * Only the inner button gets the listener. The layout itself is given none, so only taps that
     * land on the button are reported.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener)
    {
        button.setOnClickListener(listener);
    }

}
