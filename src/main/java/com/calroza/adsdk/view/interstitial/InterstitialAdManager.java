/*
 * Loads interstitial ads from an ad server, queues one view per returned ad that has an image, and
 * shows them one at a time in a shared dialog. loadAd posts a request, and onRequestComplete
 * parses the reply into InterstitialAdView instances appended to adViews. showAd takes the head of
 * that queue, reports the impression and attaches touch, click and close handlers. The touch
 * handler writes press and release coordinates into the shared location object, which the click
 * handler substitutes into tracking and landing URLs before acting on the ad's action type. The
 * inherited fields isLoad, requestFileCnt and cnt gate and count requests across calls.
 */
package com.calroza.adsdk.view.interstitial;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InterstitialAdManager extends AdManager implements HttpUtils.CallBack {

    /**
     * Views waiting to be shown: onRequestComplete appends to the end and pollAdView removes from
     * the front.
     */
    private List<InterstitialAdView> adViews=new ArrayList<>();
    /**
     * Created lazily by getDialog and reused by every showAd, so each show replaces the content of
     * this same dialog.
     */
    private Dialog dialog;
    /**
     * Last touch on an ad image, shared by all ads this manager shows. Down values are relative to
     * the view (getX) while up values are screen coordinates (getRawX); a value of 0 is treated as
     * unset and written as -999 into URLs.
     */
    private Location location=new Location();

    public InterstitialAdManager(Context mContext,String adverId) {
        super(mContext);
        this.mContext=mContext;
        this.adverId=adverId;

    }


    /**
     * Touches outside the dialog do not dismiss it, so the close image wired in showAd is the
     * dialog's own way to close.
     */
    private Dialog getDialog() {
        if (dialog == null) {
            dialog = new Dialog(mContext, android.R.style.Theme_Holo_Dialog_NoActionBar);
            dialog.setCanceledOnTouchOutside(false);
        }
        return dialog;
    }


    /**
     * With one or no views queued it asks loadAd for more, but the reply arrives asynchronously,
     * so the result comes from what is already queued. Example: with one view queued, a request
     * starts, that view is returned and the queue is left empty; with none queued, null is
     * returned.
     */
    private InterstitialAdView pollAdView() {
        if(adViews.size()<=1){
            loadAd();
        }
        if(adViews.size()==0)
        {
            return null;
        }
        InterstitialAdView view = adViews.get(0);
        adViews.remove(view);
        return view;
    }

    @Override
    protected ADRequestModel getRequestModel() {
        if(requestModel==null){

            requestModel= new ADRequestModel(mContext,adverId,getPid(),2,0);
        }
        return requestModel;
    }

    /**
     * isLoad allows only one request in flight, and onRequestComplete clears it. Once
     * requestFileCnt reaches 10, the flag set just before the check stays true, so every later
     * call returns here and only the first of them reaches onFailure.
     */
    public void loadAd() {
        try {
            if (!isLoad) {
                isLoad=true;
                if (requestFileCnt >= 10) {

                    if (onAdListener != null) {
                        onAdListener.onFailure("interstitial ad load fail");
                    }
                    return;
                }

                // cnt counts the non-empty replies so far and goes out with each request.
                Map<String,Object> params= RequestParamUtils.getParams(getRequestModel(),null, Constant.REQUEST_TYPE.INIT_AD,cnt);
                if(onAdListener!=null){
                    onAdListener.onRequest();
                }
                LogUtils.i(params);
                // The reply comes back through onRequestComplete on this instance.
                HttpUtils.doPostAsyn("https://ga.a.adserver.example/", params, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onRequestComplete(String result) {
        // Cleared first so that any path below, including the retry on an empty body, can start a
        // new request.
        isLoad=false;
        LogUtils.i("请求返回参数====" + result);
        // Bodies "1" to "4" are treated as server error codes: they go to onFailure as they are
        // and do not add to requestFileCnt.
        if(TextUtils.equals("1",result)||TextUtils.equals("2",result)||TextUtils.equals("3",result)||TextUtils.equals("4",result)){
            if(onAdListener!=null){
                onAdListener.onFailure("error code "+result);
            }
            return;
        }
        // An empty body counts as a failed attempt and retries at once. Example: at requestFileCnt
        // 9 an empty reply makes it 10, so isLoad is set and loading stops without a listener
        // call.
        if (TextUtils.isEmpty(result)) {
            requestFileCnt++;
            if (requestFileCnt >= 10) {
                isLoad=true;
                return;
            }

            loadAd();

        } else {
            // Counts every non-empty reply that is not an error code, including one that cannot be
            // parsed.
            cnt++;
            // An unparseable reply counts as a failed attempt but, unlike an empty one, is not
            // retried.
            if (JSONUtils.getModelByJson(result) == null) {
                requestFileCnt++;
                if(onAdListener!=null){
                    onAdListener.onFailure("interstitial ad is null");
                }
                return;
            }
            responseModel= JSONUtils.getModelByJson(result);

            if (responseModel != null && responseModel.getAl()!=null && responseModel.getAl().size()>0) {


                // The ADModel is stored on the image view's tag under a resource-id key so that
                // showAd and clickListener can read it back.
                for (ADModel adModel : responseModel.getAl()) {

                    InterstitialAdView adView=new InterstitialAdView(mContext);
                    ImageView adImageView = adView.getAdimageView();

                    adImageView.setTag(R.string.abc_action_bar_home_description, adModel);
                    // Ads without an image URL are skipped and their new view dropped; onSuccess
                    // below still fires even if every ad was skipped.
                    if(TextUtils.isEmpty(adModel.getPi())){
                        continue;
                    }
                    String adImg=adModel.getPi();
                    // The image loads asynchronously, so the view is queued before its picture
                    // arrives.
                    ImageLoader.getInstance().loadImage(adImg, adImageView,true);
                    adViews.add(adView);
                }

                if(onAdListener!=null){
                    onAdListener.onSuccess();
                }
            } else {
                // A reply with no ads counts as a failed attempt without a retry.
                requestFileCnt++;
                if(onAdListener!=null){
                    onAdListener.onFailure("interstitial ad is null");
                }
            }
        }
    }

    public void setOnAdListener(OnAdListener onAdListener) {
        this.onAdListener=onAdListener;
    }

    /**
     * If the queue is empty it returns without showing anything, apart from the refill request
     * pollAdView may start.
     */
    public void showAd() {


        InterstitialAdView view = pollAdView();
        if(view==null)
        {
            return;
        }
        getDialog().setContentView(view);

        ImageView adimage = view.getAdimageView();
        adimage.setOnClickListener(clickListener);
        // Returning false leaves the event to continue, so clickListener still gets the click
        // after the coordinates are recorded.
        adimage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {


                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        location.down_x=event.getX();
                        location.down_y=event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        location.up_x=event.getRawX();
                        location.up_y=event.getRawY();
                        break;
                }
                return false;
            }
        });
        // The close image dismisses the dialog and calls onClose only while the dialog is showing.
        view.getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (getDialog() != null && getDialog().isShowing()) {
                        getDialog().dismiss();
                        if(onAdListener!=null){
                            onAdListener.onClose();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            getDialog().show();
            // getT comes from responseModel, which every successful load replaces, so it reflects
            // the latest reply rather than the one this view came from.
            ADModel adModel= (ADModel) adimage.getTag(R.string.abc_action_bar_home_description);
            Map<String,Object> params= RequestParamUtils.getParams(getRequestModel(),adModel, Constant.REQUEST_TYPE.SHOW_REPORT_AD,responseModel.getT());
            LogUtils.i("logo========" + adModel.getAlogo());
            // getAtext is used as an image URL for the ad icon.
            ImageLoader.getInstance().loadImage(adModel.getAtext(),view.getAdIcon(),true);

            ImageLoader.getInstance().loadImage(adModel.getAlogo(),view.getIcon(),true);

            // Impression report; no callback handles the reply.
            HttpUtils.doGetAsyn("https://s.r.adserver.example/", params, null);

            // Each third-party monitor with a non-empty s URL gets its own GET.
            if(adModel.getMo()!=null&&adModel.getMo().size()>0){
                for(MoModel mo:adModel.getMo()){
                    if(!TextUtils.isEmpty(mo.getS())){
                        HttpUtils.doGetAsyn(mo.getS(),null,null);
                    }
                }
            }

            if (onAdListener != null) {
                onAdListener.onShow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



    }


    /**
     * One listener shared by every shown ad image; it finds the ad through the view's tag.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Keep
        public void onClick(View v) {
            ADModel ol = (ADModel) v.getTag(R.string.abc_action_bar_home_description);

            // Click reports go out only on the first click of each ADModel; later clicks still
            // perform the ad's action.
            if(!ol.isClick()){
                ol.setClick(true);
                //上报点击
                Map<String,Object> params= RequestParamUtils.getParams(getRequestModel(),ol, Constant.REQUEST_TYPE.CLICK_REPORT_AD,responseModel.getT());
                HttpUtils.doGetAsyn("https://c.r.adserver.example/",params,null);

                if(ol.getMo()!=null&&ol.getMo().size()>0) {
                    for (MoModel mo : ol.getMo()) {

                        if (!TextUtils.isEmpty(mo.getC())) {
                            // Placeholders are replaced only when getS is 1, and the result is
                            // stored back with setC, so the first click's coordinates stay in the
                            // URL. Example: an unset down_x of 0 becomes "-999.0", and 12.5
                            // becomes "12.5".
                            if(ol.getS()==1){
                                mo.setC(mo.getC().replace("[down_x]",String.valueOf(location.down_x==0?-999:location.down_x))
                                        .replace("[down_y]",String.valueOf(location.down_y==0?-999:location.down_y))
                                        .replace("[up_x]",String.valueOf(location.up_x==0?-999:location.up_x))
                                        .replace("[up_y]",String.valueOf(location.up_y==0?-999:location.up_y)));
                            }
                            HttpUtils.doGetAsyn(mo.getC(), null, null);
                        }
                    }
                }
            }



            int type = ol.getA();
            Intent intent=null;

            if(onAdListener!=null){
                onAdListener.onClick(type);
            }

            LogUtils.i(">>>>>>>>>>>>>>type===" + type);
            switch (type) {
                case 1:
                    if(ol.getS()==1){
                        ol.setCu(ol.getCu().replace("[down_x]",String.valueOf(location.down_x==0?-999:location.down_x))
                                .replace("[down_y]",String.valueOf(location.down_y==0?-999:location.down_y))
                                .replace("[up_x]",String.valueOf(location.up_x==0?-999:location.up_x))
                                .replace("[up_y]",String.valueOf(location.up_y==0?-999:location.up_y)));
                    }

                    if(ol.getWb()==1){
                        intent = new Intent(mContext,AdActivity.class);
                        intent.putExtra("URL",ol.getCu());
                    }else if(!ol.getCu().startsWith("http://")&&!ol.getCu().startsWith("https://")){
                        intent = new Intent("android.intent.action.VIEW", Uri.parse("http://" +ol.getCu()));
                    }else {
                        intent = new Intent("android.intent.action.VIEW", Uri.parse(ol.getCu()));
                    }
                    break;
                case 2:
                    // Dials getPh directly using the call action.
                    intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + ol.getPh()));
                    break;
                case 3:
                    // Opens an SMS to getPh with getMe as the body.
                    intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + ol.getPh()));
                    intent.putExtra("sms_body", ol.getMe());
                    break;
                case 4:
                    // getEm is parsed as the whole URI, so it has to carry its own scheme such as
                    // mailto.
                    intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse(ol.getEm()));
                    intent.putExtra(Intent.EXTRA_SUBJECT, "");
                    intent.putExtra(Intent.EXTRA_TEXT, ol.getMe());
                    break;

                // Deep link: on success only the cd monitors are reported, with coordinates
                // substituted, and no intent is built. On failure it falls back to the case 1
                // landing logic without coordinate substitution; an empty dplurl does nothing.
                case 9:
                    //DeepLink处理
                    if(!TextUtils.isEmpty(ol.getDplurl())){

                        boolean deeplinkSuccess= DeepLinkUtil.dealDeepLink(ol.getDplurl(),mContext);
                        if(deeplinkSuccess){
                            if(ol.getMo()!=null){
                                for(MoModel mo:ol.getMo()){
                                    if(!TextUtils.isEmpty(mo.getCd())){
                                        mo.setCd(mo.getCd().replace("[down_x]",String.valueOf(location.down_x==0?-999:location.down_x))
                                                .replace("[down_y]",String.valueOf(location.down_y==0?-999:location.down_y))
                                                .replace("[up_x]",String.valueOf(location.up_x==0?-999:location.up_x))
                                                .replace("[up_y]",String.valueOf(location.up_y==0?-999:location.up_y)));
                                        HttpUtils.doGetAsyn(mo.getCd(),null,null);
                                    }
                                }
                            }
                        }else{
                            if(ol.getWb()==1){
                                intent = new Intent(mContext,AdActivity.class);
                                intent.putExtra("URL",ol.getCu());
                            }else if(!ol.getCu().startsWith("http://")&&!ol.getCu().startsWith("https://")){
                                intent = new Intent("android.intent.action.VIEW", Uri.parse("http://" +ol.getCu()));
                            }else {
                                intent = new Intent("android.intent.action.VIEW", Uri.parse(ol.getCu()));
                            }
                        }
                    }
                    break;
                // Download: an installed package is simply opened. A gdt ad without a click id
                // first resolves its URL (coordinates substituted regardless of getS); on ret 0 it
                // stores the returned link and click id, reports download_start with that id and
                // starts DownUtil. Other ads report download_start and start DownUtil directly.
                case 5:
                    if (!DeviceUtils.isInstalled(mContext, ol.getPn())) {
                        //上报下载
                        if("gdt".equals(ol.getUnion())){
                            if(TextUtils.isEmpty(ol.getGdtclickid())){
                                ol.setCu(ol.getCu().replace("[down_x]",String.valueOf(location.down_x==0?-999:location.down_x))
                                        .replace("[down_y]",String.valueOf(location.down_y==0?-999:location.down_y))
                                        .replace("[up_x]",String.valueOf(location.up_x==0?-999:location.up_x))
                                        .replace("[up_y]",String.valueOf(location.up_y==0?-999:location.up_y)));

                                HttpUtils.doGetAsyn(ol.getCu(), null, new HttpUtils.CallBack() {
                                    @Override
                                    public void onRequestComplete(String result) {
                                        LogUtils.i("DownUtils","result===="+result);
                                        GdtModel data=JSONUtils.getGdtModel(result);
                                        if(data.ret==0){
                                            LogUtils.i("DownUtils","dstlink==="+data.data.dstlink);
                                            ol.setCu(data.data.dstlink);
                                            ol.setGdtclickid(data.data.clickid);
                                            if (ol.getMo() != null && ol.getMo().size() > 0) {
                                                for (MoModel mo : ol.getMo()) {
                                                    if (!TextUtils.isEmpty(mo.getDl())) {

                                                        HttpUtils.doGetAsyn(JSONUtils.getDownLink(mo.getDl()).download_start.replace("[clickid]",ol.getGdtclickid()),null,null);
                                                    }
                                                }
                                            }

                                            Intent intent=new Intent(mContext,DownUtil.class);
                                            Bundle b=new Bundle();
                                            b.putParcelable("AL",ol);
                                            intent.putExtras(b);
                                            mContext.startService(intent);
                                        }
                                    }
                                });
                                // Returns before the reply arrives, so for this path the service
                                // starts only inside the callback.
                                return;
                            }
                        }else{
                            if(ol.getS()==1){
                                ol.setCu(ol.getCu().replace("[down_x]",String.valueOf(location.down_x==0?-999:location.down_x))
                                        .replace("[down_y]",String.valueOf(location.down_y==0?-999:location.down_y))
                                        .replace("[up_x]",String.valueOf(location.up_x==0?-999:location.up_x))
                                        .replace("[up_y]",String.valueOf(location.up_y==0?-999:location.up_y)));
                            }
                            if (ol.getMo() != null && ol.getMo().size() > 0) {
                                for (MoModel mo : ol.getMo()) {
                                    if (!TextUtils.isEmpty(mo.getDl())) {

                                        HttpUtils.doGetAsyn(JSONUtils.getDownLink(mo.getDl()).download_start,null,null);
                                    }
                                }
                            }
                        }


                        // Reached by gdt ads that already have a click id, using the stored URL,
                        // and by every non-gdt download.
                        Intent intent1=new Intent(mContext,DownUtil.class);
                        Bundle b=new Bundle();
                        b.putParcelable("AL",ol);
                        intent1.putExtras(b);
                        mContext.startService(intent1);
                        return;
                    } else {
                        Utils.openApp(mContext, ol.getPn());
                    }
                    break;
                case 6:
                    // Opens getCu as given, with no scheme fix and no coordinate substitution.
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(ol.getCu()));
                    break;

            }
            // Types not listed above, and handled deep links or downloads, leave intent null;
            // failures to start an activity are only printed.
            if (intent != null) {
                try {
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    };
}
