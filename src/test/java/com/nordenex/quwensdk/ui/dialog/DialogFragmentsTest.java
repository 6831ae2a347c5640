package com.nordenex.quwensdk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.nordenex.quwensdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The SDK's dialogs: the alert's OK reaches its callback, its cancel does not; both close the dialog, as the prompt's button does. */
@RunWith(RobolectricTestRunner.class)
public class DialogFragmentsTest {

    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private Dialog show(BaseDialogFragment fragment) {
        fragment.showDialog(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void buttonsReachTheCallbacksAndCloseTheDialog() {
        final List<DialogInterface> oks = new ArrayList<>();
        AlertDialogFragment.DialogCallback ok = new AlertDialogFragment.DialogCallback() {
            @Override
            public void onResult(DialogInterface dialog) {
                oks.add(dialog);
            }
        };
        AlertDialogFragment confirm = new AlertDialogFragment("确定要删除动态吗？");
        confirm.setOkListener(ok);
        Dialog dialog = show(confirm);
        assertEquals("提示", text(dialog, R.id.tv_title_layout_message_dialog));
        assertEquals("确定要删除动态吗？", text(dialog, R.id.tv_message_layout_message_dialog));
        assertEquals(View.GONE, dialog.findViewById(R.id.etContent).getVisibility());
        dialog.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, oks.size());
        assertFalse(dialog.isShowing());

        AlertDialogFragment cancelled = new AlertDialogFragment("您正在使用手机流量,是否继续播放视频");
        cancelled.setOkListener(ok);
        dialog = show(cancelled);
        dialog.findViewById(R.id.btnCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, oks.size());
        assertFalse(dialog.isShowing());

        dialog = show(new PromptDialogFragment("链接:http://bad.example是无效链接"));
        assertTrue(dialog.isShowing());
        assertEquals("链接:http://bad.example是无效链接", text(dialog, R.id.tv_message_layout_message_dialog));
        dialog.findViewById(R.id.btnCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
