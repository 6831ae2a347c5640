/*
 * Opens a link item's URL in ContentActivity with a TimelineWebFragment, but only after checking
 * the network and probing the URL over HTTP. If the network is down it shows a toast, and if the
 * probe fails it shows a prompt dialog. validateUrl runs the probe off the main thread and gives
 * the VisibilityListener a boolean back on the main thread.
 */
package com.nordenex.quwensdk.utils;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jalvaza.android.utils.ActivityHelper;
import com.jalvaza.android.utils.NetworkHelper;
import com.nordenex.quwensdk.b.model.LinkItem;
import com.nordenex.quwensdk.b.model.Moment;
import com.nordenex.quwensdk.ui.act.ContentActivity;
import com.nordenex.quwensdk.ui.callback.VisibilityListener;
import com.nordenex.quwensdk.ui.dialog.PromptDialogFragment;
import com.nordenex.quwensdk.ui.frg.TimelineWebFragment;

import java.net.HttpURLConnection;
import java.net.URL;

public class LinkRouter {
    /**
     * Open web page.
     *
     * @param activity the activity
     * @param item     the item
     * @param moment   the moment
     */
    public static void openWebPage(final FragmentActivity activity, final LinkItem item, final Moment moment) {
        // item must not be null; its URL is probed and then passed to the fragment.
        final String url = item.getUrl();
        // The connectivity check happens before any probe, so with no network no background task
        // is started.
        if (NetworkHelper.isNetworkAvailable(activity)) {
            // Starting the activity waits until the probe answers.
            validateUrl(url, new VisibilityListener() {
                @Override
                public void onVisibilityChanged(boolean visible) {
                    if (visible) {
                        Intent intent = new Intent(activity, ContentActivity.class);
                        // ContentActivity receives the fragment class name and a bundle with the
                        // URL, the title and the Moment parcelable under these keys.
                        intent.putExtra("FRG_NAME", TimelineWebFragment.class.getName());
                        Bundle bundle = new Bundle();
                        bundle.putString("WEB_PAGE_URL", url);
                        bundle.putString("WEB_PAGE_TITLE", item.getTitle());
                        bundle.putParcelable("WEB_PAGE_DYNAMIC", moment);
                        intent.putExtra("FRG_BUNDLE", bundle);
                        activity.startActivity(intent);
                    } else {
                        // The dialog message is the title, a colon, the URL, then the invalid-link
                        // text.
                        new PromptDialogFragment(item.getTitle() + ":" + url + "是无效链接")
                                .showDialog(activity.getSupportFragmentManager());
                    }
                }
            });
        } else {
            ActivityHelper.showToast("网络不给力，请检查网络！");
        }
    }

    private static void validateUrl(final String url, final VisibilityListener listener) {
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean visible = false;
                // A null or empty URL skips the probe and counts as invalid.
                if (url != null && url.length() > 0) {
                    try {
                        URL urlObj = new URL(url);
                        // A plain GET with HttpURLConnection's default settings, including its
                        // default redirect following.
                        HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
                        int responseCode = conn.getResponseCode();
                        // Only 200, 301 and 302 count as valid. A 404 or 500 gives false.
                        if (responseCode == HttpURLConnection.HTTP_OK
                                || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                                || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                            visible = true;
                        }
                    } catch (Exception e) {
                    }
                }
                // A malformed URL or an IO failure is caught above and leaves false.
                return visible;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (listener != null) {
                    // onPostExecute runs on the main thread, so the listener can start activities
                    // and show dialogs.
                    listener.onVisibilityChanged(result);
                }
            }
        };
        // Runs on AsyncTask's default executor, so probes queue behind any other AsyncTasks
        // already using it.
        task.execute();
    }
}
