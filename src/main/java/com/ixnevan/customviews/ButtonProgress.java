/*
 * A button-like layout that pairs a label with a spinning progress view. When enabled it shows
 * only the white label; when disabled it shows the spinner and dims the label. The label text
 * comes from custom attributes that are read once, in the constructor.
 */
package com.ixnevan.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrono.Attrs;
import com.vaud40.R;

public class ButtonProgress extends LinearLayout {

    private ProgressBarChipSilver progressBar;
    private TextView label;

    public ButtonProgress(final Context context, AttributeSet attrs) {

        super(context, attrs);
        final LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.btn_progress, this);
        progressBar = (ProgressBarChipSilver) findViewById(R.id.progressbar);
        label = (TextView) findViewById(R.id.text);
        // Index 3 is read as a literal string and index 4 as a resource id, with -1 meaning
        // absent. When both are set the resource id wins, and when neither is set the label is
        // blank.
        TypedArray a = context.obtainStyledAttributes(attrs, Attrs.customAttrs, 0, 0);
        if (label != null) {
            String labelText = a.getString(3);
            int labelTextResId = a.getInt(4, -1);
            if (labelText != null)
                if (labelTextResId == -1)
                    label.setText(labelText);
                else label.setText(labelTextResId);
            else if (labelTextResId != -1)
                label.setText(labelTextResId);
            else
                label.setText("");
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        }
        a.recycle();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if(enabled) {
            progressBar.setVisibility(INVISIBLE);
            label.setTextColor(Color.WHITE);
        }
        else {
            progressBar.setVisibility(VISIBLE);
            // Alpha 0x44 out of 0xFF leaves the white label at about a quarter opacity.
            label.setTextColor(Color.parseColor("#44FFFFFF"));
        }
    }
}
