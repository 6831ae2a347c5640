package com.raltedex.lib.ad.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selvodor.sdk.util.JniUtil;
import com.raltedex.lib.ad.ADManager;
import com.raltedex.lib.ad.R;
import com.raltedex.lib.ad.api.AdApi;
import com.raltedex.lib.ad.helper.AdUtils;
import com.raltedex.lib.ad.model.ADMEncodeMpdel;
import com.raltedex.lib.ad.model.NewADMpdel;
import com.raltedex.lib.ad.record.AdRecord;
import com.raltedex.lib.ad.request.handler.ActCallback;
import com.raltedex.lib.ad.view.base.BaseADDialog;
import com.raltedex.lib.ad.view.widget.CloseADView;

/**
 * 插屏（对话框）广告
 */
public class AdDialogView extends BaseADDialog {

    private final Activity activity;
    private ImageView imageView;
    private NewADMpdel.AdItem adItem;

    public AdDialogView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_ad_view_dialog);
        imageView = (ImageView) findViewById(R.id.iv_image);
        setCloseView((CloseADView) findViewById(R.id.iv_close));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adItem != null) {
                    handleClick(activity, adItem);
                    dismiss();
                }
            }
        });
    }

    @Override
    protected void onShowContent() {
        AdApi.requestOrder(activity, 5, AdRecord.getRecordString("dialogadids"), getClass().getName(),
                new ActCallback<ADMEncodeMpdel>() {
                    @Override
                    public void onDataLoaded(ADMEncodeMpdel data) {
                        String[] split = data.getData().split(",");
                        byte[] bs = JniUtil.jniDecrypt(split[0], ADManager.getInstance().getAppSecret(), split[1]);
                        NewADMpdel mpdel = AdUtils.parseNewAdModel(java.net.URLDecoder.decode(new String(bs)));
                        if (mpdel.getAd_list() == null || mpdel.getAd_list().isEmpty()) {
                            onBusinessFailed("no ad");
                            return;
                        }
                        AdRecord.putStringRecord("dialogadids", mpdel.getAd_ids());
                        adItem = mpdel.getAd_list().get(0);
                        Glide.with(activity).load(adItem.getContentImageUrl()).into(imageView);
                        AdApi.sendStat(activity, adItem.getAdToken(), adItem.getAdId(), "1");
                        if (listener != null) {
                            listener.onADVisible();
                        }
                    }

                    @Override
                    public void onBusinessFailed(String errorResponse) {
                        super.onBusinessFailed(errorResponse);
                        if (listener != null) {
                            listener.onFailed(errorResponse);
                        }
                        dismiss();
                    }
                });
    }

    @Override
    protected void onDismissContent() {
        if (listener != null) {
            listener.onADInvisible();
        }
    }
}
