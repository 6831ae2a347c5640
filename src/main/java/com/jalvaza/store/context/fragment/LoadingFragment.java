/*
 * Runs a login behind a loading screen and reacts to its progress events. onCreateView registers
 * with EventBus, clears the cached user info and starts the login through the
 * ShowWallpaperFragmentActivty singleton; onDestroy unregisters. Each ProgressEvent then picks a
 * delayed step: finish the host activity, show a failure panel, or hand control back to
 * UserActivity. The failure panel offers a retry that restarts the login and a shortcut to the
 * system wireless settings.
 */
package com.jalvaza.store.context.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.gn.R;
import com.example.imageloader.utils.FileProviderUtils;
import com.jalvaza.imagediy.module.event.ProgressEvent;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.context.UserActivity;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;

import de.greenrobot.event.EventBus;

public class LoadingFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private TextView reflashView, setNetView;
    private RelativeLayout loadFailedLayout;
    private ImageView backView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView, so the bus stops delivering ProgressEvent
        // to this fragment once it is destroyed.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // greenrobot EventBus finds onEventMainThread by its name, so events are delivered from
        // the moment the view is being built.
        EventBus.getDefault().register(this);

        rootView = inflater
                .inflate(R.layout.logining_layout, container, false);
        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.logining_progress);

        initViews();

        // Drops any cached user info before the login starts, so readers of PackageCache.userInfo
        // see null until something sets it again.
        PackageCache.userInfo = null;
        ShowWallpaperFragmentActivty.getInstance().startLogin();

        return rootView;
    }

    /**
     * EventBus calls this on the UI thread for each posted ProgressEvent; states other than the
     * three tested here are ignored.
     */
    public void onEventMainThread(ProgressEvent event) {
        if (event.state == ProgressEvent.STATE_FINISH) {
            // The activity is captured now because getActivity() may return null by the time the
            // two-second delay ends.
            final Activity activity = getActivity();
            // Created on the main thread, so the Handler posts to the main looper and the delayed
            // view changes run on the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            }, 2000);

        } else if (event.state == ProgressEvent.STATE_FAILED) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadFailedLayout.setVisibility(View.VISIBLE);
                }
            }, 1000);

        } else if (event.state == ProgressEvent.STATE_SWITCH) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadFailedLayout.setVisibility(View.GONE);
                    // The fragment may have been detached during the one-second delay; the cast
                    // assumes the host is a UserActivity.
                    if (getActivity() != null) {
                        ((UserActivity) getActivity()).leaveLoading();
                    }
                }
            }, 1000);

        }

    }


    private void initViews() {
        ImageView paddingBarView = (ImageView) rootView.findViewById(R.id.image_padding_logining);
        // Sizes the padding view to the status bar height at full width, so the content below
        // starts under the status bar.
        paddingBarView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, FileProviderUtils.getStatusBarHeight(getActivity())));
        reflashView = (TextView) rootView.findViewById(R.id.reflash);
        setNetView = (TextView) rootView.findViewById(R.id.set_net);
        loadFailedLayout = (RelativeLayout) rootView.findViewById(R.id.relative_login_load_false);
        backView = (ImageView) rootView.findViewById(R.id.back);
        backView.setOnClickListener(this);
        ShowWallpaperFragmentActivty.getInstance().startLogin();

        // Retry restarts the login and hides the failure panel; the next ProgressEvent decides
        // what shows after that.
        reflashView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ShowWallpaperFragmentActivty.getInstance().startLogin();
                loadFailedLayout.setVisibility(View.GONE);

            }
        });
        setNetView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                getActivity().startActivity(intent);

            }
        });

    }


    /**
     * Only backView uses this listener, so any click here closes the host activity.
     */
    @Override
    public void onClick(View v) {
        getActivity().finish();

    }


}
