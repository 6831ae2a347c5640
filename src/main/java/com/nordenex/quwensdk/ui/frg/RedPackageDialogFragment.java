/*
 * Shows a red-packet prompt dialog with an open button and a close button. Open asks the share
 * manager to open the red packet for the host activity and then cancels the dialog; close just
 * cancels it.
 */
package com.nordenex.quwensdk.ui.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordenex.quwensdk.DordafenShareManager;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.ui.dialog.TemplateDialogFragment;

/**
 * 红包提示
 */

public class RedPackageDialogFragment extends TemplateDialogFragment {

    private ImageView openButton;
    private ImageView closeButton;

    /**
     * Both handlers call getDialog().cancel(), so the buttons work only while the dialog is
     * showing. The open action starts before the cancel.
     */
    private void bindButtons(View view) {
        openButton = (ImageView) view.findViewById(R.id.imv_btn_open);
        closeButton = (ImageView) view.findViewById(R.id.imv_btn_close);

        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DordafenShareManager.getInstance().openRedPacket(getActivity(), 0);
                getDialog().cancel();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().cancel();
            }
        });

    }

    @Override
    protected View createContentView(LayoutInflater inflater,
                                     ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_red_package2, null);
    }

    @Override
    protected void bindViews(View view) {
        // The fit flags are set before the buttons are wired, while the base class is binding the
        // content view.
        setFitWidth(true);
        setFitHeight(true);
        bindButtons(view);
    }

}
