/*
 * Shows user-made theme resources as a grid of three cells per list row, each cell with a picture,
 * a name and, in edit mode, an order number over a coloured background. getItemView maps a row
 * position to its three resources and passes each to bindThemeCell, which rebinds a cell only when
 * its image tag names another resource, cancels that cell's old image task, and takes the bitmap
 * from the superclass cache or loads it from its URL. onMessage receives finished bitmaps, caches
 * them and puts them into the matching view of the list given through setListView.
 */
package com.jalvaza.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvaza.gn.R;
import com.jalvaza.store.ImageLoadHelper;
import com.jalvaza.store.model.Resource;

import java.util.List;

public class DiyThemeAdapter extends BaseResourceAdapter {

	/**
	 * Cells per row, used by getCount to turn the resource count into a row count.
	 */
	private int columnCount = 3;

	private View.OnClickListener clickListener;
	private View.OnLongClickListener longClickListener;
	private Context context2;
	private boolean editMode = false;

	public DiyThemeAdapter(Context context, List<Resource> resources,
			View.OnClickListener clickListener) {
		super(context, resources);
		this.context2 = context;
		this.clickListener = clickListener;
		init();
	}

	public DiyThemeAdapter(Context context, List<Resource> resources,
			View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
		super(context, resources);
		this.context2 = context;
		this.clickListener = clickListener;
		this.longClickListener = longClickListener;
		init();
	}

	/**
	 * Needs to be called before image messages reach onMessage, which looks views up in this list.
	 */
	public void setListView(AbsListView listView) {
		this.listView = listView;
	}
	
	/**
	 * Read on each getItemView call; rows already on screen keep their look until they are bound
	 * again.
	 */
	public void setEditMode(boolean isEdit){
		this.editMode = isEdit;
	}

	@Override
	public int getCount() {
		// Rounds up so a partial last row still shows: 7 resources give 7/3 + 1 = 3 rows, while 6
		// give 2.
		if (resources.size() % columnCount != 0)
			return resources.size() / columnCount + 1; // row count
		return resources.size() / columnCount;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.diy_theme_item, null);
		}
		
		// resource obj 1,2,3
		int i = position * 3;
		// i is the zero-based index of the row's first cell, so row 2 holds resources 6, 7 and 8.
		Resource resource1 = (Resource) getItem(i);
		Resource resource2 = (Resource) getItem(i + 1);
		Resource resource3 = (Resource) getItem(i + 2);

		/**
		 * resource 1
		 */
		View item_1 = convertView.findViewById(R.id.spcialtopic_item_1);

		ImageView image_1 = (ImageView) convertView
				.findViewById(R.id.theme_image_1);
		TextView name_1 = (TextView) convertView.findViewById(R.id.theme_name_1);
		View bg_1 = convertView.findViewById(R.id.order_background_1);
		final TextView code_1 = (TextView) convertView.findViewById(R.id.order_code_1);
		// In edit mode the very first cell of the list, row 0 column 1, gets the orange background
		// and crown image and every other cell the blue background; outside edit mode cells get
		// the cover background and hide the order number.
		if(editMode){ 
			bg_1.setVisibility(View.VISIBLE);
			code_1.setVisibility(View.VISIBLE);
			if(position==0){
				bg_1.setBackgroundResource(R.drawable.order_orange_background);
				code_1.setBackgroundResource(R.drawable.crown);
			}else{
				bg_1.setBackgroundResource(R.drawable.order_blue_background);
				code_1.setBackgroundResource(R.color.transparence);
			}
		}else{
			bg_1.setBackgroundResource(R.drawable.cover);
			code_1.setVisibility(View.GONE);
			
		}

		/**
		 * resource 2
		 */
		View item_2 = convertView.findViewById(R.id.spcialtopic_item_2);

		ImageView image_2 = (ImageView) convertView
				.findViewById(R.id.theme_image_2);
		TextView name_2 = (TextView) convertView.findViewById(R.id.theme_name_2);
		final View bg_2 = convertView.findViewById(R.id.order_background_2);
		final TextView code_2 = (TextView) convertView.findViewById(R.id.order_code_2);
		if(editMode){ 
			bg_2.setBackgroundResource(R.drawable.order_blue_background);
			code_2.setVisibility(View.VISIBLE);
			
		}else{
			bg_2.setBackgroundResource(R.drawable.cover);
			code_2.setVisibility(View.GONE);
		}
		

		/**
		 * resource 3
		 */
		View item_3 = convertView.findViewById(R.id.spcialtopic_item_3);

		ImageView image_3 = (ImageView) convertView
				.findViewById(R.id.theme_image_3);
		TextView name_3 = (TextView) convertView.findViewById(R.id.theme_name_3);
		final View bg_3 = convertView.findViewById(R.id.order_background_3);
		final TextView code_3 = (TextView) convertView.findViewById(R.id.order_code_3);
		if(editMode){ 
			bg_3.setBackgroundResource(R.drawable.order_blue_background);
			code_3.setVisibility(View.VISIBLE);
			
		}else{
			bg_3.setBackgroundResource(R.drawable.cover);
			code_3.setVisibility(View.GONE);
		}
		
		// A NullPointerException from any cell ends binding for the rest of this row, and the row
		// is returned as it stands.
		try {			
			bindThemeCell(resource1, i + 1, item_1, image_1, name_1, code_1);
			bindThemeCell(resource2, i + 2, item_2, image_2, name_2, code_2);
			bindThemeCell(resource3, i + 3, item_3, image_3, name_3, code_3 );
		} catch (NullPointerException e) { // empty item, need to skip it
		}
		return convertView;
	}

	/** common item for theme cells */
	private void bindThemeCell(Resource resource, int i, View item, ImageView image, TextView name, TextView code ){
		// id of the resource currently shown in this cell
		int lastResourceId = 0;
		// The image's R.id.TAG_ID tag records the resource already bound, so a recycled cell
		// showing the same resource skips all the rebinding below.
		if (image != null && image.getTag(R.id.TAG_ID) != null) {
			lastResourceId = (Integer) image.getTag(R.id.TAG_ID);
		}
		if(resource!=null && lastResourceId != resource.resourceId){
			
			// set text view size
			if(i > 99) {
				// cache raw layout paramters
				if(code.getTag()==null){
					// The original layout params are saved once in the code view's plain tag so
					// that later numbers up to 99 can restore them.
					code.setTag(code.getLayoutParams());
				}
				// Numbers above 99, such as i = 100 for row 33 column 1, need three digits, so the
				// view switches to wrap-content width.
				ViewGroup.LayoutParams layoutParams = code.getLayoutParams();
				if(layoutParams.width!=ViewGroup.LayoutParams.WRAP_CONTENT){
					LinearLayout.LayoutParams newLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					code.setLayoutParams(newLayoutParams);
				}
			}else{
				if(code.getTag()!=null){
					// The cast expects the saved original params to be LinearLayout params.
					LinearLayout.LayoutParams rawLayoutParams = (LinearLayout.LayoutParams) code.getTag();
					if(!rawLayoutParams.equals(code.getLayoutParams())){
						code.setLayoutParams(rawLayoutParams);
					}
				}
			}
			// set order code
			if(i==1){
				// Order 1 shows no digits; in edit mode that cell carries the crown background
				// instead.
				code.setText("");
			}else{
				code.setText(i+"");
			}
			
			// cancel old task
			if (lastResourceId != 0){
				// Stops the image task of the resource this recycled cell showed before.
				cancelTask(lastResourceId);
			}
			
			name.setText(resource.resourceName);
			
			
			// A bitmap already cached under this id is shown at once; otherwise ImageLoadHelper
			// fetches the picture URL.
			Bitmap bitmap = getCachedBitmap(resource.resourceId);
			if(bitmap != null){
				image.setImageBitmap(bitmap);
			}else{
				ImageLoadHelper.loadInto(context2, resource.pic, image, 0);
			}
			image.setTag(R.id.TAG_ID, resource.resourceId);
			
			// Click listeners find the bound Resource through this tag; the long-click listener is
			// null when the three-argument constructor was used.
			item.setTag(R.id.TAG_ID, resource);
			item.setOnClickListener(clickListener);
			item.setOnLongClickListener(longClickListener);
		}
		// INVISIBLE rather than GONE keeps an empty cell's space, so the row's other cells stay in
		// their columns.
		if(resource == null){
			((View)name.getParent()).setVisibility(View.INVISIBLE);
		}else{
			((View)name.getParent()).setVisibility(View.VISIBLE);
		}
		
	}

	private void init() {
	
	}

	@Override
	public void onMessage(Message msg) {
		// Only messages whose what is 10086 are handled; arg1 holds the resource id and obj the
		// Bitmap, which may be null.
		if (msg.what == 10086) {
			int resId = msg.arg1;
			Bitmap bitmap = (Bitmap) msg.obj;
			cacheBitmap(resId, bitmap);
			cancelTask(resId);
			// The lookup matches a view's plain tag against the Integer id; if no view matches
			// nothing is drawn, but the bitmap stays cached for the next bind.
			View view = listView.findViewWithTag(resId);
			if (view != null) {
				if (bitmap != null) {
					ImageView imageView = ((ImageView) view);
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}
}
