/*
 * Fills a list row for each Comment: the poster's name coloured by the sex field, an author badge
 * when the poster's id matches ownUserId, an optional reply line naming the replied-to user, the
 * time, the message and an avatar loaded through Universal Image Loader. Rows are recycled through
 * a ViewHolder kept in the row's plain tag, while the bound Comment goes under the R.id.TAG_ID key
 * so both fit on one view. Name views carry the user's id as their tag so the shared
 * userClickListener can tell which user was tapped, and row taps go to itemClickListener.
 */
package com.jalvaza.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.gn.R;
import com.jalvaza.store.model.Comment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Backing list owned by the caller and changed in place by clear and addComments; getCount and
	 * getView read it directly.
	 */
	private ArrayList<Comment> comments;
	private View.OnClickListener userClickListener; // 用户名点击
	private int ownUserId; // 作者的用户id, 用于显示作者标记
	/**
	 * Selection state held for callers; getView does not read it.
	 */
	private int selectedIndex;
	private int selectedId;
	View.OnClickListener itemClickListener;
	
	/**
	 * Loading, empty URI and failure all show the same default user icon; RGB_565 stores 2 bytes
	 * per pixel instead of the 4 of ARGB_8888, and results are cached both in memory and on disk.
	 */
	DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.menu_user_icon_new)
		.showImageForEmptyUri(R.drawable.menu_user_icon_new)
		.showImageOnFail(R.drawable.menu_user_icon_new)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new SimpleBitmapDisplayer())
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	
	public int getSelectedId() {
		return selectedId;
	}

	public void setSelectedId(int selectedId) {
		this.selectedId = selectedId;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public CommentAdapter(Context context, ArrayList<Comment> comments, int ownUserId, View.OnClickListener listener, View.OnClickListener itemClickListener) {
		this.context = context;
		this.comments = comments;
		this.userClickListener = listener;
		this.ownUserId = ownUserId;
		this.itemClickListener = itemClickListener;
	}
	
	static class ViewHolder{
		TextView timeText;
		TextView contentText;
		TextView userNameText;
		View authorBadge;
		ImageView themeIcon;
		View replyLayout;
		TextView replyUserNameText;
		View replyAuthorBadge;
	}

	public void clear(){
		comments.clear();
	}
	/**
	 * Appends to the shared list and redraws, so paged results accumulate after the rows already
	 * shown.
	 */
	public void addComments(List<Comment> _comments){
		comments.addAll(_comments);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return comments.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View _convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		View convertView;
		// A fresh row looks its child views up once and stores them in the holder; a recycled row
		// reuses that holder, so every field below is set again to drop the previous comment's
		// state.
		if(_convertView==null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item, null);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.time);
			viewHolder.contentText = (TextView) convertView.findViewById(R.id.content);
			viewHolder.userNameText = (TextView) convertView.findViewById(R.id.user_name);
			viewHolder.authorBadge = convertView.findViewById(R.id.author);
			viewHolder.themeIcon = (ImageView) convertView.findViewById(R.id.image_theme_icon);
			viewHolder.replyLayout = convertView.findViewById(R.id.reply_layout);
			viewHolder.replyUserNameText = (TextView) convertView.findViewById(R.id.reply_user_name);
			viewHolder.replyAuthorBadge = convertView.findViewById(R.id.reply_author);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) _convertView.getTag();
			convertView = _convertView;
		}
		
		Comment comment = comments.get(position);
		
		// reply-user
		if(comment.reply_user_id!=null && comment.comment_type==1 && !(Integer.parseInt(comment.reply_user_id) == 0)){
			viewHolder.replyLayout.setVisibility(View.VISIBLE);
			viewHolder.replyUserNameText.setText(comment.reply_user_name);
			
			applySexColor(comment.reply_user_sex, viewHolder.replyUserNameText);
			
			if (Integer.parseInt(comment.reply_user_id)==ownUserId) {
				viewHolder.replyAuthorBadge.setVisibility(View.VISIBLE);
			} else {
				viewHolder.replyAuthorBadge.setVisibility(View.GONE);
			}
			
			// add under line to reply_user_name
			underlineText(viewHolder.replyUserNameText);
			
			// The tag is the replied-to user's id as an Integer, read back by userClickListener.
			viewHolder.replyUserNameText.setTag(Integer.parseInt(comment.reply_user_id));
			viewHolder.replyUserNameText.setOnClickListener(userClickListener);
		}else{
			viewHolder.replyLayout.setVisibility(View.GONE);
		}
		
		// main-user
		viewHolder.userNameText.setText(comment.getUserName());
		
		applySexColor(comment.usersex, viewHolder.userNameText);
		
		// The badge needs a nonzero diy_usid equal to ownUserId: with ownUserId 5, diy_usid 5
		// shows it, while diy_usid 0 hides it even when ownUserId is also 0.
		if(comment.diy_usid==0 || ownUserId!=comment.diy_usid){
			viewHolder.authorBadge.setVisibility(View.GONE);
		}else{
			viewHolder.authorBadge.setVisibility(View.VISIBLE);
		}
		
		// add under line to user_name
		underlineText(viewHolder.userNameText);
		
		viewHolder.userNameText.setTag(comment.diy_usid);
		viewHolder.userNameText.setOnClickListener(userClickListener);
		
		viewHolder.timeText.setText(comments.get(position).getCreateTime());
		viewHolder.contentText.setText(comments.get(position).getMessage());
		
		// set logo icon
		ImageLoader.getInstance().displayImage(comment.icon_url, viewHolder.themeIcon, imageOptions);
		
		// attach the Comment obj to the row
		convertView.setTag(R.id.TAG_ID, comment);
		
		// Row taps share one listener, which finds the tapped Comment through the R.id.TAG_ID tag
		// set just above.
		convertView.setOnClickListener(itemClickListener);
		
		return convertView;
	}

	// set the color of user name text by it's own sex property
	private void applySexColor( String sex, TextView textView ) {
		
		// A sex value of "0" gives blue, "1" pink, and null, empty or any other number grey; a
		// non-numeric value throws NumberFormatException.
		if(sex != null && !sex.equals("") && Integer.parseInt(sex) == 0){
			textView.setTextColor(Color.rgb(67, 186, 255));
		}else if(sex != null && !sex.equals("") && Integer.parseInt(sex) == 1){
			textView.setTextColor(Color.rgb(237, 114, 152));
		}else{
			textView.setTextColor(Color.rgb(137, 137, 137));
		}
	}
	
	// add under line to text
	private void underlineText( TextView textView ) {
		// add under line to user_name
		TextPaint paint = textView.getPaint(); 
		new Paint();
		// setFlags replaces every paint flag with the underline flag alone, which is why
		// anti-aliasing is switched back on right after.
		paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
		textView.getPaint().setAntiAlias(true);//抗锯齿	
	}
}
