/*
 * Collects dialog settings through chained setters and turns them into a TransparentDialog in
 * create(). create() inflates a frame with an optional close button and a content area. It then
 * fills that area with either a custom view or the default layout, which has a title, a message,
 * up to three buttons and an optional checkbox. Each visible button gets a small listener object
 * that holds this builder and the dialog and looks up the matching listener field when clicked.
 * Because those fields are read at click time, changing them after create() also changes what an
 * existing dialog calls.
 */
package com.ixnevan.customviews;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vaud40.R;

public final class DialogBuilder {

    //Data
    private Context context;

    private Spanned messageText;
    private String title;
    private String message;

    private String positiveText;
    private String negativeText;
    private String neutralText;

    /**
     * These fields are package-visible so the click classes can read them. A null field keeps its
     * button hidden.
     */
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;
    DialogInterface.OnClickListener neutralListener;
    private DialogInterface.OnCancelListener cancelListener;
    DialogInterface.OnClickListener closeListener;

    /**
     * -1 means no message resource; any other value overrides both message strings in create().
     */
    private int messageResId = -1;
    private boolean cancelable = true;
    /**
     * True keeps the default layout's own size; wrapContent() sets it to false.
     */
    private boolean fixedWidth = true;

    DialogInterface.OnClickListener checkListener;

    private View customView;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public final DialogBuilder wrapContent() {
        fixedWidth = false;
        return this;
    }

    public final DialogBuilder onCancel(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
        return this;
    }

    public final DialogBuilder title(String title) {
        this.title = title;
        return this;
    }

    public final DialogBuilder positiveButton(String text, DialogInterface.OnClickListener listener) {
        positiveListener = listener;
        positiveText = text;
        return this;
    }

    public final DialogBuilder notCancelable() {
        this.cancelable = false;
        return this;
    }

    public final DialogBuilder message(String message) {
        this.message = message;
        return this;
    }

    public final DialogBuilder neutralButton(String text,
                                             DialogInterface.OnClickListener listener) {
        neutralListener = listener;
        neutralText = text;
        return this;
    }

    /**
     * Every call builds a new dialog with new views, so one builder can produce several dialogs
     * that share the same listeners.
     */
    public final TransparentDialog create() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TransparentDialog d = new TransparentDialog(context);
        View topView = inflater.inflate(R.layout.dialog_closetop, null);
        d.addContentView(topView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        d.setCancelable(cancelable);
        Button closeButton = (Button)topView.findViewById(R.id.dialogclosetop_close);
        // Without a closeListener the close button is set to GONE, so it takes no space.
        if(closeListener != null) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new CloseListener(this, d));
        }
        else
            closeButton.setVisibility(View.GONE);
        if(cancelListener != null)
            d.setOnCancelListener(cancelListener);
        LinearLayout contentLayout = (LinearLayout)topView.findViewById(R.id.dialogclosetop_content);
        // A custom view replaces the whole default layout, so the title, message, button and
        // checkbox settings are ignored.
        if(customView != null) {
            contentLayout.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        else {
            View contentView = inflater.inflate(R.layout.dialog_default, null);
            if(fixedWidth == false)
            {
                // On API 14 (Ice Cream Sandwich) and later the content wraps its children; earlier
                // versions get the dimen400 width and the full parent height instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                else
                    contentView.setLayoutParams(new LinearLayout.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.dimen400),
                                                                              LinearLayout.LayoutParams.MATCH_PARENT));
            }
            contentLayout.addView(contentView);
            TextView titleText   = (TextView)contentView.findViewById(R.id.dialog_default_title);
            TextView messageLabel= (TextView)contentView.findViewById(R.id.dialog_default_message);
            if(title != null && !title.equals(""))
                titleText.setText(title);
            else
                titleText.setVisibility(View.GONE);
            // Later sources override earlier ones: the plain message, then the styled messageText,
            // then messageResId. Setting all three therefore shows the resource text.
            if(message != null && !message.equals(""))
                messageLabel.setText(message);
            if(messageText != null && !messageText.toString().equals(""))
                messageLabel.setText(messageText);
            if(messageResId != -1)
                messageLabel.setText(messageResId);
            // If none of the three sources produced text, the label is hidden.
            if(messageLabel.getText().length() == 0)
                messageLabel.setVisibility(View.GONE);
            // The divider is shown only when both the title and the message are visible.
            if(titleText.getVisibility() == View.GONE || messageLabel.getVisibility() == View.GONE)
                contentView.findViewById(R.id.dialog_default_divider).setVisibility(View.GONE);
            Button positiveButton = (Button)contentView.findViewById(R.id.dialog_default_positivebutton);
            // A button appears only when its listener is set. A null text with a listener still
            // shows the button, just blank.
            if(this.positiveListener != null)
            {
                positiveButton.setText(positiveText);
                positiveButton.setOnClickListener(new PositiveListener(this, d));
            }
            else
                positiveButton.setVisibility(View.GONE);
            Button negativeButton = (Button)contentView.findViewById(R.id.dialog_default_negativebutton);
            if(negativeListener != null)
            {
                negativeButton.setText(negativeText);
                negativeButton.setOnClickListener(new NegativeListener(this, d));
            }
            else
                negativeButton.setVisibility(View.GONE);
            Button neutralButton = (Button)contentView.findViewById(R.id.dialog_default_neutralbutton);
            if(neutralListener != null)
            {
                neutralButton.setText(neutralText);
                neutralButton.setOnClickListener(new NeutralListener(this, d));
            }
            else
                neutralButton.setVisibility(View.GONE);
            // The checkbox appears only when checkListener is set, and its changes go through
            // CheckedListener.
            if(checkListener != null)
            {
                CheckBox dialogCheckbox = (CheckBox)contentView.findViewById(R.id.dialog_checkbox);
                dialogCheckbox.setVisibility(View.VISIBLE);
                dialogCheckbox.setOnCheckedChangeListener(new CheckedListener(this, d));
            }
        }
        // The frame was already attached by addContentView. setContentView now makes it the
        // dialog's whole content, after every child is in place.
        d.setContentView(topView);
        return d;
    }

    public final DialogBuilder negativeButton(String text, DialogInterface.OnClickListener listener) {
        negativeListener = listener;
        negativeText = text;
        return this;
    }

}
