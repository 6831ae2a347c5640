/*
 * Shows the third guide page, whose button asks the PreviewGuideController to hide the guide, and
 * runs a blink loop on an eye image. The loop is a chain of delayed runnables on the fragment's
 * Handler: each run flips the eye between VISIBLE and GONE and schedules the next run. The chain
 * stops once onComplete clears the blinking flag. onComplete also passes the background and eye
 * images to StoreUtils.recycleImageViewBitmap.
 */
package com.jalvaza.store.context.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.jalvaza.gn.R;
import com.jalvaza.store.PreviewGuideController;
import com.jalvaza.store.listener.OnCompleteListener;
import com.jalvaza.store.showfragment.GuideActivty;
import com.jalvaza.store.util.StoreUtils;

public class GuideThreeFragment extends Fragment implements OnCompleteListener {
	private GuideActivty activity;
	PreviewGuideController listener;
	private ImageView bgImage;
	private ImageView eyeImage;
	private View persionView;
	private Button operationButton;
	Handler handler = new Handler();
	/**
	 * Prevents a second blink chain from starting. Cleared by onComplete, which ends the chain at
	 * its next tick.
	 */
	private boolean blinking = false;
	public void setActivity(GuideActivty activity) {
		this.activity = activity;
	}
	
	public void setListener(PreviewGuideController listener){
		this.listener = listener;
	} 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.guide_three_fragment, null);
		initViews(rootView);
		return rootView;
	}
	
	private void initViews(View rootView) {
		operationButton = (Button) rootView.findViewById(R.id.operation);
		bgImage = (ImageView) rootView.findViewById(R.id.guide_three_bg);
		persionView = rootView.findViewById(R.id.persion_1);
		eyeImage = (ImageView) rootView.findViewById(R.id.persion_eye);
		
		operationButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Requires setListener to have been called before the button is tapped; a null
				// listener throws here.
				listener.hideGuide();
			}
		});
		
		// Only the first view creation starts the loop. A re-created view keeps the chain already
		// running, and that chain toggles whichever view the eyeImage field now holds.
		if(blinking == false){
			blinking = true;
			startBlink();
		}
		
	}

	// toggles the eye image every 500 ms until blinking is turned off
	private void startBlink(){
		// Checked on every tick, so clearing the flag does not remove a runnable that is already
		// posted. At most one more toggle runs after onComplete.
		if(!blinking){
			return;
		}
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// An eye set to INVISIBLE matches neither branch and stays as it is, while the
				// loop keeps rescheduling.
				if (eyeImage.getVisibility() == View.VISIBLE) {
					eyeImage.setVisibility(View.GONE);
				} else if (eyeImage.getVisibility() == View.GONE) {
					eyeImage.setVisibility(View.VISIBLE);
				}

				startBlink();
			}
		}, 500);
	}

	@Override
	public void onComplete() {
		blinking = false;
		StoreUtils.recycleImageViewBitmap(bgImage);
		StoreUtils.recycleImageViewBitmap(eyeImage);
	}
}
