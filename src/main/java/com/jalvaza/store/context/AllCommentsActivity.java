/*
 * Shows all comments on a resource, fetched 20 per page, with a reply bar and reply actions on
 * single comments. loadNextPage fetches and parses a page with Gson on a worker thread and reports
 * back through handler: arg1 4 carries the parsed list, and arg1 3 signals failure. The handler
 * appends the list to comments on the main thread and creates the CommentAdapter on the first
 * success. Scrolling near the end requests the next page while loadingMore is false, and onReply
 * clears the list and reloads from page 1. Replying and opening user profiles are gated on the
 * login state held by UserApi and PackageCache.
 */
package com.jalvaza.store.context;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvaza.gn.R;
import com.example.imageloader.utils.FileProviderUtils;
import com.jalvaza.launcher3d.utils.ToastUtil2;
import com.jalvaza.store.StoreApiUrls;
import com.jalvaza.store.UserApi;
import com.jalvaza.store.adapter.CommentAdapter;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.model.Comment;
import com.jalvaza.store.model.CommentList;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;
import com.jalvaza.store.view.ReplyDialog;
import com.example.zzb.screenlock.views.TextDialog;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;

/**
 * 
 * 说明 显示所有评论
 */
public class AllCommentsActivity extends Activity implements
		View.OnClickListener, ReplyDialog.ReplyListener {
	private ImageView backButton;
	private ListView commentList;
	private Button replyButton;
	private TextView commentCountText;

	private CommentAdapter commentAdapter;
	private int resourceId;
	private int authorId;
	ReplyDialog replyDialog;
	/**
	 * Next page to request, starting at 1; the worker increments it after every fetch, whether the
	 * fetch succeeds or not.
	 */
	private int pageIndex = 1;
	/**
	 * Blocks overlapping scroll-triggered loads; it is set before such a load and cleared by every
	 * handler message.
	 */
	private boolean loadingMore = false;
	public ArrayList<Comment> comments = new ArrayList<Comment>();
	private int diyResourceId = 0;
	/**
	 * The total reported by the server; it is written on the worker thread and read on the main
	 * thread.
	 */
	private int totalCount;
	private View loadingLayout;
	private View replyLayout;
	private View.OnClickListener replyClickListener ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allcomments_layout);
		Intent intent = getIntent();
		// This spacer view is sized to the status bar offset so the content starts below the
		// status bar.
		ImageView imagePading = (ImageView) findViewById(R.id.image_padding_allcomment);
		LinearLayout.LayoutParams paraViews = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				FileProviderUtils.getStatusBarOffset(this));
		imagePading.setLayoutParams(paraViews);
		// Missing extras default to 0.
		resourceId = intent.getIntExtra("ResourceId", 0);
		diyResourceId = intent.getIntExtra("diy_recourse", 0);
		authorId = intent.getIntExtra("author_id", 0);
		commentCountText = (TextView) findViewById(R.id.txt_num);
		backButton = (ImageView) findViewById(R.id.iv_back);
		replyButton = (Button) findViewById(R.id.btn_reply);
		commentList = (ListView) findViewById(R.id.commentslist);
		loadingLayout = findViewById(R.id.loading_layout);
		replyLayout = findViewById(R.id.reply_layout);
		
		replyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		
				// Whichever dialog button is pressed fills in "login" before the same analytics
				// event is sent.
				final HashMap<String, String> params = new HashMap<String, String>();
				// When the user is not logged in, a dialog offers to log in; choosing to skip
				// still opens the reply dialog.
				if (!UserApi.isLoggedIn()||PackageCache.userInfo==null
						||PackageCache.userInfo.id==0) {
					TextDialog textDialog = new TextDialog(
							AllCommentsActivity.this, "提示：",
							"为营造更好的交流环境，以及响应国家相关政策，您需要登录之后才能进行评论");
					final TextDialog loginDialog = textDialog;
					textDialog.setConfirmButton("马上登录",
							new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									loginDialog.dismissWithAnimation();
									ShowWallpaperFragmentActivty.getInstance()
											.openLogin();
									params.put("login", "true");
									MobclickAgent.onEvent(
											AllCommentsActivity.this,
											"click_comment_icon", params);
								}
							});
					final TextDialog skipDialog = textDialog;
					textDialog.setCancelButton("暂不登录", new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							skipDialog.dismissWithAnimation();
							params.put("login", "false");
							MobclickAgent.onEvent(AllCommentsActivity.this,
									"click_comment_icon", params);
							replyDialog = new ReplyDialog(
									AllCommentsActivity.this,
									AllCommentsActivity.this, resourceId,
									diyResourceId, R.style.MyDialog, authorId);
							replyDialog.show();
						}
					});
					textDialog.show();

					return;
				} else {
					replyDialog = new ReplyDialog(AllCommentsActivity.this,
							AllCommentsActivity.this, resourceId, diyResourceId,
							R.style.MyDialog, authorId);
					replyDialog.show();
				}

			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		commentList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// nothing

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 滚动到倒数第三条时加载更多
				if (!loadingMore
						&& view.getLastVisiblePosition() == (comments.size() - 3)
						&& comments.size() < totalCount) {
					loadingMore = true;
					loadNextPage();
				}

			}
		});
		replyClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The clicked view carries its Comment under the R.id.TAG_ID key.
				Comment comment = (Comment)v.getTag(R.id.TAG_ID);
				
				if(PackageCache.userInfo==null ||PackageCache.userInfo.id==0||!UserApi.isLoggedIn()){
					Toast.makeText(AllCommentsActivity.this, R.string.please_login,
							Toast.LENGTH_SHORT).show();
					
					 ShowWallpaperFragmentActivty.getInstance().openUserCenter();
				}else{
					// A diy_usid of 0 is refused, and so is the current user's own id, so the
					// reply dialog opens only for some other non-zero id.
					if (comment.diy_usid == 0) {
						
						
						Toast.makeText(AllCommentsActivity.this,R.string.tourists_cannot_be_undone, Toast.LENGTH_LONG).show();
						
						return;
					}
					if (comment.diy_usid == PackageCache.userInfo.id) {
						Toast.makeText(AllCommentsActivity.this, R.string.Oneself_cannot_be_undone, Toast.LENGTH_LONG).show();
						return;
					}
					replyDialog = new ReplyDialog(AllCommentsActivity.this,
							AllCommentsActivity.this, resourceId, diyResourceId,
							R.style.MyDialog, "回复："+comment.userName, comment.diy_usid);
					replyDialog.show();
				}
							
			}
		};
		// 加载第一页
		showLoading();
		loadNextPage();
	}

	private void loadNextPage() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// The message is obtained from the handler so that sending it delivers it to the
				// main thread.
				Message msg = handler.obtainMessage();

				String json = StoreApiUrls.fetchComments(
						AllCommentsActivity.this, resourceId, diyResourceId,
						pageIndex, 20);
				pageIndex++;
				if (json == null) {
					msg.arg1 = 3;
					handler.sendMessage(msg);
				} else {
					Gson gson = new Gson();

					try {
						CommentList result = gson.fromJson(
								json,
								CommentList.class);

						// A null result or a null list is treated as a failure.
						if (result == null || result.list == null) {
							msg.arg1 = 3;
							handler.sendMessage(msg);
							return;
						}
						// totalCount is set before the message is sent, so the handler reads the
						// new total.
						totalCount = result.getTotal();
						// 动态评论更新（在主线程加入列表）
						msg.obj = result.list;

						msg.arg1 = 4;
						handler.sendMessage(msg);

					} catch (Exception e) {
						e.printStackTrace();
						msg.arg1 = 3;
						handler.sendMessage(msg);
					}
				}

			}
		}).start();

	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that creates it, here the main
	 * thread during activity construction, so handleMessage can touch views.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int result = msg.arg1;
			// Reset on every message, failures included, so a later scroll can retry.
			loadingMore = false;
			switch (result) {
			// Codes 1 and 2 are accepted but do nothing.
			case 1:
				break;
			case 2:
				break;
			case 3:
				showContent();
				ToastUtil2.showToast(AllCommentsActivity.this, "评论加载失败");
				break;
			case 4:
				// The worker sends only a List of Comment with code 4, which makes this cast hold.
				comments.addAll((List<Comment>) msg.obj);
				showContent();
				commentCountText.setText(getString(R.string.comment_num) + "("
						+ totalCount + ")");

				// The adapter is created once, on the first successful page; later pages only
				// notify it.
				if (commentList.getAdapter() == null) {
					commentAdapter = new CommentAdapter(
							AllCommentsActivity.this, comments, authorId,AllCommentsActivity.this, replyClickListener);
					commentList.setAdapter(commentAdapter);
				} else {
					commentAdapter.notifyDataSetChanged();
				}
				break;

			}
		}
	};

	private void showContent() {
		loadingLayout.setVisibility(View.GONE);
		replyLayout.setVisibility(View.VISIBLE);
		commentList.setVisibility(View.VISIBLE);
	}

	private void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		replyLayout.setVisibility(View.GONE);
		commentList.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (!UserApi.isLoggedIn()||PackageCache.userInfo==null
				||PackageCache.userInfo.id==0) {
			ToastUtil2.showToast(this, "登录之后才可查看其他用户信息");
			return;
		} else {
			ShowWallpaperFragmentActivty.openUserInfo(this, (Integer) v.getTag());
		}

	}

	@Override
	protected void onDestroy() {
		comments.clear();
		super.onDestroy();
	}

	@Override
	public void onReply(String content) {
		// The current list is emptied and redrawn before the first page is fetched again.
		comments.clear();
		commentAdapter.notifyDataSetChanged();
		// The reload starts at page 1, and the worker then advances it to 2.
		pageIndex = 1;
		
		// Same fetch and parse steps as loadNextPage, but without showLoading, so the emptied list
		// stays visible until the response arrives.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();

				String json = StoreApiUrls.fetchComments(
						AllCommentsActivity.this, resourceId, diyResourceId,
						pageIndex, 20);
				pageIndex++;
				if (json == null) {
					msg.arg1 = 3;
					handler.sendMessage(msg);
				} else {
					Gson gson = new Gson();

					try {
						final CommentList result = gson.fromJson(
								json,
								CommentList.class);

						if (result == null || result.list == null) {
							msg.arg1 = 3;
							handler.sendMessage(msg);
							return;
						}
						totalCount = result.getTotal();
						// 动态评论更新（在主线程加入列表）
						msg.obj = result.list;

						msg.arg1 = 4;
						handler.sendMessage(msg);

					} catch (Exception e) {
						e.printStackTrace();
						msg.arg1 = 3;
						handler.sendMessage(msg);
					}
				}

			}
		}).start();
		

	}

}
