/*
 * Two-button alert dialog built on TemplateDialogFragment. bindViews copies the title, message,
 * hint and button texts from fields set before showing, and wires OK and cancel so each dismisses
 * the dialog and then calls its callback. It also chooses between showing a read-only message and
 * an editable field prefilled with the message. Dismissal by any path also reaches dismissListener
 * through onDismiss.
 */
package com.nordenex.quwensdk.ui.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nordenex.quwensdk.R;

public class AlertDialogFragment extends TemplateDialogFragment {

    /**
     * Callback that receives the dialog after a button press or a dismissal.
     */
    public interface DialogCallback {
        void onResult(DialogInterface dialog);
    }

    private String title;
    private String message;
    private String cancelText;
    private String okText;
    private DialogCallback okListener;
    private DialogCallback cancelListener;
    private DialogCallback dismissListener;
    private String hint;
    private boolean inputMode = false;
    /**
     * -1 means no length limit; any other value installs a LengthFilter of that length on the
     * input field.
     */
    private int maxLength = -1;

    private TextView messageView;
    private TextView titleView;
    private Button cancelButton;
    private EditText contentEdit;
    private Button okButton;

    /**
     * The no-argument constructor leaves title and message null, so both text views start out
     * empty.
     */
    @SuppressLint("ValidFragment")
    public AlertDialogFragment() {
    }

    @SuppressLint("ValidFragment")
    public AlertDialogFragment(String message) {
        // Defaults the title to 提示.
        this("提示", message);
    }

    public void setOkListener(DialogCallback okListener) {
        this.okListener = okListener;
    }

    @SuppressLint("ValidFragment")
    public AlertDialogFragment(String title, String message) {
        this.title = title;
        this.message = message;
    }


    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_alert_dialog, container, false);
        return contentView;
    }

    @Override
    protected void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_title_layout_message_dialog);
        messageView = (TextView) view.findViewById(R.id.tv_message_layout_message_dialog);
        cancelButton = (Button) view.findViewById(R.id.btnCancel);
        okButton = (Button) view.findViewById(R.id.btnOk);
        contentEdit = (EditText) view.findViewById(R.id.etContent);
        // Field values are copied into the views only here, so they must be set before the view is
        // created; later changes do not reach the views.
        titleView.setText(title);
        messageView.setText(message);
        contentEdit.setText(message);
        // The layout's own hint and button texts stay in place unless a non-empty replacement has
        // been set.
        if (!TextUtils.isEmpty(hint)) {
            contentEdit.setHint(hint);
        }
        if (!TextUtils.isEmpty(okText)) {
            okButton.setText(okText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, and the callback then receives getDialog() cast
                // to DialogInterface.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onResult((DialogInterface) getDialog());
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (okListener != null) {
                    okListener.onResult((DialogInterface) getDialog());
                }
            }
        });
        // Asks the template to size the window to 84% of the screen width in onActivityCreated.
        setFitWidth(true);

        // Input mode shows the edit field, prefilled with the message, in place of the message
        // text.
        if (inputMode) {
            contentEdit.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
            if (maxLength != -1) {
                contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
        } else {
            contentEdit.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including after OK or cancel, so one button press can trigger
        // both the button's callback and this one.
        if (dismissListener != null) {
            dismissListener.onResult(dialog);
        }
    }
}
