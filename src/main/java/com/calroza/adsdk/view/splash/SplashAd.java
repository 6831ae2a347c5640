/*
 * Fetches one splash ad from the ad server, puts its view into a caller-supplied container, and
 * handles display, click and close for it. The constructor sends an asynchronous POST, and
 * onRequestComplete parses the reply, fills the SplashAdView, tags it with the first ADModel and
 * adds it to the container. onAdDisplay and onAdClick read that tagged ADModel. onAdDisplay makes
 * the view visible, starts a six-second countdown and sends show reports. onAdClick sends click
 * reports and launches the action picked by the ad's action code. onAdClose and the countdown's
 * end share the closeNotified flag, so the listener's onClose fires at most once.
 */
package com.calroza.adsdk.view.splash;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jalvaza.gn.R;
import com.calroza.adsdk.constant.Constant;
import com.calroza.adsdk.listener.OnAdListener;
import com.calroza.adsdk.model.ADModel;
import com.calroza.adsdk.model.ADRequestModel;
import com.calroza.adsdk.model.GdtModel;
import com.calroza.adsdk.model.Location;
import com.calroza.adsdk.model.MoModel;
import com.calroza.adsdk.utils.DeepLinkUtil;
import com.calroza.adsdk.utils.DeviceUtils;
import com.calroza.adsdk.utils.HttpUtils;
import com.calroza.adsdk.utils.JSONUtils;
import com.calroza.adsdk.utils.LogUtils;
import com.calroza.adsdk.utils.RequestParamUtils;
import com.calroza.adsdk.utils.Utils;
import com.calroza.adsdk.view.AdActivity;
import com.calroza.adsdk.view.AdManager;
import com.ixvevan.adsdk.imageload.ImageLoader;
import com.ixvevan.adsdk.utils.DownUtil;

import java.util.Map;

/**
 * 开屏广告
 */
public class SplashAd extends AdManager implements HttpUtils.CallBack, SplashAdView.SplashAdCloseListener {

    /**
     * Added hidden and made visible only in onAdDisplay; its tag carries the ADModel that the
     * display and click handlers read.
     */
    private SplashAdView splashAdView;//广告视图

    private ViewGroup container;//广告容器视图

    /**
     * Counts down 6000 ms in 1000 ms ticks. It is created in the constructor, started in
     * onAdDisplay and cancelled in destory.
     */
    private AdCountDownTimer countDownTimer;//提示显示时间

    /**
     * Whichever of onAdClose or the countdown's onFinish runs first sets this and calls onClose;
     * the other then does nothing.
     */
    private boolean closeNotified = false;//标记是否已关闭的操作

    /**
     * The view is built and registered for callbacks before requestAd, so the response handler has
     * a view to fill and tag.
     */
    public SplashAd(Context context, ViewGroup container, String adverID) {
        super(context);
        splashAdView = new SplashAdView(context);
        splashAdView.setSplashAdCloseListener(this);
        this.adverId = adverID;
        this.container = container;
        requestAd();
        countDownTimer = new AdCountDownTimer(6 * 1000, 1000);//广告提示显示时间
        splashAdView.setVisibility(View.INVISIBLE);
    }

    /**
     * isLoad blocks a second request while one is pending and is cleared at the start of
     * onRequestComplete. requestFileCnt counts failed responses, and cnt counts parsed ones and is
     * sent with the request parameters. Any exception is printed and swallowed.
     */
    private void requestAd() {
        try {
            if (!isLoad) {
                isLoad = true;
                // After ten failed responses no more requests are sent; for example, with
                // requestFileCnt at 10 the listener gets onFailure and no network call is made.
                if (requestFileCnt >= 10) {
                    if (onAdListener != null) onAdListener.onFailure("splash ad is null");
                    return;
                }
                Map<String, Object> map = RequestParamUtils.getParams(getRequestModel(), null, Constant.REQUEST_TYPE.INIT_AD, cnt);
                if (onAdListener != null) onAdListener.onRequest();
                LogUtils.i(map);
                String url = "https://ga.a.adnetwork.example/";
                // This object is the callback, so the reply arrives in onRequestComplete.
                HttpUtils.doPostAsyn(url, map, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only drops the view reference and stops the countdown; the view stays in the container.
     */
    @Override
    public void destory() {
        if (splashAdView != null) {
            splashAdView = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Built lazily once and reused for the load request and for the show and click reports.
     */
    @Override
    protected ADRequestModel getRequestModel() {
        if (requestModel == null) {
            requestModel = new ADRequestModel(mContext, adverId, getPid(), 6, 0);//开屏广告的adtype=6
        }
        return requestModel;
    }

    /**
     * 获取广告视图
     */
    public SplashAdView getSplashAdView() {
        return splashAdView;
    }

    /**
     * The ad comes from the view tag set in onRequestComplete; with no tag the click is ignored.
     * The ad server and third-party click reports go out only on the first click, guarded by
     * isClick. The listener's onClick and the action switch run on every click.
     */
    @Override
    public void onAdClick() {
        final ADModel adModel = (ADModel) splashAdView.getTag(R.string.abc_action_bar_home_description);
        if (adModel == null) return;
        if (!adModel.isClick()) {
            adModel.setClick(true);
            // responseModel.getT() from the parsed reply is sent with the report, so this relies
            // on a reply having been parsed.
            Map<String, Object> map = RequestParamUtils.getParams(getRequestModel(), adModel, Constant.REQUEST_TYPE.CLICK_REPORT_AD, responseModel.getT());
            String url = "https://c.r.adnetwork.example/";
            HttpUtils.doGetAsyn(url, map, null);
            if (adModel.getMo() != null && adModel.getMo().size() > 0) {//点击上报的第三方地址
                for (MoModel moModel : adModel.getMo()) {
                    if (!TextUtils.isEmpty(moModel.getC())) {
                        // With getS() equal to 1, the coordinate placeholders are filled from the
                        // view's recorded touch points, and a coordinate of 0 is sent as -999. For
                        // example, down_x 0 and down_y 120.5 turn "[down_x]" into "-999.0" and
                        // "[down_y]" into "120.5".
                        if (adModel.getS() == 1) {
                            Location location = getSplashAdView().getLocations();
                            float downX = location.down_x == 0 ? -999 : location.down_x;
                            float downY = location.down_y == 0 ? -999 : location.down_y;
                            float upX = location.up_x == 0 ? -999 : location.up_x;
                            float upY = location.up_y == 0 ? -999 : location.up_y;
                            // The substituted URL is written back into the MoModel, so the
                            // placeholders are gone from the model afterwards.
                            moModel.setC(moModel.getC()
                                    .replace("[down_x]", String.valueOf(downX))
                                    .replace("[down_y]", String.valueOf(downY))
                                    .replace("[up_x]", String.valueOf(upX))
                                    .replace("[up_y]", String.valueOf(upY)));
                        }
                        HttpUtils.doGetAsyn(moModel.getC(), null, null);
                    }
                }
            }
        }

        // Stays null for branches that launch nothing here (service download, an installed app, a
        // successful deeplink, unknown codes), so the final startActivity is skipped.
        Intent it = null;
        int id = adModel.getA();
        if (onAdListener != null) onAdListener.onClick(id);
        switch (id) {
            case 1: //网页跳转
                if (adModel.getS() == 1) {
                    Location location = getSplashAdView().getLocations();
                    float downX = location.down_x == 0 ? -999 : location.down_x;
                    float downY = location.down_y == 0 ? -999 : location.down_y;
                    float upX = location.up_x == 0 ? -999 : location.up_x;
                    float upY = location.up_y == 0 ? -999 : location.up_y;
                    // setCu overwrites the stored URL, so a later click reuses the already-filled
                    // coordinates, because the placeholders no longer exist.
                    adModel.setCu(adModel.getCu()
                            .replace("[down_x]", String.valueOf(downX))
                            .replace("[down_y]", String.valueOf(downY))
                            .replace("[up_x]", String.valueOf(upX))
                            .replace("[up_y]", String.valueOf(upY)));
                }

                if (adModel.getWb() == 1) {//新窗口内置浏览器打开
                    it = new Intent(mContext, AdActivity.class);
                    it.putExtra("URL", adModel.getCu());
                } else {
                    if (!adModel.getCu().startsWith("http://") && !adModel.getCu().startsWith("https://")) {
                        it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + adModel.getCu()));
                    } else {
                        it = new Intent(Intent.ACTION_VIEW, Uri.parse(adModel.getCu()));
                    }
                }
                break;
            case 2://打电话
                // ACTION_CALL dials without confirmation and needs the CALL_PHONE permission; if
                // it is denied, the catch around startActivity swallows the exception.
                it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + adModel.getPh()));
                break;
            case 3://发送短信
                it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + adModel.getPh()));
                it.putExtra("sms_body", adModel.getMe());
                break;
            case 4: //发送邮件
                it = new Intent(Intent.ACTION_SENDTO);
                // getEm() is parsed unchanged, so it has to carry its own scheme, such as mailto:.
                it.setData(Uri.parse(adModel.getEm()));
                it.putExtra(Intent.EXTRA_SUBJECT, "");
                it.putExtra(Intent.EXTRA_TEXT, adModel.getMe());
                break;
            case 5: //软件下载
                // If the package is not installed, the DownUtil service is started with the ad
                // parcelled under "AL", and the method returns. If the package is installed, the
                // app is opened and nothing else launches.
                if (!DeviceUtils.isInstalled(mContext, adModel.getPn())) {
                    // On the "gdt" path with no click id yet, the coordinates are always filled
                    // in, without checking getS(), and cu is requested first. The early return
                    // keeps the shared service start below from running before the real download
                    // link arrives. If a click id already exists, this path skips to that shared
                    // start using the stored cu.
                    if ("gdt".equals(adModel.getUnion())) {
                        if (TextUtils.isEmpty(adModel.getGdtclickid())) {
                            Location location = getSplashAdView().getLocations();
                            float downX = location.down_x == 0 ? -999 : location.down_x;
                            float downY = location.down_y == 0 ? -999 : location.down_y;
                            float upX = location.up_x == 0 ? -999 : location.up_x;
                            float upY = location.up_y == 0 ? -999 : location.up_y;
                            adModel.setCu(adModel.getCu()
                                    .replace("[down_x]", String.valueOf(downX))
                                    .replace("[down_y]", String.valueOf(downY))
                                    .replace("[up_x]", String.valueOf(upX))
                                    .replace("[up_y]", String.valueOf(upY)));
                            HttpUtils.doGetAsyn(adModel.getCu(), null, new HttpUtils.CallBack() {
                                @Override
                                public void onRequestComplete(String result) {
                                    // An empty reply or a non-zero ret starts neither the reports
                                    // nor the download.
                                    if (TextUtils.isEmpty(result)) return;
                                    GdtModel gdtModel = JSONUtils.getGdtModel(result);
                                    if (gdtModel != null && gdtModel.ret == 0) {
                                        // The returned dstlink replaces cu, so the service
                                        // downloads from it, and the saved click id makes a later
                                        // click skip this request.
                                        adModel.setCu(gdtModel.data.dstlink);
                                        adModel.setGdtclickid(gdtModel.data.clickid);

                                        if (adModel.getMo() != null && adModel.getMo().size() > 0) {//下载开始的第三方地址
                                            for (MoModel moModel : adModel.getMo()) {
                                                if (!TextUtils.isEmpty(moModel.getDl())) {//模板地址 解析后获取下载开始的地址
                                                    // Each dl is a template that getDownLink parses; its
                                                    // download_start URL gets the click id put into
                                                    // "[clickid]" before it is requested.
                                                    HttpUtils.doGetAsyn(JSONUtils.getDownLink(moModel.getDl()).download_start.replace("[clickid]", adModel.getGdtclickid()), null, null);
                                                }
                                            }
                                        }

                                        //开启服务下载
                                        Intent it = new Intent(mContext, DownUtil.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("AL", adModel);
                                        it.putExtras(bundle);
                                        mContext.startService(it);
                                    }
                                }
                            });
                            return;
                        }

                    } else {
                        // On the non-gdt path, coordinates are filled only when getS() is 1, and
                        // download_start URLs are sent without any click id substitution.
                        if (adModel.getS() == 1) {
                            Location location = getSplashAdView().getLocations();
                            float downX = location.down_x == 0 ? -999 : location.down_x;
                            float downY = location.down_y == 0 ? -999 : location.down_y;
                            float upX = location.up_x == 0 ? -999 : location.up_x;
                            float upY = location.up_y == 0 ? -999 : location.up_y;
                            adModel.setCu(adModel.getCu()
                                    .replace("[down_x]", String.valueOf(downX))
                                    .replace("[down_y]", String.valueOf(downY))
                                    .replace("[up_x]", String.valueOf(upX))
                                    .replace("[up_y]", String.valueOf(upY)));
                        }
                        if (adModel.getMo() != null && adModel.getMo().size() > 0) {//下载开始的第三方地址
                            for (MoModel moModel : adModel.getMo()) {
                                if (!TextUtils.isEmpty(moModel.getDl())) {//模板地址 解析后获取下载开始的地址
                                    HttpUtils.doGetAsyn(JSONUtils.getDownLink(moModel.getDl()).download_start, null, null);
                                }
                            }
                        }
                    }
                    //开启服务下载
                    Intent downIntent = new Intent(mContext, DownUtil.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("AL", adModel);
                    downIntent.putExtras(bundle);
                    mContext.startService(downIntent);
                    return;
                } else {
                    //应用已安装，直接打开
                    Utils.openApp(mContext, adModel.getPn());
                }
                break;
            case 6:
                // Opens cu as given, with no scheme prefix and no coordinate filling.
                it = new Intent(Intent.ACTION_VIEW, Uri.parse(adModel.getCu()));
                break;
            case 9: //deeplink
                // An empty dplurl does nothing. When dealDeepLink reports success, the cd URLs are
                // filled with coordinates regardless of getS() and sent. These reports sit outside
                // the isClick guard, so they repeat on every click.
                if (!TextUtils.isEmpty(adModel.getDplurl())) {
                    if (DeepLinkUtil.dealDeepLink(adModel.getDplurl(), mContext)) {//处理deeplink成功
                        if (adModel.getMo() != null) {
                            for (MoModel moModel : adModel.getMo()) {
                                if (!TextUtils.isEmpty(moModel.getCd())) {
                                    Location location = getSplashAdView().getLocations();
                                    float downX = location.down_x == 0 ? -999 : location.down_x;
                                    float downY = location.down_y == 0 ? -999 : location.down_y;
                                    float upX = location.up_x == 0 ? -999 : location.up_x;
                                    float upY = location.up_y == 0 ? -999 : location.up_y;
                                    moModel.setCd(moModel.getCd()
                                            .replace("[down_x]", String.valueOf(downX))
                                            .replace("[down_y]", String.valueOf(downY))
                                            .replace("[up_x]", String.valueOf(upX))
                                            .replace("[up_y]", String.valueOf(upY)));
                                    HttpUtils.doGetAsyn(moModel.getCd(), null, null);
                                }
                            }
                        }
                    } else {//网页跳转
                        // If the deeplink is not handled, this falls back to opening cu like case
                        // 1 but without coordinate filling.
                        if (adModel.getWb() == 1) {//新窗口内置浏览器打开
                            it = new Intent(mContext, AdActivity.class);
                            it.putExtra("URL", adModel.getCu());
                        } else {
                            if (!adModel.getCu().startsWith("http://") && !adModel.getCu().startsWith("https://")) {
                                it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + adModel.getCu()));
                            } else {
                                it = new Intent(Intent.ACTION_VIEW, Uri.parse(adModel.getCu()));
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }

        if (it != null) {
            try {
                // Failures such as no matching activity or a missing permission are caught and
                // printed instead of propagating to the caller.
                mContext.startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called for a user close; the closeNotified check stops a second onClose if the countdown
     * already finished.
     */
    @Override
    public void onAdClose() {
        if (onAdListener != null && !closeNotified) {
            closeNotified = true;
            onAdListener.onClose();
        }
    }

    /**
     * Each call shows the view, restarts the countdown and notifies onShow. The isShow flag on the
     * ad sends the ad server and third-party show reports only on the first call, and the
     * third-party s URLs go out unchanged.
     */
    @Override
    public void onAdDisplay() {
        splashAdView.setVisibility(View.VISIBLE);
        countDownTimer.start();

        if (onAdListener != null) onAdListener.onShow();

        ADModel adModel = (ADModel) splashAdView.getTag(R.string.abc_action_bar_home_description);
        if (adModel == null) return;
        if (!adModel.isShow()) {
            adModel.setShow(true);
            Map<String, Object> map = RequestParamUtils.getParams(getRequestModel(), adModel, Constant.REQUEST_TYPE.SHOW_REPORT_AD, responseModel.getT());
            String url = "https://s.r.adnetwork.example/";
            HttpUtils.doGetAsyn(url, map, null);
            if (adModel.getMo() != null && adModel.getMo().size() > 0) {//展示上报的第三方地址
                for (MoModel moModel : adModel.getMo()) {
                    if (!TextUtils.isEmpty(moModel.getS())) {
                        HttpUtils.doGetAsyn(moModel.getS(), null, null);
                    }
                }
            }
        }
    }

    /**
     * An inner class, so it updates the outer view and shares closeNotified with onAdClose.
     */
    class AdCountDownTimer extends CountDownTimer {

        public AdCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Shows 0 at the end and closes the ad unless the user already did.
            splashAdView.setTvDownTimer(String.valueOf(0));
            if (onAdListener != null && !closeNotified) {
                closeNotified = true;
                onAdListener.onClose();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 5999 ms shows "5" and 999 ms shows "0".
            splashAdView.setTvDownTimer(String.valueOf(millisUntilFinished / 1000));
        }
    }


    /**
     * Clears isLoad so another request can be made. The replies "1" to "4" count as error codes
     * and cnt is not advanced for them. Any other reply raises cnt even if it later fails to
     * parse. Null parse results, an empty ad list, a first ad without pi, and thrown exceptions
     * each raise requestFileCnt and report onFailure.
     */
    @Override
    public void onRequestComplete(String result) {
        try {
            isLoad = false;
            if ("1".equals(result) || "2".equals(result) || "3".equals(result) || "4".equals(result)) {
                requestFileCnt++;
                if (onAdListener != null) onAdListener.onFailure("error code " + result);
                return;
            }

            cnt++;
            LogUtils.i("reslut=======" + result);
            responseModel = JSONUtils.getModelByJson(result);
            if (responseModel == null) {
                requestFileCnt++;
                if (onAdListener != null) onAdListener.onFailure("splash ad is null");
                return;
            }

            if (responseModel.getAl() == null || responseModel.getAl().size() == 0 || TextUtils.isEmpty(responseModel.getAl().get(0).getPi())) {
                requestFileCnt++;
                if (onAdListener != null) onAdListener.onFailure("splash ad is null");
                return;
            }

            // Only the first ad in the list is used.
            ADModel adModel = responseModel.getAl().get(0);
            splashAdView.setAdContent(adModel.getPi());

            //加载logo
            ImageLoader.getInstance().loadImage(adModel.getAlogo(), splashAdView.getLogo(), true);

            //加载广告提示图
            ImageLoader.getInstance().loadImage(adModel.getAtext(), splashAdView.getIvAd(), true);
            // The tag is set before the view is added, so the display and click handlers can find
            // the ad.
            splashAdView.setTag(R.string.abc_action_bar_home_description, adModel);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The view fills the container but stays invisible until onAdDisplay runs.
            container.addView(splashAdView, params);
        } catch (Exception e) {
            requestFileCnt++;
            if (onAdListener != null) onAdListener.onFailure(e.getMessage());
        }
    }


    /**
     * 对外广告监听器接口
     */
    public void setOnAdListener(OnAdListener l) {
        // This can only be called after the constructor has already sent the first request, so
        // that request's onRequest goes only to a listener that already existed during
        // construction.
        this.onAdListener = l;
    }
}
