package com.jalvaza.store.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.utils.ToastUtil2;
import com.jalvaza.store.StoreApiUrls;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.config.StoreConfig;

/**
 * 评论或回复输入框：提交到服务器，成功后回调ReplyListener.onReply
 */
public class ReplyDialog extends Dialog implements View.OnClickListener {

	public interface ReplyListener {
		void onReply(String content);
	}

	private Context owner;
	private ReplyListener listener;
	private int resourceId;
	private int type;
	private String title;
	private int replyUserId;
	private boolean ratingVisible = true;
	private EditText contentEdit;
	private RatingBar ratingBar;

	/** 评论资源，replyUserId为资源作者 */
	public ReplyDialog(Context context, ReplyListener listener, int resourceId, int type, int theme, int replyUserId) {
		this(context, listener, resourceId, type, theme, null, replyUserId);
	}

	/** 回复某个用户，title如“回复：某某” */
	public ReplyDialog(Context context, ReplyListener listener, int resourceId, int type, int theme, String title,
			int replyUserId) {
		super(context, theme);
		this.owner = context;
		this.listener = listener;
		this.resourceId = resourceId;
		this.type = type;
		this.title = title;
		this.replyUserId = replyUserId;
	}

	public void setRatingVisible(boolean visible) {
		ratingVisible = visible;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reply_dialog);
		contentEdit = (EditText) findViewById(R.id.reply_content);
		ratingBar = (RatingBar) findViewById(R.id.reply_rating);
		ratingBar.setVisibility(ratingVisible ? View.VISIBLE : View.GONE);
		if (title != null) {
			((TextView) findViewById(R.id.reply_title)).setText(title);
		}
		findViewById(R.id.reply_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		final String content = contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtil2.showToast(owner, "评论内容不能为空");
			return;
		}
		final int star = (int) ratingBar.getRating();
		final int userId = PackageCache.userInfo == null ? 0 : PackageCache.userInfo.id;
		final Context context = owner;
		final Handler handler = new Handler();
		v.setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = StoreApiUrls.postComment(context, userId, resourceId, type, StoreConfig.deviceId,
						star, content, replyUserId, title == null ? 0 : 1);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result == null) {
							v.setEnabled(true);
							ToastUtil2.showToast(context, "评论失败，请检查网络");
							return;
						}
						dismiss();
						listener.onReply(content);
					}
				});
			}
		}).start();
	}
}
