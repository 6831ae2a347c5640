/*
 * Shows a rotating image banner of ads, fetching its configuration from the server and refreshing
 * it after each full pass. initView cancels any pending request under this class's tag and sends
 * the ids saved from the last response. It then decrypts and URL-decodes the reply, parses it into
 * a NewADMpdel, sizes the layout, picks image URLs by orientation, and builds or updates the
 * banner. Each page selection records a display stat after half the rotation time, and reaching
 * the last page schedules rollRunnable, which calls initView again. Focus changes start and stop
 * autoplay, and detaching removes the pending refresh.
 */
package com.raltedex.lib.ad.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selvodor.sdk.util.JniUtil;
import com.raltedex.lib.ad.ADManager;
import com.raltedex.lib.ad.R;
import com.raltedex.lib.ad.api.AdApi;
import com.raltedex.lib.ad.record.AdRecord;
import com.raltedex.lib.ad.helper.AdUtils;
import com.raltedex.lib.ad.model.ADMEncodeMpdel;
import com.raltedex.lib.ad.model.NewADMpdel;
import com.raltedex.lib.ad.request.RequestManager;
import com.raltedex.lib.ad.request.handler.ActCallback;
import com.raltedex.lib.ad.view.base.BaseADView;
import com.raltedex.lib.ad.view.widget.CloseADView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class ButtonBannerADView extends BaseADView {

    /**
     * Raw response of the latest request; hasEncodedData checks it for null.
     */
    protected ADMEncodeMpdel encodedModel;
    private Banner banner;
    protected CloseADView closeView;
    private LinearLayout bannerLayout;

    /**
     * Parsed configuration of the latest successful load; the click and page listeners index its
     * ad list by banner position, so it must stay in the same order as the images given to the
     * banner.
     */
    private NewADMpdel adConfig;
    /**
     * Image URLs in the same order as adConfig's ad list.
     */
    List<String> images = new ArrayList<String>();

    /**
     * A Handler created without a looper binds to the constructing thread's looper; it runs both
     * the delayed stat runnables and rollRunnable.
     */
    Handler handler = new Handler();
    /**
     * Stays true only until the first successful load, so notifyVisible runs once even though
     * rollRunnable reloads repeatedly.
     */
    private boolean firstLoad = true;

    public ButtonBannerADView(Context context) {
        super(context);
    }

    /**
     * Configures the banner with no indicator, no manual swiping and displayDuration as the delay
     * between pages, so displayDuration must already hold the roll time from the response before
     * this runs.
     */
    private void setupBanner(List<String> list) {
        banner = (Banner) findViewById(R.id.bananers);
        // 设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        // 设置banner样式
        banner.setBannerStyle(BannerConfig.NOT_INDICATOR);
        // 设置图片集合
        banner.setImages(list);
        // 禁止手动滑动
        banner.setViewPagerIsScroll(false);
        banner.setDelayTime(displayDuration);

        // 设置点击监听
        banner.setOnBannerListener(new OnBannerListener() {

            @Override
            public void OnBannerClick(int position) {
                // Uses the position directly as an ad list index, relying on the images having
                // been built from that list in the same order.
                handleClick(adConfig.getAd_list().get(position));
            }
        });
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                // Saved so onWindowFocusChanged can return the banner to this page.
                adType = position;
                // Half a rotation later (2500 ms for a 5000 ms roll time), the ad is marked shown
                // and a stat is sent with its token and id. Page 0 is skipped while autoLoad is
                // false; each run then sets autoLoad false after page 0 and true after any other
                // page, so a return to page 0 after other pages is counted.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (autoLoad || position != 0) {
                            adConfig.getAd_list().get(position).setShown(true);
                            AdApi.sendStat(getActivity(),adConfig.getAd_list().get(position).getAdToken(),adConfig.getAd_list().get(position).getAdId(),"1");
                        }
                        autoLoad = position == 0 ? false : true;
                    }
                }, displayDuration/2);
                // With 3 ads this fires at index 2, and the reload waits one full delay so the
                // last page still gets its display time.
                if (position == adConfig.getAd_list().size() -1) {
                    // 该播完了，开始定时器，重新向服务器请求数据
                    handler.postDelayed(rollRunnable, displayDuration);


                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        banner.start();

    }

    /**
     * Inflates the banner layout and wires the close view through setViewCloseAdd; initView relies
     * on closeView and bannerLayout being set here.
     */
    @Override
    protected void onInit() {
        super.onInit();
        setContentView(R.layout.lib_ad_view_banner);
        closeView = (CloseADView) findViewById(R.id.iv_close);
        bannerLayout = (LinearLayout) findViewById(R.id.ll_bananer);
        setViewCloseAdd(closeView);
    }

    @Override
    public void initView() {
        // Cancelling by class name drops an earlier request still in flight, so a refresh from
        // rollRunnable does not leave two responses rebuilding the banner.
        RequestManager.getInstance().cancelByTag(getClass().getName());
        // The ids saved under "buttonadids" by the previous response go out with this request and
        // are replaced once the new response parses.
        AdApi.requestOrder(getActivity(), getADParam(), AdRecord.getRecordString("buttonadids"), getClass().getName(),
                new ActCallback<ADMEncodeMpdel>() {
                    @Override
                    public void onDataLoaded(ADMEncodeMpdel data) {
                        encodedModel = data;

                        if (hasEncodedData()) {
                            // The payload is split on commas, and its first two pieces are passed
                            // with the app secret to the native decrypt; the bytes become a string
                            // in the platform charset and are URL-decoded before parsing.
                            String[] split = data.getData().split(",");
                            byte[] bs = JniUtil.jniDecrypt(split[0], ADManager.getInstance().getAppSecret(), split[1]);
                            String description = new String(bs);
                            String decode = java.net.URLDecoder.decode(description);
                            NewADMpdel mpdel = AdUtils.parseNewAdModel(decode);
                            adConfig = mpdel;

                            FrameLayout.LayoutParams layoutParams = null;
                            // A custom height is used only when the first ratio exists and is
                            // non-zero: 1080 px of screen width times 0.3 gives 324 px in
                            // portrait, while landscape multiplies by index 1.
                            if (mpdel.getBanner_high() != null && mpdel.getBanner_high().size() != 0
                                    && mpdel.getBanner_high().get(0) != 0) {

                                if (AdRecord.isPortrait(getActivity())) {
                                    // 竖屏
                                    layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (AdUtils.getScreenWidth(getActivity()) * mpdel
                                            .getBanner_high().get(0)));
                                } else {
                                    // 横屏
                                    layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (AdUtils.getScreenWidth(getActivity()) * mpdel
                                            .getBanner_high().get(1)));
                                }
                            } else {
                                // Without a usable ratio, the banner falls back to a fixed height
                                // of 150 pixels.
                                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 150);
                            }
                            // Set before the banner is built or updated, so the stat and reload
                            // delays in the page listener follow this response.
                            displayDuration = mpdel.getRoll_time();
                            bannerLayout.setLayoutParams(layoutParams);
                            images.clear();
                            images = new ArrayList<String>();
                            // The close view is only ever made visible here and never hidden, so
                            // once shown it stays visible across reloads.
                            if (mpdel.getIs_show__close().equals("1")) {
                                closeView.setVisibility(View.VISIBLE);
                            }
                            // Portrait uses each ad's content image and landscape its button
                            // image, keeping list order so banner positions match ad list indexes.
                            if (AdRecord.isPortrait(getActivity())) {
                                // 竖屏
                                for (int i = 0; i < mpdel.getAd_list().size(); i++) {
                                    String imageUrl = mpdel.getAd_list().get(i).getContentImageUrl();
                                    images.add(imageUrl);
                                }
                            } else {
                                // 横屏
                                for (int i = 0; i < mpdel.getAd_list().size(); i++) {
                                    String imageUrl = mpdel.getAd_list().get(i).getButtonImageUrl();
                                    images.add(imageUrl);
                                }
                            }
                            AdRecord.putStringRecord("buttonadids", mpdel.getAd_ids());
                            // When closeEnabled is true the banner is configured from scratch;
                            // otherwise the existing banner only receives the new image list
                            // through update.
                            if (closeEnabled) {
                                setupBanner(images);
                            } else {
                                banner.update(images);
                            }
                            if (firstLoad) {
                                notifyVisible();
                            }
                            firstLoad = false;
                        } else {
                            // A null response counts as a failure: the listener is told and the ad
                            // is closed.
                            if (listener != null) {
                                listener.onFailed("Image loading failed");
                            }
                            closeAD();
                        }
                    }

                    @Override
                    public void onBusinessFailed(String errorResponse) {
                        super.onBusinessFailed(errorResponse);
                        if (listener != null) {
                            listener.onFailed(errorResponse);
                        }
                    }
                });
    }

    /**
     * Subclasses can override this to change what counts as usable data; by default any non-null
     * response does.
     */
    protected boolean hasEncodedData() {
        return encodedModel != null;
    }

    /**
     * Ad kind sent with the request; ContentBannerADView sends 3 instead.
     */
    protected int getADParam() {
        return 1;
    }

    /**
     * 反注册
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing rollRunnable stops the refresh loop from calling initView after the view has
        // left the window.
        handler.removeCallbacks(rollRunnable);
    }

    /**
     * Each run starts a new request, and the next selection of the last page schedules it again,
     * which forms the refresh loop.
     */
    Runnable rollRunnable = new Runnable() {

        @Override
        public void run() {
            initView();
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Regaining focus restarts autoplay and jumps back to the page stored in adType; losing
        // focus only stops autoplay and leaves the page as it is.
        if (hasWindowFocus) {
            if (banner != null) {
                banner.start();
                banner.setViewPagerCurrentItem(adType);
            }
        } else {
            if (banner != null) {
                banner.stopAutoPlay();
            }
        }

    }

}
