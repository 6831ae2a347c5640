/*
 * Shows the second guide page: an image loaded from the Resource's pic address, and a check box
 * whose state is passed to the PreviewGuideController as the download-enabled flag. The resource
 * and listener must be set before the view is first created, because initViews reads them only
 * once. The inflated view is cached in rootView and returned again on later onCreateView calls.
 * onComplete does nothing here.
 */
package com.jalvaza.store.context.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.jalvaza.gn.R;
import com.jalvaza.store.PreviewGuideController;
import com.jalvaza.store.listener.OnCompleteListener;
import com.jalvaza.store.model.Resource;
import com.jalvaza.store.showfragment.GuideActivty;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GuideSecondFragment extends Fragment implements OnCompleteListener {
	private GuideActivty activity;
	
	private CheckBox checkBox;
	
	Resource resource;
	
	View rootView;
	
	private ImageView adImage;
	
	PreviewGuideController listener;
	
	public void setResource(Resource resource) {
		this.resource = resource;
	}
	
	public void setActivity(GuideActivty activity) {
		this.activity = activity;
	}
	
	public void setResourceAndActivity(Resource resource, GuideActivty activity) {
		this.setActivity(activity);
		this.setResource(resource);
	}
	
	public void setListener(PreviewGuideController listener){
		this.listener = listener;
	}
	public void setResourceAndListener(Resource resource, PreviewGuideController listener){
		this.setResource(resource);
		this.setListener(listener);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first call inflates and wires the views. Later calls return the same cached view, so
		// a resource set after that point is never displayed.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.guide_second_fragment, null);
			initViews();
		} else {
			// reuse the cached view; detach it from its previous parent first
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
		}
		
		return rootView;
	}

	private void initViews() {
		checkBox = (CheckBox) rootView.findViewById(R.id.checkBox1);
		adImage = (ImageView) rootView.findViewById(R.id.ad_pic);
		// A null resource or null pic skips the image. Any exception thrown while starting the
		// load is caught and ignored, leaving the image view as inflated.
		try {
			if(resource != null && resource.pic != null){
				ImageLoader.getInstance().displayImage(resource.pic, adImage);
			}
		} catch (Exception e) {
		}
		
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// If setListener was never called, this throws on the null listener and the
				// exception is swallowed, so toggling has no effect.
				try {
					listener.setDownloadEnabled(isChecked);
				} catch (Exception e) {
				}
				
			}
		});
	}

	@Override
	public void onComplete() {
	}
}
