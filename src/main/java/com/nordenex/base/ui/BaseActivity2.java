/*
 * Base activity that hosts one fragment container and a custom toolbar. Subclasses supply the
 * container id, then swap fragments in by class name through replaceFragment, and each swap goes
 * onto the back stack. A back press goes first to the top visible BaseFragment2, then pops the
 * back stack while more than one entry remains. After that it finishes, sends the task to the
 * background, or asks for a second press within two seconds to exit. Activity results are passed
 * down recursively to every fragment and child fragment, while toolbar getters and setters forward
 * to a ToolBarView that exists only after initToolbar.
 */
package com.nordenex.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvaza.android.utils.ActivityHelper;
import com.jalvaza.android.utils.Helper;
import com.bumptech.glide.manager.SupportRequestManagerFragment;
import com.nordenex.base.R;
import com.nordenex.base.view.BaseView;
import com.nordenex.base.view.ToolbarView;
import com.nordenex.base.widget.ToolBarView;

import java.util.List;

public abstract class BaseActivity2 extends FragmentActivity implements BaseView, ToolbarView {

    private static final String TAG = "a";

    /**
     * Window in milliseconds for the second back press: with a first press at 10000 ms, a second
     * at 11500 ms exits, but one at 12500 ms (2500 ms later) shows the hint again.
     */
    private static final int TIME_DOUBLE_BACK_TO_EXIT = 2000;

    /**
     * Time of the last press that showed the exit hint; starting at 0 puts the very first press
     * far outside the window.
     */
    private long mLastBackTime = 0;

    /**
     * Cached fragment container id; 0 means setContainerViewId has not yet given a usable value.
     */
    private int mContainerViewId = 0;


    /**
     * Last fragment handed to a transaction by replaceFragment, or null when instantiation failed.
     */
    private Fragment mFragment;

    /**
     * Must return the id of the view that replaceFragment fills; zero or below makes the first
     * replaceFragment call log and do nothing.
     */
    protected abstract int setContainerViewId();

    /**
     * 处理Fragment的返回处理。
     */
    private void handleResult(Fragment fragment, int requestCode, int resultCode, Intent data) {

        // Only the low 16 bits of the request code are passed on, e.g. 0x10005 becomes 5, so a
        // code carrying extra high bits still matches the value the fragment used.
        fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        // Recurses depth first into child fragments, so nested fragments at any level receive the
        // same result; null entries are skipped.
        List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment1 : fragments) {
                if (fragment1 != null) {

                    handleResult(fragment1, requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Unchecked generic cast: a wrong target type fails with ClassCastException at the caller's
     * assignment, not inside this method.
     */
    protected <T> T findView(int viewId) {

        return (T) findViewById(viewId);
    }

    protected <T> T findView(View parentView, int resourceId) {

        return (T) parentView.findViewById(resourceId);
    }

    /**
     * 由Fragment触发Activity的返回处理
     */
    public void fragmentBackPressed() {

        onBackPressed();
    }

    /**
     * With isAccord true the back stack is handled directly: a single entry finishes the activity
     * instead of popping to an empty container, otherwise FragmentActivity's own back handling
     * runs, skipping the fragment hook and double-press exit of the override below; with false it
     * is the same as fragmentBackPressed().
     */
    public void fragmentBackPressed(boolean isAccord) {

        if (isAccord) {
            int count = this.getSupportFragmentManager().getBackStackEntryCount();

            if (count == 1) {
                this.finish();
            } else {
                super.onBackPressed();
            }
        } else {
            onBackPressed();
        }

    }

    /**
     * Null until initToolbar has run.
     */
    public ToolBarView getToolBarView() {

        return this.mToolbar;
    }

	/*
     * 获取Toolbar的左侧图片按钮*
	 */

    public ImageButton getToolbarLeftImb() {

        // This and every other toolbar getter return null and log an error before initToolbar has
        // been called, so callers must null-check the result.
        if (Helper.isNotNull(mToolbar)) {
            return mToolbar.getLeftImb();
        }

        Log.e(TAG, "toolbar 未初始化");
        return null;
    }

	/*
     * 获取Toolbar的左侧文字按钮*
	 */

    public TextView getToolbarLeftTxv() {

        if (Helper.isNotNull(mToolbar)) {
            return mToolbar.getLeftTxv();
        }

        Log.e(TAG, "toolbar 未初始化");
        return null;
    }

	/*
     * 获取Toolbar的右侧图片按钮*
	 */

    public ImageButton getToolbarRightImb() {

        if (Helper.isNotNull(mToolbar)) {
            return mToolbar.getRightImb();
        }

        Log.e(TAG, "toolbar 未初始化");
        return null;
    }

	/*
     * 获取Toolbar的右侧文字按钮*
	 */

    public TextView getToolbarRightTxv() {

        if (Helper.isNotNull(mToolbar)) {
            return mToolbar.getRightTxv();
        }

        Log.e(TAG, "toolbar 未初始化");
        return null;
    }

	/*
     * 获取Toolbar的标题文字*
	 */

    public TextView getToolbarTitle() {

        if (Helper.isNotNull(mToolbar)) {
            return mToolbar.getTitle();
        }

        Log.e(TAG, "toolbar 未初始化");
        return null;
    }

	/*
     * 获取Toolbar控件*
	 */

    public View getToolbarView() {

        if (Helper.isNotNull(mToolbar)) {
            return mToolbar.getView();
        }

        Log.e(TAG, "toolbar 未初始化");
        return null;
    }

    /**
     * Call with the view that holds the toolbar layout before using any toolbar method; it also
     * wires the left image button to onBackPressed, and calling it again replaces the toolbar
     * object.
     */
    protected void initToolbar(View containerView) {

        this.mToolbar = new ToolBarView();
        mToolbar.init(containerView);
        mToolbar.setLeftImbOnClickListener(mToolBarListener);
    }

    protected void invalidNetworkView() {

    }

    /**
     * Return true in the root activity so that an exhausted back stack leads to the background or
     * the double-press exit instead of finish().
     */
    protected boolean isLastActivity() {

        return false;
    }

    /**
     * Read only when isLastActivity is true: true moves the whole task to the background instead
     * of asking for a second press.
     */
    protected boolean isGoBackground() {

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // 将结果分发给所有Fragment及其子Fragment
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (Helper.isNotNull(fragmentList)) {
            // Every non-null top-level fragment is handed to handleResult, which also reaches its
            // descendants.
            for (Fragment fragment : fragmentList) {
                if (Helper.isNotNull(fragment)) {
                    handleResult(fragment, requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * the last activity exits on a second back press within TIME_DOUBLE_BACK_TO_EXIT
     */
    @Override
    public void onBackPressed() {

        // Only the last fragment in the manager's list is offered the back press.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();


        if (Helper.isNotNull(fragmentList) && !fragmentList.isEmpty()) {
            Fragment fragment = fragmentList.get(fragmentList.size() - 1);

            // 跳过Glide添加的Fragment
            if (Helper.isNotNull(fragment) && fragment.getClass().toString().equals(SupportRequestManagerFragment.class.toString()) && fragmentList.size() > 1) {
                // The size check keeps index size-2 valid; if Glide's fragment is the only one, it
                // stays the candidate and fails the BaseFragment2 test below.
                fragment = fragmentList.get(fragmentList.size() - 2);
            }

            // Hidden fragments are not asked, so they cannot consume the press.
            if (Helper.isNotNull(fragment) && fragment.isVisible() && (fragment instanceof BaseFragment2)) {
                // 让Fragment优先处理返回事件，返回true表示已处理
                if (((BaseFragment2) fragment).onBackPressed()) {
                    return;
                }
            }

        }

        // More than one entry is needed because replaceFragment puts even the first fragment on
        // the back stack; popping that one would leave the container empty, so at one entry the
        // activity finishes or exits instead. doInFinishing lets a subclass skip popping
        // altogether.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1 && !this.doInFinishing()) {
            super.onBackPressed();
        } else {
            if (isLastActivity()) {
                if (isGoBackground()) {
                    moveTaskToBack(true);
                } else {
                    // Outside the window the hint is shown and the window restarts from now;
                    // inside it the exit hook runs.
                    if (System.currentTimeMillis() - mLastBackTime > TIME_DOUBLE_BACK_TO_EXIT) {
                        ActivityHelper.showToast(R.string.double_back_to_exit);
                        mLastBackTime = System.currentTimeMillis();
                    } else {
                        doExitAppProcess();
                    }
                }
            } else {
                // A non-root activity simply finishes once at most one back-stack entry remains.
                finish();
            }
        }
    }

    /**
     * override it and return true to skip popping the fragment back stack in onBackPressed()
     */
    protected boolean doInFinishing() {

        return false;
    }

    /**
     * called on the second back press when isLastActivity is true
     */
    protected void doExitAppProcess() {

    }

    /**
     * frgName must be a fully qualified Fragment class name and doubles as its tag, so a fragment
     * already held under that tag is reused and bundle is ignored for it.
     */
    public void replaceFragment(String frgName, Bundle bundle) {
        // The subclass is asked for the container id only while the cached value is 0.
        if (mContainerViewId == 0) {
            mContainerViewId = this.setContainerViewId();
            if (mContainerViewId <= 0) {
                Log.e(TAG, "未设置Fragment容器，无法填充Fragment");
                return;
            }
        }

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(frgName);

        if (Helper.isNull(fragment)) {
            try {
                Log.d(TAG, "new Fragment:" + frgName);
                // Creates the class by reflection with bundle as its arguments; a bad name is
                // caught and logged, leaving fragment null so no transaction is made.
                fragment = Fragment.instantiate(this, frgName, bundle);
            } catch (Exception e2) {
                e2.printStackTrace();
                Log.e(TAG, "frgName错误，找不到该fragment");
            }
        }


        if (Helper.isNotNull(fragment)) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(mContainerViewId, fragment, frgName);
            // Each call adds one back-stack entry, even when the same fragment is shown again;
            // onBackPressed counts on this.
            transaction.addToBackStack(null);
            // commit() runs asynchronously and throws IllegalStateException if called after the
            // activity has saved its state.
            transaction.commit();
        }
        mFragment = fragment;
    }

    /**
     * The title goes only to the custom toolbar; before initToolbar this just logs.
     */
    @Override
    public void setTitle(int resId) {
        if (Helper.isNotNull(mToolbar)) {
            mToolbar.setTitle(resId);
        } else {
            Log.e(TAG, "toolbar 未初始化");
        }
    }

    @Override
    public void setTitle(String title) {
        if (Helper.isNotNull(mToolbar)) {
            mToolbar.setTitle(title);
        } else {
            Log.e(TAG, "toolbar 未初始化");
        }
    }

    /**
     * This and every toolbar setter below forward to mToolbar and only log when initToolbar has
     * not run, so earlier calls have no effect and are not replayed later.
     */
    public void setToolbarLeftImbOnClickListener(View.OnClickListener listener) {

        if (Helper.isNotNull(mToolbar)) {
            // Replaces the listener set by initToolbar, so the left button stops calling
            // onBackPressed unless the new listener does so.
            mToolbar.setLeftImbOnClickListener(listener);
            return;
        }

        Log.e(TAG, "toolbar 未初始化");
    }

    public void setToolbarLeftImbRes(int leftImbResId) {

        if (Helper.isNotNull(mToolbar)) {
            mToolbar.setLeftImbRes(leftImbResId);
            return;
        }

        Log.e(TAG, "toolbar 未初始化");
    }

    @Override
    public void setToolbarLeftImbVisibily(int imbVisibily) {

        if (Helper.isNotNull(mToolbar)) {
            mToolbar.setLeftImbVisibility(imbVisibily);
            return;
        }

        Log.e(TAG, "toolbar 未初始化");
    }

    public void setToolbarLeftTxvOnClickListener(View.OnClickListener listener) {

        if (Helper.isNotNull(mToolbar)) {
            mToolbar.setLeftTxvOnClickListener(listener);
            return;
        }

        Log.e(TAG, "toolbar 未初始化");
    }

    public void setToolbarLeftTxvText(int textResId) {

        if (Helper.isNotNull(mToolbar)) {
            mToolbar.setLeftTxvText(textResId);
            return;
        }

        Log.e(TAG, "toolbar 未初始化");
    }

    public void setToolbarLeftTxvText(String text) {

        if (Helper.isNotNull(mToolbar)) {
            mToolbar.setLeftTxvText(text);
            return;
        }

        Log.e(TAG, "toolbar 未初始化");
    }

    public void setToolbarLeftTxvVisibily(int txvVisibily) {

        if (Helper.isNotNull(mToolbar)) {
            mToolbar.setLeftTxvVisibility(txvVisibily);
            return;
        }

        Log.e(TAG, "toolbar 未初始化");
    }

    @Override
    public void setToolbarRightImbOnClickListener(View.OnClickListener listener) {

        if (Helper.isNotNull(mToolbar)) {
            mToolbar.setRightImbOnClickListener(listener);
            return;
        }

        Log.e(TAG, "toolbar 未初始化");
    }

    @Override
    public void setToolbarRightImbRes(int rightImbResId) {

        if (Helper.isNotNull(mToolbar)) {
            mToolbar.setRightImbRes(rightImbResId);
            return;
        }

        Log.e(TAG, "toolbar 未初始化");
    }

    @Override
    public void setToolbarRightImbVisibily(int imbVisibily) {

        if (Helper.isNotNull(mToolbar)) {
            mToolbar.setRightImbVisibility(imbVisibily);
            return;
        }

        Log.e(TAG, "toolbar 未初始化");
    }

    public void setToolbarRightTxvOnClickListener(View.OnClickListener listener) {

        if (Helper.isNotNull(mToolbar)) {
            mToolbar.setRightTxvOnClickListener(listener);
            return;
        }

        Log.e(TAG, "toolbar 未初始化");
    }

    public void setToolbarRightTxvText(int textResId) {

        if (Helper.isNotNull(mToolbar)) {
            mToolbar.setRightTxvText(textResId);
            return;
        }

        Log.e(TAG, "toolbar 未初始化");
    }

    public void setToolbarRightTxvText(String text) {

        if (Helper.isNotNull(mToolbar)) {
            mToolbar.setRightTxvText(text);

            return;
        }

        Log.e(TAG, "toolbar 未初始化");
    }

    public void setToolbarRightTxvVisibily(int txvVisibily) {

        if (Helper.isNotNull(mToolbar)) {
            mToolbar.setRightTxvVisibility(txvVisibily);
            return;
        }

        Log.e(TAG, "toolbar 未初始化");
    }

    /**
     * Starts clazz without finishing this activity.
     */
    protected void switchToActivity(Class<?> clazz, Intent intent) {

        switchToActivity(clazz, intent, false);
    }

    public void switchToActivity(Class<?> activityClz, Intent data, boolean finishCurrentActivity) {

        // A null intent is swapped for an empty one so ActivityHelper.switchTo always receives an
        // Intent.
        ActivityHelper.switchTo(this, activityClz, Helper.isNull(data) ? new Intent() : data, finishCurrentActivity);
    }

    /**
     * Created by initToolbar; every toolbar method checks it for null first.
     */
    private ToolBarView mToolbar = null;

    /**
     * Default left-button listener installed by initToolbar; it reacts only to the view with id
     * imb_toolbar_left and sends it through the same back logic as a system back press.
     */
    private View.OnClickListener mToolBarListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (R.id.imb_toolbar_left == v.getId()) {
                BaseActivity2.this.onBackPressed();
            }
        }
    };

}
