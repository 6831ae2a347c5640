/*
 * Binds user message rows with avatar, name, time, message text and the related resource's
 * preview, and handles three kinds of tap. Tapping the avatar opens that user's profile; tapping
 * the preview opens either the official resource page or a wallpaper preview; tapping the row
 * opens a reply dialog. The row tap stores the target message and its text view in fields, and
 * onReply, called back by the dialog, later uses them to rewrite that row's text. The tags set in
 * getView are what the listeners read, so the tag keys and types in both places must match.
 */
package com.jalvaza.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.store.ImageLoadHelper;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.context.ResourceDetail;
import com.jalvaza.store.context.UserMessageListActivity;
import com.jalvaza.store.context.WallpaperPreviewActivity;
import com.jalvaza.store.model.Resource;
import com.jalvaza.store.model.UserMessageResource;
import com.jalvaza.store.model.WallpaperResource;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;
import com.jalvaza.store.view.ReplyDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class UserMessageAdapter extends BaseAdapter implements ReplyDialog.ReplyListener{

	private Context context;
	private List<UserMessageResource> messages;
	private DisplayImageOptions options;
	private View.OnClickListener clickListener;//头像点击监听
	private View.OnClickListener iconClickListener;//资源头像点击监听
	private View.OnClickListener itemClickListener;//消息内容点击监听
	
	
	/**
	 * Set only by itemClickListener; onReply needs a row click to have happened first.
	 */
	private TextView replyView;
	private UserMessageResource replyTarget;
	
	public UserMessageAdapter(Context context,List<UserMessageResource> list){
		this.context = context;
		this.messages = list;
		
		//图片显示配置
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.menu_user_icon_new)
		.showImageForEmptyUri(R.drawable.menu_user_icon_new)
		.showImageOnFail(R.drawable.menu_user_icon_new)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new SimpleBitmapDisplayer())
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		//头像点击监听
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The unboxing cast relies on getView tagging the avatar with the Integer user id.
				int user_id = (Integer)v.getTag();
				ShowWallpaperFragmentActivty.openUserInfo(UserMessageAdapter.this.context, user_id);
			}
		};
		
		//资源图标点击监听
		iconClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserMessageResource res = (UserMessageResource)v.getTag(R.id.TAG_ID);
				//如果是官方资源跳转到官方资源
				if(!TextUtils.isEmpty(res.resource_preview) && res.type!=5){
					// An official resource has a non-empty preview and a type other than 5; it
					// opens ResourceDetail with the resource id and its diy_recourse value.
					Intent intent = new Intent(UserMessageAdapter.this.context,ResourceDetail.class);
					intent.putExtra("ResourceId", res.resourceId);
					intent.putExtra("diy_recourse", res.diy_recourse);
					UserMessageAdapter.this.context.startActivity(intent);
				}
				//不一样跳转到用户资源预览
				else if(UserMessageAdapter.this.context instanceof UserMessageListActivity) {
					// A user wallpaper is looked up in the hosting activity's cache by resourceId;
					// if the context is not that activity, the tap does nothing.
					WallpaperResource wallpaper = (WallpaperResource) ((UserMessageListActivity)UserMessageAdapter.this.context).getWallpaperCache().get(res.resourceId);
					Intent intent = new Intent(UserMessageAdapter.this.context,WallpaperPreviewActivity.class);
					List<Resource> resources = new ArrayList<Resource>();
					resources.add(wallpaper);
					// The preview screen reads its list from a static field, so it has to be set
					// before startActivity.
					WallpaperPreviewActivity.resourceList = resources;
					UserMessageAdapter.this.context.startActivity(intent);
				}
			}
		};
		
		//消息回复监听
		itemClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row tag is the message, and the TAG_ID tag is the content TextView that
				// onReply later rewrites.
				replyTarget = (UserMessageResource)v.getTag();
				replyView = (TextView)v.getTag(R.id.TAG_ID);
				
				//判断结果
				if(replyTarget.user_name == null){
					// A null user name marks a guest, who cannot be replied to.
					Toast.makeText(UserMessageAdapter.this.context, R.string.tourists_cannot_be_undone,Toast.LENGTH_LONG).show();
					return ;
				}
				
				// Replying to yourself is blocked by comparing the target with the logged-in
				// user's id.
				if(replyTarget.user_id == PackageCache.userInfo.id){
					Toast.makeText(UserMessageAdapter.this.context, R.string.Oneself_cannot_be_undone,Toast.LENGTH_LONG).show();
					return ;
				}
				
				//用户评论对话框
				ReplyDialog dialog = new ReplyDialog(UserMessageAdapter.this.context,UserMessageAdapter.this,replyTarget.resourceId,
						replyTarget.type,R.style.MyDialog,"回复："+replyTarget.user_name,replyTarget.user_id);
				// The rating bar is hidden because this dialog only sends a reply.
				dialog.setRatingVisible(false);
				dialog.show();
			}
		};
	}
	
	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LinearLayout.inflate(context, R.layout.user_message_item, null);
		}
		
		//绑定数据
		
		UserMessageResource message = (UserMessageResource)getItem(position);
		
		ImageView icon = (ImageView)convertView.findViewById(R.id.user_icon); 
		TextView name = (TextView)convertView.findViewById(R.id.user_name);
		TextView time = (TextView)convertView.findViewById(R.id.time);
		ImageView themeImage = (ImageView)convertView.findViewById(R.id.theme_icon);
		// This local TextView shadows the context field, which is why the image load below uses
		// this.context.
		TextView context = (TextView)convertView.findViewById(R.id.context);
		
		
		// Logs the resource fields that decide which screen the preview tap opens.
		Logger.log("user message --- > "+message.resourceId+" "+message.type+" "
				+message.resource_preview+" "+message.diy_recourse);
		
		name.setText(message.user_name);
		//游客的名字为null
		if(message.user_name == null){
			// A guest has a null name, shown here as a fixed label.
			name.setText("游客");
		}
		
		time.setText(message.time);
		context.setText(message.message);
		
		//绑定点击事件
		icon.setTag(message.user_id);
		// Rows are reused, so the tag and listener are set again on every bind to point at the
		// current message.
		icon.setOnClickListener(clickListener);
		
		themeImage.setTag(R.id.TAG_ID,message);
		// The message sits under TAG_ID, not the plain tag, since iconClickListener reads it from
		// there.
		themeImage.setOnClickListener(iconClickListener);
		
		convertView.setTag(message);
		//回复评论内容要设置到这里
		convertView.setTag(R.id.TAG_ID,context);
		// The row keeps both its message and its content TextView, so a reply can update the row
		// that was tapped.
		convertView.setOnClickListener(itemClickListener);
		
		// 加载用户头像、资源图标
		ImageLoader.getInstance().displayImage(message.user_icon, icon, options);
		// Uses ImageLoadHelper with mode 0, unlike the avatar, which goes through Universal Image
		// Loader.
		ImageLoadHelper.loadInto(this.context, message.resource_preview, themeImage, 0);
		
		return convertView;
	}

	/**
	 * 回复监听
	 */
	@Override
	public void onReply(String content) {
		// Only the shown text changes, with the target's name before the reply content.
		replyView.setText("回复 "+replyTarget.user_name+": "+content);
	}

}
