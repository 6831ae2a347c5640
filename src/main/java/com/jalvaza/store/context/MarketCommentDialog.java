/*
 * Shows a dialog with three buttons. One opens this app's details page in a store app, one opens
 * an in-app help screen, and one turns the dialog off through a stored launcher setting. Each
 * button dismisses the dialog once its action has run.
 */
package com.jalvaza.store.context;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.jalvaza.gn.R;
import com.jalvaza.store.LauncherSettings;
import com.jalvaza.store.util.StoreUtils;

public class MarketCommentDialog extends Dialog implements OnClickListener{

	private Context context;
	private Button commentButton,feedbackButton,neverShowButton;
	/**
	 * The context is kept for starting activities and for checking installed packages. The layout
	 * must contain all three button ids, because each button gets this dialog as its click
	 * listener.
	 */
	public MarketCommentDialog(Context context) {
		super(context, R.style.DownloadAppDialog);
		this.context = context;
		setContentView(R.layout.market_comment_dialog);
		commentButton = (Button) findViewById(R.id.market_comment);
		feedbackButton = (Button) findViewById(R.id.market_feedback);
		neverShowButton = (Button) findViewById(R.id.market_nevershow);
		commentButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
		neverShowButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.market_comment:
			// The market scheme carries this app's package name, so any app that handles it can
			// show this app's page. NEW_TASK is added because the context may not be an activity.
			Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// prefer the first installed store from the list
			String marketPkg = "";
			boolean marketExist = false;
			for(String pkg : MARKET_PKGS){
				if(StoreUtils.isPackageInstalled(context, pkg)){
					marketExist = true;
					marketPkg = pkg;
					break;
				}
			}
			// When no listed store is installed, the intent stays implicit and the system picks a
			// handler. If nothing handles it, startActivity throws and the short toast is shown
			// instead.
			if(marketExist){
				it.setPackage(marketPkg);
			}
			try {
				context.startActivity(it);
			} catch (Exception e) {
				Toast.makeText(context, "未安装任何应用商店", Toast.LENGTH_SHORT).show();
			}
			
			dismiss();
			break;
		case R.id.market_feedback:
			Intent intent = new Intent(context, HelpAnswerOlActivity.class);
			context.startActivity(intent);
			dismiss();
			break;
		case R.id.market_nevershow:
			// Stores the opt-out so that code reading this setting can stop offering the dialog.
			LauncherSettings.setMarketCommentDialogShow(context, false);
			dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * This is an instance field, so each dialog builds its own array. Its order decides which
	 * installed store wins.
	 */
	String[] MARKET_PKGS = new String[] { "com.huawei.appmarket", "com.oppo.market", 
			"com.xiaomi.market", "com.tencent.android.qqdownloader", "com.baidu.appsearch",
			"com.qihoo.appstore", "com.gionee.aora.market", "com.pp.assistant", 
			"com.lenovo.leos.appstore", "com.letv.app.appstore", "com.yulong.android.coolmart", 
			"com.wandoujia.phoenix2"};

}
