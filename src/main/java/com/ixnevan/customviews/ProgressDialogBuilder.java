/*
 * Builds a BorderlessDialog that shows an indeterminate progress layout with an optional message.
 * It uses the same close-top frame as DialogBuilder, but the close button is always hidden. Only
 * the message and cancelability can be set, and each create() call makes a fresh dialog.
 */
package com.ixnevan.customviews;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vaud40.R;

public final class ProgressDialogBuilder {

    //Data
    private String message;
    private Context context;

    private boolean cancelable = true;
    /**
     * No method in this class assigns cancelListener, so it stays null.
     */
    private DialogInterface.OnCancelListener cancelListener;

    public ProgressDialogBuilder(Context context) { this.context = context; }

    public final ProgressDialogBuilder notCancelable() {
        cancelable = false;
        return this;
    }

    public final ProgressDialogBuilder message(String message) {
        this.message = message;
        return this;
    }

    public final BorderlessDialog create() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        BorderlessDialog d = new BorderlessDialog(context);
        View topView = inflater.inflate(R.layout.dialog_closetop, null);
        d.addContentView(topView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button closeButton = (Button)topView.findViewById(R.id.dialogclosetop_close);
        closeButton.setVisibility(View.GONE);

        LinearLayout contentView = (LinearLayout) inflater.inflate(R.layout.dialog_progress_infinite, null);
        TextView messageLabel= (TextView)contentView.findViewById(R.id.dialogprogress_message);
        // Only null hides the message. An empty string leaves a visible but blank label, whereas
        // DialogBuilder hides empty text.
        if(message == null)
            messageLabel.setVisibility(View.GONE);
        else {
            messageLabel.setText(message);
            messageLabel.setVisibility(View.VISIBLE);
        }
        LinearLayout contentLayout = (LinearLayout)topView.findViewById(R.id.dialogclosetop_content);
        contentLayout.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        d.setContentView(topView);
        // After notCancelable() the back key no longer dismisses the dialog.
        d.setCancelable(cancelable);
        if(cancelListener != null || cancelable)
            d.setOnCancelListener(cancelListener);
        return d;
    }
}
