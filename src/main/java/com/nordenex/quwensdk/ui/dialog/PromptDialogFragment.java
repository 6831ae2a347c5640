/*
 * Single-button prompt dialog. bindViews shows the title and message, renames the button only if
 * cancelText is non-empty, and makes the button dismiss the dialog and then call cancelListener if
 * one is set. Sizing, dim and style come from TemplateDialogFragment, and this class turns on the
 * width fit.
 */
package com.nordenex.quwensdk.ui.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nordenex.quwensdk.R;

/**
 * <p>
 *  提示弹窗
 * </p>
 *
 */
public class PromptDialogFragment extends TemplateDialogFragment {

    public interface DialogCallback {
        void onResult(DialogInterface dialog);
    }

    private String title;
    private String message;
    private String cancelText;
    private DialogCallback cancelListener;

    private TextView messageView;
    private TextView titleView;
    private Button cancelButton;

    @SuppressLint("ValidFragment")
    public PromptDialogFragment() {
    }

    @SuppressLint("ValidFragment")
    public PromptDialogFragment(String message) {
        // Defaults the title to 提示.
        this("提示", message);
    }
    @SuppressLint("ValidFragment")
    public PromptDialogFragment(String title, String message) {
        this.title = title;
        this.message = message;
    }


    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_prompt_dialog, container, false);
        return contentView;
    }

    @Override
    protected void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_title_layout_message_dialog);
        messageView = (TextView) view.findViewById(R.id.tv_message_layout_message_dialog);
        cancelButton = (Button) view.findViewById(R.id.btnCancel);
        // Title and message are copied into the views once, when the view is built; the
        // no-argument constructor leaves both empty.
        titleView.setText(title);
        messageView.setText(message);
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then passes getDialog() to the callback.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onResult((DialogInterface) getDialog());
                }
            }
        });
        // The width becomes 84% of the screen width when the template sizes the window.
        setFitWidth(true);
    }

}
