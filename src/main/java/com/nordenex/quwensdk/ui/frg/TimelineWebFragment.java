/*
 * Hosts a timeline web page and answers its JavaScript bridge calls. onCreate fills
 * jsHandlerNames, and setupWebViewJsEvent registers one bridge handler per name. Each handler maps
 * its name back to a list index and passes it to onJsHandlerBack, whose switch acts on that index.
 * A local broadcast receiver, registered in onCreate and removed in onDestroy, refreshes the page
 * when a moment is created or deleted. The arguments decide whether pull-to-refresh is on and
 * whether the toolbar shows the extra button.
 */
package com.nordenex.quwensdk.ui.frg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.jalvaza.android.utils.ActivityHelper;
import com.jalvaza.android.utils.Helper;
import com.jalvaza.android.utils.JsonHelper;
import com.github.dordafen.jsbridge.BridgeHandler;
import com.github.dordafen.jsbridge.BridgeWebView;
import com.github.dordafen.jsbridge.CallBackFunction;
import com.google.gson.reflect.TypeToken;
import com.nordenex.base.model.BaseResponse2;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.b.model.Moment;
import com.nordenex.quwensdk.b.model.MomentDetail;
import com.nordenex.quwensdk.ui.act.PhotoViewActivity;
import com.nordenex.quwensdk.ui.base.BaseWebFragment;
import com.nordenex.quwensdk.utils.NullChecks;

import java.util.ArrayList;
import java.util.List;

public class TimelineWebFragment extends BaseWebFragment implements View.OnClickListener {

    /**
     * Position in this list is the handler index: the switch in onJsHandlerBack relies on this
     * exact order. A duplicate name would resolve to its first index.
     */
    private List<String> jsHandlerNames = new ArrayList<String>();
    private Moment dynamicInfo; // 动态信息
    /**
     * False when there are no arguments at all, true when arguments exist without the flag;
     * applied in onContentViewCreated.
     */
    private boolean canPull;//拖动刷新
    private DynamicChangeReceiver receiver;

    /**
     * The right toolbar button appears only when moment info was passed in, and its taps go to
     * this fragment's onClick.
     */
    private void setupToolbarRightButton() {
        if (Helper.isNotNull(dynamicInfo)) {
            // 动态管理
            getToolbarAction().setToolbarRightImbVisibily(View.VISIBLE);
            getToolbarAction().setToolbarRightImbRes(R.mipmap.btn_others_normal);
            getToolbarAction().setToolbarRightImbOnClickListener(this);
        }
    }


    /**
     * 显示原图
     */
    private void showOriginalImage(String mediaInfo, CallBackFunction callback) {
        if (Helper.isNull(getActivity())) {
            return;
        }
        final MomentDetail detail = parseMediaInfo(mediaInfo);
        if (Helper.isNull(detail)) {
            return;
        }
        if (Helper.isNull(detail.getMediaList())) {
            return;
        }
        final Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
        intent.putExtra("extra_pic", new ArrayList<String>(detail.getMediaList()));
        intent.putExtra("extra_small_pic", new ArrayList<String>(detail.getMediaList()));
        // 处理数组越界
        int defaultIndex = detail.getMomentIndex() > detail.getMediaList().size() - 1 ? 0 : detail.getMomentIndex();
        intent.putExtra("extra_position", defaultIndex);
        startActivity(intent);
    }


    /**
     * 注册JS事件处理函数
     */
    private void registerJsHandlers() {
        jsHandlerNames.add("timelinePolling");
        jsHandlerNames.add("timelineLike");
        jsHandlerNames.add("timelineUnlike");
        jsHandlerNames.add("timelineComment");
        jsHandlerNames.add("timelineMore");
        jsHandlerNames.add("timelineLocation");

        jsHandlerNames.add("timelineLikeList");
        jsHandlerNames.add("timelineCommentList");
        jsHandlerNames.add("timelineDetail");

        jsHandlerNames.add("timelineScreened");
        jsHandlerNames.add("timelineReport");
        jsHandlerNames.add("timelineMoreAction");

        jsHandlerNames.add("timelineDetailShare");

        jsHandlerNames.add("timelineToast");
        jsHandlerNames.add("showOriginalImage");
        jsHandlerNames.add("playVideo");
        jsHandlerNames.add("userDetail");
        jsHandlerNames.add("timelineCommentTouch");
        // 发布动态
        jsHandlerNames.add("timelinePublish");
        jsHandlerNames.add("pageLoadFinish");
    }

    private void handlePlayVideo(String object, CallBackFunction callBackFunction) {


    }


    private void openTimelineDetail(String sharePlaintInfo, CallBackFunction callback) {
        if (Helper.isNull(getActivity())) {
            return;
        }
    }


    private void openLocation(String sharePlaintInfo, CallBackFunction callback) {
        if (Helper.isNull(getActivity())) {
            return;
        }
    }

    private void openLikeList(String sharePlaintInfo, CallBackFunction callback) {
        if (Helper.isNull(getActivity())) {
            return;
        }
    }

    private void showUserDetail(String sharePlaintInfo, CallBackFunction callback) {
        if (Helper.isNull(getActivity())) {
            return;
        }
        final MomentDetail detail = parseMediaInfo(sharePlaintInfo);
        if (Helper.isNull(detail)) {
            return;
        }
        NullChecks.checkContext(getContext(), detail.getUid() + "");
    }

    private void showMoreAction(String actionInfo, CallBackFunction callback) {
        if (Helper.isNull(getActivity())) {
            return;
        }

    }

    /**
     * Returns null both for empty input and for JSON that fails to parse. Callers treat null as
     * "do nothing".
     */
    protected MomentDetail parseMediaInfo(final String info) {
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        try {
            return JsonHelper.fromJson(info, new TypeToken<MomentDetail>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * mPrtRefresh comes from the base class, so this must not run before the content view exists.
     */
    public void setPullEnabled(boolean enabled) {
        mPrtRefresh.setCanPull(enabled);
    }

    @Override
    protected BaseWebFragment.BaseWebViewClient obtainWebViewClient() {
        return new JsWebViewClient();
    }

    /* ------------------ start: implements interface of View.OnClickListener -------------------*/

    @Override
    public void onClick(View v) {
        final int id = v.getId();
    }



    /* ------------------ end: implements interface of View.OnClickListener -------------------*/



    /* ------------------ start: override method of BaseWebFragment -------------------*/

    @Override
    public void onContentViewCreated(View contentView, Bundle savedInstanceState) {
        super.onContentViewCreated(contentView, savedInstanceState);
        setupToolbarRightButton();
        // Applies the flag read in onCreate now that the pull layout exists.
        setPullEnabled(canPull);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerJsHandlers();

        // Registered in onCreate and unregistered in onDestroy. The receiver is created before the
        // argument check, so it is registered even when no arguments are passed.
        receiver = new DynamicChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DYNAMIC_CREATE_SUCCESS");
        intentFilter.addAction("DYNAMIC_DELETE_SUCCESS");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);


        final Bundle extrasBundle = getArguments();
        if (Helper.isNull(extrasBundle)) {
            return;
        }
        canPull = extrasBundle.getBoolean("EXTRA_CAN_PULL", true);
        dynamicInfo = extrasBundle.getParcelable("WEB_PAGE_DYNAMIC");
    }


    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, while the activity is still attached.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * 当js有事件时, 系统触发此方法
     *
     * @param handlerIndex
     */
    @Override
    protected void onJsHandlerBack(int handlerIndex, String jsonData, CallBackFunction callback) {
        // Indices follow jsHandlerNames: 5 location, 6 like list, 8 detail, 11 more action, 13
        // toast, 14 original image, 15 video, 16 user detail, 19 page loaded. Every other index is
        // accepted and ignored.
        switch (handlerIndex) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                openLocation(jsonData, callback);
                break;
            case 6:
                openLikeList(jsonData, callback);
                break;
            case 7:
                break;
            case 8:
                openTimelineDetail(jsonData, callback);
                break;
            case 9:
                break;
            case 10:
                break;
            case 11:
                showMoreAction(jsonData, callback);
                break;
            case 12:
                break;
            case 13:
                // Shows the message of the parsed response; empty data or a null parse result
                // shows nothing.
                if (!TextUtils.isEmpty(jsonData)) {
                    final BaseResponse2 response = JsonHelper.fromJson(jsonData,
                            new TypeToken<BaseResponse2>() {
                            }.getType());
                    if (Helper.isNotNull(response)) {
                        ActivityHelper.showToast(response.getMessage());
                    }
                }
                break;
            case 14:
                // 显示原图
                showOriginalImage(jsonData, callback);
                break;
            case 15:
                // 点击视频播放
                handlePlayVideo(jsonData, callback);
                break;
            case 16:
                showUserDetail(jsonData, callback);
                break;
            case 17:
                break;
            case 18:
                break;
            case 19:
                // When the page reports it has loaded, the loading status is updated and, if
                // refresh is enabled, the pull layout is reset.
                setStatus(10006);
                if (isEnableRefresh()) {
                    mPrtRefresh.setState(5);
                }
                break;
        }
    }

    @Override
    protected void setupWebViewJsEvent(BridgeWebView webView) {
        if (Helper.isNull(webView)) {
            return;
        }
        // A handler is registered only for names already in the list when this runs.
        for (int i = 0; i < jsHandlerNames.size(); i++) {
            final String handlerName = jsHandlerNames.get(i);
            // 在java中定义的函数名称
            webView.registerHandler(handlerName, new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    // The index is looked up at call time from the captured name, not from the
                    // loop counter.
                    onJsHandlerBack(jsHandlerNames.indexOf(handlerName), data, function);
                }
            });
        }
    }

    /* ------------------ END: override method of BaseWebFragment -------------------*/
    class JsWebViewClient extends BaseWebFragment.BaseWebViewClient {
    }

    /**
     * Both actions trigger the same full page refresh, and any other action is ignored.
     */
    class DynamicChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Helper.isNull(intent)) {
                return;
            }
            if ("DYNAMIC_CREATE_SUCCESS".equals(intent.getAction()) || "DYNAMIC_DELETE_SUCCESS".equals(intent.getAction())) {
                refresh();
            }
        }
    }
}
