/*
 * Runs a swipeable first-launch guide and offers to download one recommended app when it closes.
 * The constructor starts an asynchronous request for the latest resource list and keeps the first
 * entry whose package is not installed. setupViews builds the pages and page-change handling. The
 * recommendation page appears only if that request has already returned when setupViews runs.
 * hideGuide closes the guide, downloads the recommendation if one was found and downloads are
 * enabled, and notifies every page.
 */
package com.jalvaza.store;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.jalvaza.gn.R;
import com.jalvaza.store.listener.OnCompleteListener;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.context.fragment.GuideSecondFragment;
import com.jalvaza.store.context.fragment.GuideThreeFragment;
import com.jalvaza.store.context.fragment.WelcomeFragment;
import com.jalvaza.store.download.DownloadTask2;
import com.jalvaza.store.download.DownloadTaskFactory;
import com.jalvaza.store.model.Resource;
import com.jalvaza.store.model.ResourceList;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;
import com.jalvaza.store.thread.TaskExecutor;
import com.jalvaza.store.util.StoreUtils;
import com.jalvaza.store.view.PreviewPager;
import com.jalvaza.store.view.SlideIndicatorView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页控制：页面切换、箭头动画、推荐应用的预加载与下载
 */
public class PreviewGuideController {
	
	
	SlideIndicatorView pageIndicator ;
	ViewPager viewPager;

    private List<Fragment> fragments;
    private PreviewPager pageControl;

    private Resource recommendResource;
	private boolean loading = false;
	/**
	 * Checked by startDownload; when false, closing the guide downloads nothing.
	 */
	private boolean downloadEnabled = true;
	private ImageView arrowImage;
	/**
	 * Index of the last selected page, compared with the new index to choose the arrow's rotation
	 * direction.
	 */
	private int currentPage = 0;
	/**
	 * Set while a two-step arrow rotation runs, so a page change during it starts no new rotation;
	 * only the second step's end clears it.
	 */
	boolean animating = false;
	boolean guideEnabled = true;
	
	private View rootView;
	private FragmentActivity activity;

	public PreviewGuideController(FragmentActivity activity,View rootView){
		this.activity = activity;
		this.rootView = rootView;
		loadRecommendResource();
	}

	public void setupViews() {

        pageControl = (PreviewPager)rootView.findViewById(R.id.page_control);
		arrowImage = (ImageView)rootView.findViewById(R.id.bottom_2);

		fragments = new ArrayList<Fragment>();
        fragments.add(new WelcomeFragment());
		// recommendResource is filled asynchronously, so this page exists only if the request
		// finished before this call. The pager then has 3 pages; otherwise it has 2.
		if(recommendResource != null){
			GuideSecondFragment guideSecond = new GuideSecondFragment();
			guideSecond.setResourceAndListener(recommendResource, this);
			fragments.add(guideSecond);
		}
		GuideThreeFragment guideThree = new GuideThreeFragment();
		guideThree.setListener(this);
		fragments.add(guideThree);


		pageControl.setPointDrawables(R.drawable.guide_point_normal,R.drawable.guide_point_select);
        pageControl.setSeparation(5);
        // The dot count follows the real page count (2 or 3), so it must be set after the list is
        // complete.
        pageControl.setTotalItems(fragments.size());

		GuidePagerAdapter adapter = new GuidePagerAdapter(activity.getSupportFragmentManager());
		viewPager = (ViewPager) rootView.findViewById(R.id.slide_guide_viewPager);
		viewPager.setAdapter(adapter);
		
		// On API 11 and up, a SlideIndicatorView is added and drives page changes plus the arrow
		// animation. Older versions only update the dots.
		if(Build.VERSION.SDK_INT >= 11){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			pageIndicator = new SlideIndicatorView(activity);

			pageIndicator.setLayoutParams(params);

			((ViewGroup)rootView.findViewById(R.id.layout)).addView(pageIndicator);
			// Three fragments means the recommendation page is present, so the indicator's default
			// setup is used. With two, it gets two explicit colour values.
			if(fragments.size() == 3){
				pageIndicator.setViewPager(viewPager);
			} else {
				pageIndicator.setViewPager(viewPager, 0xff68d0eb, 0xffff8080);
			}

			pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Moving forward, for example from page 0 to 1 (1 - 0 > 0), tilts the arrow
					// up. Moving back from 1 to 0, or any non-positive difference, tilts it down.
					if(position - currentPage >0){
						rotateArrow(true);
					} else {
						rotateArrow(false);
					}
					// Updated only after the comparison above, so the next change is measured from
					// this page.
					currentPage = position;
					pageControl.setCurrentItem(position);
				}
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
				}
			});
		} else {

			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
                    pageControl.setCurrentItem(position);
				}
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
				}
			});
		}
	}


	/**
	 * Serves the controller's fragment list by index, so the list must be built before the adapter
	 * is set on the pager.
	 */
	public class GuidePagerAdapter extends FragmentPagerAdapter {

		public GuidePagerAdapter(FragmentManager childSupportFragmentManager) {
			super(childSupportFragmentManager);
		}

		@Override
		public Fragment getItem(int index) {
			Fragment fragment = fragments.get(index);
			return fragment;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}
	
	private void loadRecommendResource(){
		loading = true;
		UserApi.UserCallback callback = new UserApi.UserCallback(){
			@Override
			public void onSuccess(Object result) {
				// A null result keeps the flag set and leaves no recommendation.
				if(result!= null){
					loading = false;
					findUninstalledResource(((ResourceList)result).list);
				}
			}	

			@Override
			public void onError(VolleyError error) {
				loading = false;
			}
		};
		StoreApiUrls.requestLatest(ShowWallpaperFragmentActivty.requestQueue, ResourceList.class, callback);
	}
	
	/**
	 * Picks the first entry, in list order, whose package is not installed, and stops there. A
	 * null list leaves recommendResource unchanged. If every package is installed, there is no
	 * recommendation.
	 */
	private void findUninstalledResource(List<Resource> list) {
		if(list == null){
			return;
		}
		for(int i=0;i<list.size();i++){
			if(!StoreUtils.isPackageInstalled(activity, list.get(i).packageName)){
				recommendResource = list.get(i);
				break;
			}
		}
		if(recommendResource !=null) {
			//预先加载图片
			ImageLoader.getInstance().loadImage(recommendResource.pic, null);
		}
	}
	
	/**
	 * 1.启用菜单
	 * 2.隐藏用户引导页
	 * 3.开始下载应用
	 */
	@SuppressLint("NewApi")
	public void hideGuide() {
		// The download starts before the fragments are notified.
		ShowWallpaperFragmentActivty.getInstance().menuDrawer.setMenuAble(true);
		rootView.setVisibility(View.GONE);

		startDownload();
		
		// Each fragment is cast to OnCompleteListener, so every page type added in setupViews must
		// implement it.
		for (Fragment fragment : fragments){
			((OnCompleteListener)fragment).onComplete();
		}
		
	}
	
	public void setDownloadEnabled(boolean enabled){
		this.downloadEnabled = enabled;
	}
	
	/**
	 * Does nothing unless downloads are enabled and a recommendation was found. The task and
	 * resource are stored in PackageCache under the same resourceId before execution, so other
	 * code can look them up while the download runs.
	 */
	private void startDownload(){
		if(downloadEnabled && recommendResource != null){
			recommendResource.classOne = 50097;
			DownloadTask2 task = DownloadTaskFactory.createAppDownload(activity,recommendResource,true);
			PackageCache.itemsById.put(recommendResource.resourceId, task);
			PackageCache.resourcesById.put(recommendResource.resourceId, recommendResource);
			TaskExecutor.getInstance().execute(task);
		}
	}
	private void rotateArrow(boolean up){
		if(!animating){
			animating = true;
			if(up){
				// Up tilts toward -38 degrees, down toward +38; see animateRotation for the return
				// step.
				animateRotation(arrowImage,0,-38);
			} else {
				animateRotation(arrowImage,0,38);
			}
		}
	}
	/**
	 * Plays two rotations in sequence. First from → to, then -to → -from when the first ends. For
	 * up (0, -38): 0 → -38, then 38 → 0, so the second step starts from the mirrored angle.
	 * animating is cleared only when the second step ends.
	 */
	private void animateRotation(final View view,final float from,
			final float to) {
		RotateAnimation rotation = createRotateAnimation(from, to);
		rotation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				RotateAnimation rotateAnimation = createRotateAnimation(-to, -from);
				rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						animating = false;
					}
				});
				view.startAnimation(rotateAnimation);
			}
		});
		view.startAnimation(rotation);
	}

	private RotateAnimation createRotateAnimation(final float from,
			final float to) {
		// The pivot is centred horizontally and placed at 2.9 times the view's height, below the
		// image, so the arrow swings around a point underneath it. Each step lasts 500 ms.
		RotateAnimation rotation = new RotateAnimation(from, to,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				2.9f);
		rotation.setDuration(500);
		return rotation;
	}

}
