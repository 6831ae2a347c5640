/*
 * Hosts the discover screen: setters collect options before the view is built, then init passes
 * the start page, the dialog flag and hidden tab names as arguments to a new DiscoverMainFragment
 * placed in rel_container. The child reads the launcher style and delete flag back from this
 * parent through getParentFragment. A red-package image is shown unless a specific package is
 * installed or showing is turned off; tapping it opens RedPackageDialogFragment and hides the
 * image.
 */
package com.nordenex.quwensdk.ui.frg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvaza.android.utils.Helper;
import com.nordenex.base.log.Logger;
import com.nordenex.quwensdk.DordafenShareManager;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.ui.base.BaseFragment;
import com.nordenex.quwensdk.utils.ApkInstallUtils;

import java.util.ArrayList;

public class DordaFenSDKMainFragment extends BaseFragment {
    /**
     * Start page handed to the child as main_page_index; setMainScreenIndex must run before the
     * view is created.
     */
    private int index;
    private ImageView mImvAdRedPackage;
    private boolean showRedPkg;
    /**
     * Tab names the child hides; filled by addNeedRemoveTab and handed over in init.
     */
    private ArrayList<String> mNeedRemoveTabs = new ArrayList<>();

    public DordaFenSDKMainFragment() {

    }


    public void addNeedRemoveTab(String needRemoveTab) {
        mNeedRemoveTabs.add(needRemoveTab);
    }

    private boolean isLauncherStyle;


    /**
     * Defaults to true; false hides the image whatever the package check found.
     */
    private boolean mNeedShowRedPackage = true;

    public void setNeedShowRedPackage(boolean needShowRedPackage) {
        mNeedShowRedPackage = needShowRedPackage;
    }

    public boolean isLauncherStyle() {
        return isLauncherStyle;
    }

    /**
     * Read by the child to decide whether to drop the hidden tab names.
     */
    private boolean isNeedDeleteBeauty;

    public void setLauncherStyle(boolean launcherStyle) {
        isLauncherStyle = launcherStyle;
    }


    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qu_wen_sdk_main, null);
    }

    @Override
    protected void onContentViewCreated(View view, Bundle savedInstanceState) {

        init(view);

    }

    private void init(View view) {
        mImvAdRedPackage = findView(view, R.id.imv_ad_red_package);
        // The image ends up visible only when the package is absent and mNeedShowRedPackage is
        // true.
        if (ApkInstallUtils.isPackageInstalled(getContext(), "com.nordenex.hepaiandroid")) {
            mImvAdRedPackage.setVisibility(View.GONE);
        } else {
            mImvAdRedPackage.setVisibility(View.VISIBLE);
        }
        if (!mNeedShowRedPackage) {
            mImvAdRedPackage.setVisibility(View.GONE);
        }
        mImvAdRedPackage.setOnClickListener(mOnClickListener);

        // Options are copied into the child's arguments here, so setMainScreenIndex and
        // setShowRedPkg called after this point do not reach the child.
        Bundle mBundle = new Bundle();
        mBundle.putInt("main_page_index", index);
        mBundle.putBoolean("show_redpkg", showRedPkg);
        mBundle.putStringArrayList("NEED_REMOVE_TAB_LIST", mNeedRemoveTabs);
        fragment = Fragment.instantiate(getContext(), DiscoverMainFragment.class.getName(), mBundle);
        if (Helper.isNotNull(fragment)) {
            FragmentTransaction transaction;
            // A freshly instantiated fragment is not added yet, so it replaces the container
            // content and the transaction goes on the back stack.
            if (!fragment.isAdded()) {
                transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.rel_container, fragment, DiscoverMainFragment.class.getName());
                transaction.addToBackStack(null);


            } else {
                transaction = getChildFragmentManager().beginTransaction();
                transaction.show(fragment);
            }
            transaction.commit();
        }
    }


    @Override
    public void onResume() {
        Logger.log("on resume --- > " + this);

        super.onResume();
    }

    private Fragment fragment;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap opens the dialog, then hides the image for the rest of this view.
            final int id = v.getId();
            if (R.id.imv_ad_red_package == id) {
                showRedPackageFragment();
                mImvAdRedPackage.setVisibility(View.GONE);
            }
        }
    };

    private void showRedPackageFragment() {
        final Fragment f = Fragment.instantiate(getContext(), RedPackageDialogFragment.class.getName(), null);
        if (Helper.isNotNull(f)) {
            RedPackageDialogFragment dialog = (RedPackageDialogFragment) f;
            dialog.showDialog(getChildFragmentManager());
        }
    }


    public void setNeedDeleteBeauty(boolean isNeedDeleteBeauty) {
        this.isNeedDeleteBeauty = isNeedDeleteBeauty;
    }

    public boolean isNeedDeleteBeauty() {
        return isNeedDeleteBeauty;
    }


    public void setMarketMap(String packageName, String marketPackage) {
        // Registers a package-to-market mapping in the shared DordafenShareManager instance.
        DordafenShareManager.getInstance().addMarketPackage(packageName, marketPackage);
    }

    public void setMainScreenIndex(int index) {
        this.index = index;
    }

    public void setShowRedPkg(boolean showRedPkg) {
        this.showRedPkg = showRedPkg;
    }
}
