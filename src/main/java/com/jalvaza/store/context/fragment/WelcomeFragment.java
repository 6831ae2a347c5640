package com.jalvaza.store.context.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvaza.gn.R;
import com.jalvaza.store.listener.OnCompleteListener;
import com.jalvaza.store.util.StoreUtils;

/** 引导页第一页：欢迎图 */
public class WelcomeFragment extends Fragment implements OnCompleteListener {

	private ImageView bgImage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.welcome_fragment, null);
		bgImage = (ImageView) rootView.findViewById(R.id.welcome_bg);
		return rootView;
	}

	@Override
	public void onComplete() {
		StoreUtils.recycleImageViewBitmap(bgImage);
	}
}
