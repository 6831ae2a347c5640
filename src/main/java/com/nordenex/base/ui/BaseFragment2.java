/*
 * Base fragment that wraps the subclass's content view in a RelativeLayout and can overlay
 * loading, empty and invalid-network views created on first use. onCreateView inflates the wrapper
 * and the content, onViewCreated hands the content to onContentViewCreated, and setStatus picks
 * which layer is visible by a numeric code. The hosting activity must implement both BaseView and
 * ToolbarView; onAttach casts it to each and onDetach clears both. Network helpers check
 * connectivity first, toast when offline and otherwise pass the request to ApiClient, and one post
 * variant also shows and hides the loading layer around the call.
 */
package com.nordenex.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalvaza.android.utils.ActivityHelper;
import com.jalvaza.android.utils.Helper;
import com.jalvaza.android.utils.NetworkHelper;
import com.nordenex.base.R;
import com.nordenex.base.http.ApiCallback;
import com.nordenex.base.http.ApiClient;
import com.nordenex.base.util.StatusViewFactory;
import com.nordenex.base.view.BaseView;
import com.nordenex.base.view.ToolbarView;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseFragment2 extends Fragment {

    private static final String TAG = "b";

    /**
     * Host activity seen as BaseView; set in onAttach, cleared in onDetach, so null while
     * detached.
     */
    protected BaseView mInteractionListener;
    /**
     * Subclass content view; may be null, in which case only status layers can appear.
     */
    private View mViewContent;
    /**
     * This and the next two status layers are built lazily by setStatus and reset to null in
     * onCreateView, so each new view hierarchy builds its own.
     */
    private View mViewEmpty;
    private View mViewInvalidNetwork;
    private View mViewLoading;
    /**
     * Root wrapper from fragment_base_app; content and status layers are added to it as full-size
     * children.
     */
    private RelativeLayout mViewMain;

    /**
     * Shared MATCH_PARENT params, so every layer covers the whole wrapper and later-added layers
     * draw on top.
     */
    private RelativeLayout.LayoutParams mParamsAddView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);
    protected ToolbarView mToolbarAction;

    /**
     * Unchecked generic cast; a wrong target type fails at the caller's assignment.
     */
    protected <T extends View> T findView(View parendView, int resId) {

        return (T) parendView.findViewById(resId);
    }

    /**
     * When offline only a toast is shown; the callback is not passed on, so nothing will call it
     * back.
     */
    protected void getForResult(String url, String params, ApiCallback callback) {

        if (NetworkHelper.isNetworkAvailable(getActivity())) {
            ApiClient.getJsonString(url, params, callback);
        } else {
            ActivityHelper.showToast("网络不给力，请检查网络！");
        }
    }

    protected void getForResult(String url, JSONObject paramsObj, ApiCallback callback) {

        if (NetworkHelper.isNetworkAvailable(getActivity())) {
            ApiClient.getJson(url, paramsObj, callback);
        } else {
            ActivityHelper.showToast("网络不给力，请检查网络！");
        }
    }

    protected BaseView getFragmentInteractionAction() {

        return mInteractionListener;
    }

    protected ToolbarView getToolbarAction() {

        return mToolbarAction;
    }

    public RelativeLayout getmViewMain() {

        return this.mViewMain;
    }

    /**
     * Fails fast with ClassCastException if the activity is not a BaseView or not a ToolbarView.
     */
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        try {
            mInteractionListener = (BaseView) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }

        try {
            this.mToolbarAction = (ToolbarView) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnToolbarAction");
        }
    }

    /**
     * Called by BaseActivity2.onBackPressed when this is the top visible fragment; return true to
     * consume the press, while the default false lets the activity pop or exit.
     */
    public boolean onBackPressed() {

        return false;
    }

    /**
     * Called from onViewCreated only when onCreateContentView returned a non-null view.
     */
    protected abstract void onContentViewCreated(View containerView, Bundle savedInstanceState);

    /**
     * May return null for a fragment with no content layer.
     */
    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Overridable status-layer factory; returning null here or from the invalid-network factory
     * keeps that layer absent.
     */
    protected View onCreateEmptyView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return StatusViewFactory.createEmptyView(inflater);
    }

    protected View onCreateInvalidNetworkView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return StatusViewFactory.createInvalidNetworkView(inflater);
    }

    protected View onCreateLoadingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return StatusViewFactory.createLoadingView(inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; the fragment manager attaches the returned root to the
        // container.
        mViewMain = (RelativeLayout) inflater.inflate(R.layout.fragment_base_app, null);
        mViewContent = onCreateContentView(inflater, container, savedInstanceState);
        if (Helper.isNotNull(mViewContent)) {
            // Index -1 appends, so the content sits beneath any status layer added later.
            mViewMain.addView(mViewContent, -1, mParamsAddView);
        }
        // The old layers belonged to the previous wrapper, so they are dropped and rebuilt on
        // demand.
        mViewLoading = null;
        mViewEmpty = null;
        mViewInvalidNetwork = null;


        return mViewMain;
    }

    @Override
    public void onDetach() {

        super.onDetach();

        // Cleared so the fragment keeps no reference to a detached activity.
        this.mInteractionListener = null;
        this.mToolbarAction = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        if (Helper.isNotNull(mViewContent)) {
            onContentViewCreated(mViewContent, savedInstanceState);
        }
    }

    protected void postForResult(String url, String params, ApiCallback callback) {

        if (NetworkHelper.isNetworkAvailable(getActivity())) {
            ApiClient.postJsonString(url, params, callback);
        } else {
            ActivityHelper.showToast(R.string.no_network_please_check);
        }
    }

    protected void postForResult(String url, JSONObject paramsObj, ApiCallback callback) {

        if (NetworkHelper.isNetworkAvailable(getActivity())) {
            ApiClient.postJson(url, paramsObj, callback);
        } else {
            ActivityHelper.showToast(R.string.no_network_please_check);
        }
    }

    /**
     * With showLoading, 10001 shows the loading layer before the request and 10002 is set in
     * onFinished; 10002 hides loading, empty and invalid-network and makes content INVISIBLE, so
     * content stays hidden until the caller sets 10006.
     */
    protected void postForResult(final boolean showLoading, final String url, String params, ApiCallback callback) {

        if (NetworkHelper.isNetworkAvailable(getActivity())) {
            // A null callback returns before the loading layer is shown, since the completion
            // listener has to be attached to it.
            if (Helper.isNull(callback)) {
                Log.e(TAG, "callback is NULL");
                return;
            }

            if (showLoading) {
                setStatus(10001);
            }

            callback.setCallbackListener(new ApiCallback.CompletionListener() {

                @Override
                public boolean onFinished() {

                    if (showLoading) {
                        setStatus(10002);
                    }
                    return false;
                }

            });
            ApiClient.postJsonString(url, params, callback);
        } else {
            ActivityHelper.showToast(R.string.no_network_please_check);
        }
    }

    /**
     * Takes effect only once the loading layer exists, i.e. after setStatus(10001) has run since
     * the last onCreateView.
     */
    protected void setLoadingViewOnClickListener(View.OnClickListener listener) {

        if (Helper.isNotNull(mViewLoading)) {
            mViewLoading.setOnClickListener(listener);
        }
    }

    /**
     * 10001: 加载中, 10004: 网络无效, 10005: 空数据, 10006: 显示内容
     */
    protected void setStatus(int status) {

        // Skipped while detached; otherwise mViewMain must already exist, so call only after
        // onCreateView.
        if (Helper.isNull(getActivity())) {
            return;
        }
        // Trace for 10001: loading is created and appended on first use and shown, content keeps
        // its visibility, and empty and invalid-network are hidden.
        if (10001 == status) {
            if (Helper.isNull(mViewLoading)) {
                mViewLoading = onCreateLoadingView(LayoutInflater.from(getActivity()), null, null);
                mViewMain.addView(mViewLoading, -1, mParamsAddView);
            }
            if (Helper.isNotNull(mViewLoading)) {
                mViewLoading.setVisibility(View.VISIBLE);
            }
        } else {
            if (Helper.isNotNull(mViewLoading)) {
                mViewLoading.setVisibility(View.GONE);
            }
        }
        if (10006 == status) {
            if (Helper.isNotNull(mViewContent)) {
                mViewContent.setVisibility(View.VISIBLE);
            }
        } else {
            if (Helper.isNotNull(mViewContent)) {
                // During loading the content keeps its visibility beneath the overlay; every other
                // code except 10006 sets it INVISIBLE, which keeps its layout space.
                if (10001 != status) {
                    mViewContent.setVisibility(View.INVISIBLE);
                }
            }
        }
        // Trace for 10005: loading GONE, content INVISIBLE, empty created if needed and shown,
        // invalid-network GONE.
        if (10005 == status) {
            if (Helper.isNull(mViewEmpty)) {
                mViewEmpty = onCreateEmptyView(LayoutInflater.from(getActivity()), null, null);
                if (Helper.isNotNull(mViewEmpty)) {
                    mViewMain.addView(mViewEmpty, -1, mParamsAddView);
                }
            }
            if (Helper.isNotNull(mViewEmpty)) {
                mViewEmpty.setVisibility(View.VISIBLE);
            }
        } else {
            if (Helper.isNotNull(mViewEmpty)) {
                mViewEmpty.setVisibility(View.GONE);
            }
        }
        if (10004 == status) {
            if (Helper.isNull(mViewInvalidNetwork)) {
                mViewInvalidNetwork = onCreateInvalidNetworkView(LayoutInflater.from(getActivity()), null, null);
                if (Helper.isNotNull(mViewInvalidNetwork)) {
                    mViewMain.addView(mViewInvalidNetwork, -1, mParamsAddView);
                }
            }
            if (Helper.isNotNull(mViewInvalidNetwork)) {
                mViewInvalidNetwork.setVisibility(View.VISIBLE);
            }
        } else if (Helper.isNotNull(mViewInvalidNetwork)) {
            mViewInvalidNetwork.setVisibility(View.GONE);
        }
    }

    /**
     * Starts from the host activity rather than through the fragment, so the result reaches the
     * activity's onActivityResult, which in BaseActivity2 hands it on to every fragment, this one
     * included.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

        FragmentActivity act = this.getActivity();
        if (Helper.isNotNull(act)) {
            act.startActivityForResult(intent, requestCode);
        } else {
            Log.e(TAG, "Fragment not attached to Activity");
        }

    }

    /**
     * Unlike getForResult and the three-argument postForResult, a null callback is rejected with a
     * log before any upload starts.
     */
    protected void uploadForResult(String url, String params, Map<String, File> files, ApiCallback callback) {

        if (NetworkHelper.isNetworkAvailable(getActivity())) {
            if (Helper.isNull(callback)) {
                Log.e(TAG, "callback is NULL");
                return;
            }
            ApiClient.uploadFiles(url, params, files, callback);
        } else {
            ActivityHelper.showToast(R.string.no_network_please_check);
        }
    }

}
