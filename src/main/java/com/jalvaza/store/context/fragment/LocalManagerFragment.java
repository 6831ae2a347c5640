/*
 * Manages local content in a three-page ViewPager (wallpapers, live wallpapers and themes), with
 * title tabs, a cursor that slides under them, and a batch bar of OK and cancel buttons used for
 * deleting. The view is inflated once and cached. Later onCreateView calls detach it, refresh the
 * adapter and replay the cursor's position. Page changes go through PageChangeListener, which
 * updates currentPage, the batch bar and delete icon and the tab backgrounds, then calls selectTab
 * to recolor the titles and animate the cursor. The OK and cancel buttons and the delete icon act
 * on the current page by checking its type.
 */
package com.jalvaza.store.context.fragment;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.jalvaza.gn.R;
import com.jalvaza.imagediy.common.util.DensityUtils;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.context.localmanager.livewallpaper.LiveWallpaperFragment;
import com.jalvaza.store.context.localmanager.livewallpaper.LocalWallpaperFragment;
import com.jalvaza.store.context.localmanager.livewallpaper.ThemeListFragment;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;
import com.example.photopick.pager.PageFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class LocalManagerFragment extends Fragment implements View.OnClickListener{

	private ViewPager viewPager;
	private PageFragmentAdapter pagerAdapter;
	private PagerSlidingTabStrip tabStrip;

	private View rootView;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private TextView wallpaperTitle;
	private TextView liveWallpaperTitle;
	private TextView themeTitle;
	private ImageView cursor;
	
	/**
	 * Cursor image width in pixels, capped at a third of StoreConfig.screenWidth by initCursor.
	 */
	private int cursorWidth;
	/**
	 * Gap between a tab's left edge and the cursor, so one tab slot is cursorOffset*2 +
	 * cursorWidth wide.
	 */
	private int cursorOffset = 0;
	/**
	 * Last page index passed to onPageSelected. Title clicks move relative to it.
	 */
	private int currentPage = 0;
	/**
	 * Tab index, 0 to 2, that the cursor sits under. selectTab reads the old value to choose where
	 * the animation starts.
	 */
	private int selectedTab = 0;
	
	/**
	 * Assigned in onCreate and never cleared in this class, so it holds the most recently created
	 * instance.
	 */
	private static LocalManagerFragment instance;

	/**
	 * Public and never assigned in this class. updateBatchVisibility reads it to choose between
	 * showing the batch bar and showing the delete icon.
	 */
	public boolean batchMode = false;

	public RelativeLayout batchLayout;

	View redPoint;

	public Button okButton;

	public Button cancelButton;

	public View deleteImage;
	
	public ImageView menuButton;
	
	
	public static LocalManagerFragment getInstance() {
		return instance;
	}


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any view exists, so a caller of getInstance may get an instance whose view
		// fields are still null.
		instance = this;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can have only one parent, so the cached view is removed from its old parent
		// before it is returned again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.new_local_manager, container, false);

			initViews();
		} else {
			if (rootView.getParent() != null)
				((ViewGroup) rootView.getParent()).removeView(rootView);
			// On reuse, the adapter and the live wallpaper list are refreshed, and the cursor is
			// translated from 0 to the slot of selectedTab.
			pagerAdapter.notifyDataSetChanged();
			if (LiveWallpaperFragment.getInstance() != null) {
				LiveWallpaperFragment.getInstance().notifyAdapterChanged();
			}
			this.animateCursor(selectedTab);
		}

		return rootView;
	}

	private void initViews() {
		redPoint = rootView.findViewById(R.id.red_point);
		if(ShowWallpaperFragmentActivty.getInstance().hasMessage()){
			redPoint.setVisibility(View.VISIBLE);
		}
		
		ImageView paddingRing = (ImageView) rootView.findViewById(R.id.image_padding_local);
		
		tabStrip = (PagerSlidingTabStrip) rootView
				.findViewById(R.id.sliding_tabs_local);
		
		batchLayout = (RelativeLayout) rootView.findViewById(R.id.batch_layout);
		
		okButton = (Button) rootView.findViewById(R.id.ok);
		okButton.setOnClickListener(this);
		
		cancelButton = (Button) rootView.findViewById(R.id.cancle);
		cancelButton.setOnClickListener(this);
		
		wallpaperTitle = (TextView) rootView.findViewById(R.id.tv_wallpaper_title);
		liveWallpaperTitle = (TextView) rootView.findViewById(R.id.tv_livewallpaper_title);
		themeTitle = (TextView) rootView.findViewById(R.id.tv_theme_title);
		

		deleteImage = (ImageView) rootView.findViewById(R.id.local_delete_image);
		
		// Runs on every touch event, including both down and up. If the current page supports
		// editing, it enters edit mode. Returning false lets the view keep handling the touch.
		deleteImage.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				Fragment fragment = fragments.get(viewPager.getCurrentItem());
				
				if(fragment instanceof LocalWallpaperFragment){
					((LocalWallpaperFragment)fragment).enterEditMode();
				} else if(fragment instanceof ThemeListFragment){
					((ThemeListFragment)fragment).enterEditMode();
				}
				
				return false;
			}
		});
		
		menuButton = (ImageView) rootView.findViewById(R.id.local_top_title_menu);
		menuButton.setOnClickListener(this);
		
		showDeleteButton();
		wallpaperTitle.setOnClickListener(this);
		liveWallpaperTitle.setOnClickListener(this);
		themeTitle.setOnClickListener(this);
		
		// Must run before initViewPager, because initViewPager calls selectTab, which uses
		// cursorWidth and cursorOffset.
		initCursor();
		initViewPager();
	}

	private void initViewPager() {
		viewPager = (ViewPager) rootView.findViewById(R.id.localmanager_view_pager);
		fragments.add(new LocalWallpaperFragment());
		fragments.add(new LiveWallpaperFragment());
		fragments.add(new ThemeListFragment());
		// Titles are listed in the same order as the fragments added above.
		pagerAdapter = new PageFragmentAdapter(getChildFragmentManager(),
				fragments, new String[] { "壁纸", "动态壁纸", "主题" });
		viewPager.setAdapter(pagerAdapter);
		
		viewPager.setOnPageChangeListener(new PageChangeListener());
		viewPager.setCurrentItem(currentPage);
		tabStrip.setIndicatorHeight((int) DensityUtils.dpToPx(1.5f));
		tabStrip.setTabPaddingLeftRight(0);
		tabStrip.setViewPager(viewPager); 
		// selectedTab is already 0, so no animation is built. This call only colors the first
		// title as selected.
		selectTab(0);
	}
	
	// cursor width is capped at a third of the screen; offset centers it under a tab
	private void initCursor() {
		
		cursor = (ImageView)rootView.findViewById(R.id.cursor);
		ViewGroup.LayoutParams lp = cursor.getLayoutParams();
		
		// For example, with a 1080-pixel screen and a 400-pixel image, cursorWidth becomes 360. A
		// 200-pixel image keeps 200.
		if(lp.width > StoreConfig.screenWidth/3){
			cursorWidth = StoreConfig.screenWidth/3;
			
		} else {
			cursorWidth = lp.width;
		}
		
		View title = rootView.findViewById(R.id.ll_title);
		ViewGroup.LayoutParams lp1 = title.getLayoutParams();
		
		// A width larger than the screen is capped. A MATCH_PARENT or WRAP_CONTENT width is
		// negative and passes through unchanged.
		int tabContainerWidth = lp1.width > StoreConfig.screenWidth ? StoreConfig.screenWidth : lp1.width;
		
		// Centers the cursor in a third of the container. For example, a 1080 container and a 200
		// cursor give (360 - 200)/2 = 80.
		cursorOffset = (tabContainerWidth/3 - cursorWidth)/2;
		Matrix matrix = new Matrix();
		// Shifts the cursor by cursorOffset*(selectedTab + 1); with selectedTab 0 the shift is
		// just cursorOffset.
		matrix.postTranslate(cursorOffset * (selectedTab + 1), 0); 
		cursor.setImageMatrix(matrix);
	}
	
	public void showDeleteButton(){
		deleteImage.setVisibility(View.VISIBLE);
	}

	/**
	 * The pager index maps directly into fragments because both hold the three pages in the same
	 * order.
	 */
	private Fragment getCurrentFragment() {
		int currentIndex = viewPager.getCurrentItem();
		Fragment fragment = fragments.get(currentIndex);
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (redPoint != null) {
			if (ShowWallpaperFragmentActivty.getInstance().hasMessage()) {
				redPoint.setVisibility(View.VISIBLE);
			} else {
				redPoint.setVisibility(View.GONE);
			}
		}
	}
	
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(viewId == R.id.ok){
			Fragment fragment = getCurrentFragment();
			if(fragment instanceof LocalWallpaperFragment){
				((LocalWallpaperFragment)fragment).deleteSelected();
			} else if(fragment instanceof ThemeListFragment){
				((ThemeListFragment)fragment).confirmDelete();
			}
		} else if(viewId == R.id.cancle){
			Fragment fragment = getCurrentFragment();
			if(fragment instanceof LocalWallpaperFragment){
				((LocalWallpaperFragment)fragment).cancelEdit();
			} else if(fragment instanceof ThemeListFragment){
				((ThemeListFragment)fragment).exitEditMode();
			}
		} else if(v.getId() == R.id.tv_wallpaper_title){
			// Moves by the distance from the selected tab to the tapped one. For example, on tab
			// 2, tapping the wallpaper title goes to currentPage - 2 = 0. Tapping the tab that is
			// already selected falls to default and does nothing.
			switch (selectedTab) {
			case 1:
				viewPager.setCurrentItem(currentPage - 1);
				break;
			case 2:
				viewPager.setCurrentItem(currentPage - 2);
				break;
			default:
				break;
			}
		} else if(v.getId() == R.id.tv_livewallpaper_title){
			switch (selectedTab) {
			case 0:
				viewPager.setCurrentItem(currentPage + 1);
				break;
			case 2:
				viewPager.setCurrentItem(currentPage - 1);
				break;
			default:
				break;
			}
		} else if(v.getId() == R.id.tv_theme_title){
			switch (selectedTab) {
			case 0:
				viewPager.setCurrentItem(currentPage + 2);
				break;
			case 1:
				viewPager.setCurrentItem(currentPage + 1);
				break;
			default:
				break;
			}
		} else if(v.getId() == R.id.local_top_title_menu){
			// Hides the dot, opens the drawer menu and clears the activity's message flag.
			redPoint.setVisibility(View.GONE);
			ShowWallpaperFragmentActivty.menuDrawer.openMenu();
			ShowWallpaperFragmentActivty.getInstance().setHasMessage(false);
		} else if (v.getId() == R.id.title_tv) {
			refreshSelectedFragment();
		}
		
	}
	
	/**
	 * Casts by index, which relies on fragments holding the wallpaper, live wallpaper and theme
	 * pages at 0, 1 and 2.
	 */
	private void refreshSelectedFragment() {
		switch (selectedTab) {
		case 0:
			((LocalWallpaperFragment) fragments.get(selectedTab)).scrollToTop();
			break;
		case 1:
			((LiveWallpaperFragment) fragments.get(selectedTab)).scrollToTop();
			break;
		case 2:
			((ThemeListFragment) fragments.get(selectedTab)).scrollToTop();
			break;
		}
	}


	public void onDestroy() {
		fragments.clear();
		super.onDestroy();
	}


	/**
	 * Shows either the batch bar or the delete icon, never both, depending on batchMode.
	 */
	public void updateBatchVisibility() {
		
		if(batchMode){
			batchLayout.setVisibility(View.VISIBLE);
			deleteImage.setVisibility(View.GONE);
		} else {
			batchLayout.setVisibility(View.GONE);
			deleteImage.setVisibility(View.VISIBLE);
		}
		
		
	}


	/**
	 * onPageSelected calls this for pages 1 and 2, hiding both the bar and the icon.
	 */
	public void hideBatchLayout() {
		batchLayout.setVisibility(View.GONE);
		deleteImage.setVisibility(View.GONE);
	}


	public void resetSelection() {
		Fragment fragment = getCurrentFragment();
		if (fragment instanceof LocalWallpaperFragment) {
			((LocalWallpaperFragment) fragment).cancelEdit();
		} else if (fragment instanceof ThemeListFragment) {
			((ThemeListFragment) fragment).exitEditMode();
		}
	}
	
	private void animateCursor(int position){
		// Translates from 0 to one slot width per position. For example, an offset of 80 and a
		// width of 200 give a 360-pixel slot, so position 2 ends at 720. fillAfter keeps the
		// cursor there after the 300 ms animation.
		int animationOffset = cursorOffset * 2 + cursorWidth;
		
		Animation animation = new TranslateAnimation(0, animationOffset * position, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}
	
	// recolors the tab titles and slides the cursor from the previous tab to the new one
	private void selectTab(int position) {
		
		// With an offset of 80 and a width of 200, gapWidth is 360 and gap2Width is 720. These are
		// the translations for tabs 1 and 2.
		int gapWidth = cursorOffset * 2 + cursorWidth;
		int gap2Width = 2 * gapWidth;
		
		Resources resource = getActivity().getResources();
		ColorStateList selectedColors = resource
				.getColorStateList(R.color.title_selector_color);
		ColorStateList normalColors = resource
				.getColorStateList(R.color.title_normal_color);

		Animation animation = null;
		
		if(position == 0){
			wallpaperTitle.setTextColor(selectedColors);
			liveWallpaperTitle.setTextColor(normalColors);
			themeTitle.setTextColor(normalColors);
			
			if(selectedTab == 1){
				animation = new TranslateAnimation(gapWidth, 0, 0, 0);
			} else if(selectedTab == 2){
				animation = new TranslateAnimation(gap2Width, 0, 0, 0);
			}
			
		} else if(position == 1){
			wallpaperTitle.setTextColor(normalColors);
			liveWallpaperTitle.setTextColor(selectedColors);
			themeTitle.setTextColor(normalColors);
			
			if(selectedTab == 0){
				// Leaving tab 0 starts from cursorOffset rather than 0. For example, it animates
				// from 80 to 360.
				animation = new TranslateAnimation(cursorOffset, gapWidth, 0, 0);
			} else if(selectedTab == 2){
				animation = new TranslateAnimation(gap2Width, gapWidth, 0, 0);
			}
		} else if(position == 2){
			wallpaperTitle.setTextColor(normalColors);
			liveWallpaperTitle.setTextColor(normalColors);
			themeTitle.setTextColor(selectedColors);
			
			if(selectedTab == 0){
				animation = new TranslateAnimation(cursorOffset, gap2Width, 0, 0);
			} else if(selectedTab == 1){
				animation = new TranslateAnimation(gapWidth, gap2Width, 0, 0);
			}
		}
		// Updated whether or not an animation was built. Selecting the same tab again leaves
		// animation null, so the cursor does not move.
		selectedTab = position;
		if(animation!=null){
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
	}

	/**
	 * Resets all three titles to white and gives the chosen title the #ededed background.
	 */
	private void highlightTab(TextView view) {
		wallpaperTitle.setBackgroundColor(Color.parseColor("#ffffff"));
		liveWallpaperTitle.setBackgroundColor(Color.parseColor("#ffffff"));
		themeTitle.setBackgroundColor(Color.parseColor("#ffffff"));
		view.setBackgroundColor(Color.parseColor("#ededed"));
		
	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			currentPage = position;
			// Maps the page index to a tab. With three pages, this equals position.
			int selectIndex = position % 3;
			if(selectIndex == 0){
				// Only the wallpaper page restores the bar or the icon according to batchMode.
				updateBatchVisibility();
				highlightTab(wallpaperTitle);
			} else if(selectIndex == 1){
				hideBatchLayout();
				highlightTab(liveWallpaperTitle);
				
			} else if(selectIndex == 2){
				hideBatchLayout();
				highlightTab(themeTitle);
			}
			
			// Runs after currentPage is updated, so title clicks compute their moves from the new
			// page.
			LocalManagerFragment.this.selectTab(selectIndex);
		}
		
	}
}
