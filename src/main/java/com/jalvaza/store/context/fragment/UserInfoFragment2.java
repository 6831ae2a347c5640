/*
 * Shows the signed-in user's profile screen (background, avatar, sex icon, name, signature) from
 * the cached user record in PackageCache.userInfo, and routes taps to login, logout, profile
 * editing, store pages and image changes. The screen is redrawn by initData from that cache, which
 * is filled by loginCallback after a login or by a login-success broadcast, and cleared on logout.
 * Changing the avatar or background is a chain of activity results: a gallery (request 100) or
 * camera (request 101) result is passed to the system crop action (request 102). The cropped
 * bitmap is then shown, saved under the user directory and uploaded as Base64. pickTarget and
 * cropUri carry state between these steps, so each step relies on the one before having set them.
 */
package com.jalvaza.store.context.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.baseview.BaseFragment2;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.launcher3d.utils.ToastUtil2;
import com.jalvaza.store.LauncherSettings;
import com.jalvaza.store.UserApi;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.config.UserPrefs;
import com.jalvaza.store.context.ContentMoreActivity;
import com.jalvaza.store.context.UpdateActivity;
import com.jalvaza.store.context.UserMessageListActivity;
import com.example.zzb.screenlock.entity.UserInfoResource;
import com.example.zzb.screenlock.entity.UserInfoResourceList;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;
import com.jalvaza.store.util.StoreUtils;
import com.jalvaza.store.view.ModifyUserNameDialog;
import com.example.imageloader.utils.FileProviderUtils;
import com.example.imageloader.utils.ImageLoader2;

import java.io.File;
import java.io.FileNotFoundException;

public class UserInfoFragment2 extends BaseFragment2 implements View.OnClickListener {
    private ImageView backgroundView;
    private ImageView iconView;
    private ImageView sexView;
    private TextView nameView;
    private TextView signatureView;
    /**
     * Which image the current pick or crop flow is for: 0 is the avatar and 1 is the background.
     * It is set before the source dialog opens and read again when each activity result comes
     * back, so it must not change between those steps.
     */
    private int pickTarget;
    /**
     * Path relative to StoreConfig.storageRoot; startCrop prefixes the root both to delete the old
     * file and to build the FileProvider URI for the crop output.
     */
    private String cropFileName = StoreConfig.userDir + "image_crop.jpg";

    /**
     * URI the crop activity writes to. startCrop sets it and handleCropResult reads it, so a 102
     * result is only meaningful after startCrop has run in this fragment.
     */
    private Uri cropUri;
    /**
     * Non-null only while registered; both the receiver itself and onDestroyView set it to null
     * after unregistering, so it is never unregistered twice.
     */
    private BroadcastReceiver loginReceiver;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_info;
    }

    @Override
    protected void initViews() {
        // Gives the padding view the status-bar offset as its height, so the content below starts
        // under the status bar.
        ImageView view = (ImageView) findView(R.id.image_padding_local);
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                StoreUtils.getStatusBarOffset(getContext())));

        backgroundView = (ImageView) findView(R.id.iv_background_user_info);
        backgroundView.setOnClickListener(this);
        iconView = (ImageView) findView(R.id.user_icon);
        iconView.setOnClickListener(this);

        sexView = (ImageView) findView(R.id.user_sex);
        sexView.setOnClickListener(this);
        nameView = (TextView) findView(R.id.user_name);
        nameView.setOnClickListener(this);
        signatureView = (TextView) findView(R.id.user_signature);
        signatureView.setOnClickListener(this);

        findView(R.id.rl_market).setOnClickListener(this);
        findView(R.id.local_top_title_menu).setOnClickListener(this);
        findView(R.id.rl_about).setOnClickListener(this);
        findView(R.id.tv_logout).setOnClickListener(this);
        findView(R.id.back_user_info).setOnClickListener(this);
        findView(R.id.tv_login).setOnClickListener(this);
        findView(R.id.rl_my_comments).setOnClickListener(this);
        findView(R.id.rl_my_wallpapers).setOnClickListener(this);
        findView(R.id.rl_my_collect_wallpaper).setOnClickListener(this);
        findView(R.id.rl_share).setOnClickListener(this);
        findView(R.id.rl_my_themes).setOnClickListener(this);
        findView(R.id.rl_my_collect_themes).setOnClickListener(this);

        // Registered after all views are bound, because the receiver calls initData, which writes
        // into those views.
        registerLoginReceiver();
    }

    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter("com.jalvaza.picturestore.ACTION_ON_USER_LOGIN_SUCCESS");

        // One-shot listener: after the first login-success broadcast it redraws the profile and
        // unregisters itself.
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.log("on user login receiver ");
                initData();
                getContext().unregisterReceiver(this);
                loginReceiver = null;
            }
        };
        getContext().registerReceiver(loginReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        if (loginReceiver != null) {
            getContext().unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    protected void initData() {
        // All profile data comes from this shared cache; a null value means no user is logged in.
        UserInfoResource data = PackageCache.userInfo;


        // Logged out: only the login/logout buttons are switched and the method returns, so the
        // image and text views keep whatever they last showed (showLoggedOutState resets them).
        if (data == null) {
            findView(R.id.tv_login).setVisibility(View.VISIBLE);
            findView(R.id.tv_logout).setVisibility(View.GONE);
            return;
        }

        // The red dot appears when the server reports at least one new comment, e.g. a count of 3
        // shows it and 0 hides it.
        if (data.new_comment_count > 0) {
            findView(R.id.iv_red_point).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.iv_red_point).setVisibility(View.GONE);
        }

        findView(R.id.tv_login).setVisibility(View.GONE);
        findView(R.id.tv_logout).setVisibility(View.VISIBLE);

        // Empty URLs are skipped so the layout's default images stay in place.
        if (!TextUtils.isEmpty(data.background_url)) {
            ImageLoader2.getInstance().display(data.background_url, backgroundView);
        }

        if (!TextUtils.isEmpty(data.icon_url)) {
            ImageLoader2.getInstance().display(data.icon_url, iconView);
        }


        int sex = data.user_sex;
        // 0 selects the male icon and 1 the female icon; any other value leaves the current icon
        // unchanged.
        if (data.user_sex == 0) {
            sexView.setBackgroundResource(R.drawable.user_man);
        } else if (data.user_sex == 1) {
            sexView.setBackgroundResource(R.drawable.user_female);
        }

        signatureView.setText(data.signature);
        nameView.setText(data.name);

        // Listeners are set again here as they were in initViews, so taps on the profile views
        // reach onClick after any redraw.
        backgroundView.setOnClickListener(this);
        iconView.setOnClickListener(this);

        sexView.setOnClickListener(this);
        signatureView.setOnClickListener(this);
        nameView.setOnClickListener(this);
    }


    /**
     * Dispatches on view id. Entries that need an account call checkLogin first, which opens the
     * login screen and stops the action when no valid user is cached. Most store pages open
     * ContentMoreActivity with the fragment class name in the "fragment_name" extra.
     */
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_market) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Opens this app's listing through the market: URI scheme; NEW_TASK lets it launch as
            // its own task.
            intent.setData(Uri.parse("market://details?id=com.jalvaza.picturestore"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        } else if (i == R.id.rl_share) {
            StoreUtils.shareDefaultImage(getContext());

        } else if (i == R.id.rl_my_collect_themes) {
            if (!checkLogin()) {
                return;
            }
            Intent intent = new Intent(getContext(), ContentMoreActivity.class);
            intent.putExtra("fragment_name", NewThemeFragment.class.getName());
            startActivity(intent);

        } else if (i == R.id.rl_my_collect_wallpaper) {
            if (!checkLogin()) {
                return;
            }
            Intent intent = new Intent(getContext(), ContentMoreActivity.class);
            intent.putExtra("fragment_name", NewWallpaperFragment.class.getName());
            startActivity(intent);

        } else if (i == R.id.rl_about) {
            Intent intent = new Intent(getContext(), UpdateActivity.class);
            getActivity().startActivity(intent);

        } else if (i == R.id.back_user_info) {
            // Leaving this screen also goes through checkLogin, so without a valid user the login
            // screen opens instead of finishing.
            if (!checkLogin()) {
                return;
            }
            getActivity().finish();
        } else if (i == R.id.tv_logout) {
            confirmLogout();

        } else if (i == R.id.tv_login) {
            UserApi.openUserActivity(getContext(), 1, loginCallback);

        } else if (i == R.id.user_name) {
            showProfileEditDialog();

        } else if (i == R.id.user_icon) {
            // Records the avatar as the target before the dialog, since the later activity results
            // use it to choose crop size and upload field.
            pickTarget = 0;
            showImageSourceDialog();

        } else if (i == R.id.iv_background_user_info) {
            pickTarget = 1;
            showImageSourceDialog();

        } else if (i == R.id.user_sex) {
            showProfileEditDialog();

        } else if (i == R.id.user_signature) {
            showProfileEditDialog();

        } else if (i == R.id.rl_my_comments) {

            if (!checkLogin()) {
                return;
            }
            getActivity().startActivity(new Intent(getContext(), UserMessageListActivity.class));
            // Opening the message list counts as reading the comments, so the red dot and the
            // activity's message flag are cleared at once.
            findView(R.id.iv_red_point).setVisibility(View.GONE);
            // Any exception from the activity's static accessor is swallowed so the click itself
            // does not fail.
            try {
                ShowWallpaperFragmentActivty.getInstance().setHasMessage(false);
            } catch (Exception e) {
            }
        } else if (i == R.id.rl_my_themes) {
            if (!checkLogin()) {
                return;
            }
            Intent intent = new Intent(getContext(), ContentMoreActivity.class);
            intent.putExtra("fragment_name", UserInfoFragment.class.getName());
            startActivity(intent);

        } else if (i == R.id.rl_my_wallpapers) {
            // The only store entry here that does not call checkLogin first.
            Intent intent = new Intent(getContext(), ContentMoreActivity.class);
            intent.putExtra("fragment_name", LocalManagerFragment.class.getName());
            startActivity(intent);

        } else if (i == R.id.local_top_title_menu) {
            try {
                ShowWallpaperFragmentActivty.menuDrawer.openMenu();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Resets the views to local placeholder images and text. The signatureView check skips the
     * reset when the views have not been bound by initViews yet.
     */
    private void showLoggedOutState() {
        if (signatureView != null) {
            backgroundView.setImageResource(R.drawable.user_diy_background);
            iconView.setImageResource(R.drawable.menu_user_icon_new);
            nameView.setText("未登录");
            signatureView.setText("个性签名");
            findView(R.id.tv_login).setVisibility(View.VISIBLE);
            findView(R.id.tv_logout).setVisibility(View.GONE);
        }
    }

    private void confirmLogout() {
        new AlertDialog.Builder(getActivity(),R.style.Setting_Style_Dialog).setTitle("提示：").setMessage("是否确定退出登录？").setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The cache is cleared and the views reset only in the server's response listener,
                // so the screen stays logged-in until logout is acknowledged.
                UserApi.logout(getActivity(), new com.android.volley.Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        PackageCache.userInfo = null;
                        showLoggedOutState();
                    }
                });
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }

    /**
     * Requires a valid login. After the dialog reports an update, the screen is redrawn from
     * PackageCache.userInfo before the values are sent to the server. This assumes the dialog has
     * already written its changes into that cached record.
     */
    private void showProfileEditDialog() {
        if (!checkLogin()) {
            return;
        }
        ModifyUserNameDialog.ProfileUpdateListener listener = new ModifyUserNameDialog.ProfileUpdateListener() {
            @Override
            public void onProfileUpdated() {
                reloadUserInfo();
                saveUserInfo();
            }
        };
        ModifyUserNameDialog userNameFragment = new ModifyUserNameDialog(getActivity(),R.style.Setting_Style_Dialog);
        userNameFragment.setListener(listener);
        userNameFragment.show();
    }

    private void saveUserInfo() {
        UserInfoResource info = PackageCache.userInfo;
        // Sends name, sex (as a decimal string, e.g. 1 becomes "1") and signature as key/value
        // pairs in a single update call.
        UserApi.updateUserInfo("user_name", info.name, "user_sex", String.valueOf(info.user_sex), "signature", info.signature);
    }

    public void reloadUserInfo() {
        initData();
    }

    /**
     * Finds the image to crop. A non-null result URI is used directly. A result with no URI but
     * with extras falls back to the temp file the camera was told to write. A null result intent
     * uses the temp file only if it exists. With no URI and no extras, nothing happens.
     */
    private void cropImageFromIntent(Intent originalData, String tempFile, int targetX, int targetY) {
        if (originalData != null) {
            Uri uri = originalData.getData();
            if (uri == null) {
                if (originalData.getExtras() != null) {
                    // Same path the camera dialog passed as EXTRA_OUTPUT, e.g. storageRoot +
                    // "/camera_Photo.jpg" for the avatar.
                    File file = new File(StoreConfig.storageRoot + "/" + tempFile);
                    uri = FileProviderUtils.getUri(getContext(), file);
                    startCrop(uri, targetX, targetY);
                }
            } else {
                startCrop(uri, targetX, targetY);
            }

        } else {
            File file = new File(StoreConfig.storageRoot + "/" + tempFile);
            if (file.exists()) {
                Uri uri = FileProviderUtils.getUri(getContext(), file);
                startCrop(uri, targetX, targetY);
            }
        }
    }


    public void startCrop(Uri uri, int outputX, int outputY) {
        // Creates the user directory first so the crop app has somewhere to write its output file.
        File file = new File(StoreConfig.storageRoot + StoreConfig.userDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        File sdFile = new File(StoreConfig.storageRoot + cropFileName);
        // The previous crop output is deleted so an old image cannot be read back if this crop
        // writes nothing.
        if (sdFile.exists()) {
            sdFile.delete();
        }
        cropUri = FileProviderUtils.getUri(getContext(), new File(StoreConfig.storageRoot + cropFileName));

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // The aspect ratio equals the output size, so the avatar's 150 by 150 gives a 1:1 crop and
        // the background uses the view's own width and height.
        intent.putExtra("aspectX", outputX);
        intent.putExtra("aspectY", outputY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        // The image goes to cropUri as a file rather than coming back in the result intent's data.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // Putting the output URI into ClipData lets the read/write grant flags apply to it, so the
        // crop app may write to this FileProvider URI.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, cropUri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 102);
    }

    private void handleCropResult(Intent data) {
        // Reads the image the crop app wrote. The data intent is not used because the output goes
        // to cropUri.
        Bitmap bitmap = loadBitmap(cropUri);
        // Files are named after the user id, e.g. id 42 gives storageRoot + userDir +
        // "42_icon.jpg" or "42_background.jpg".
        String realPath = StoreConfig.storageRoot + StoreConfig.userDir + PackageCache.userInfo.id;
        // A bitmap is applied only for a known target; a missing bitmap or an unknown pickTarget
        // ends in the failure toast.
        if (bitmap != null && pickTarget == 0) {
            iconView.setImageBitmap(bitmap);
            StoreUtils.saveBitmapAsPng(bitmap, realPath + "_icon.jpg");
            uploadImage(new File(realPath + "_icon.jpg"), pickTarget);

        } else if (bitmap != null && pickTarget == 1) {
            backgroundView.setImageBitmap(bitmap);
            StoreUtils.saveBitmapAsPng(bitmap, realPath + "_background.jpg");
            uploadImage(new File(realPath + "_background.jpg"), pickTarget);

        } else {
            Toast.makeText(getActivity(), "图片获取失败", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 100 (gallery) and 101 (camera) come from showImageSourceDialog, and 102 from
        // startCrop.
        switch (requestCode) {
            case 100:
            case 101:
                // A cancelled pick or capture ends the flow without cropping.
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                if (pickTarget == 0) {
                    // The avatar is cropped to 150 by 150; the background is cropped to the view's
                    // current size on screen.
                    cropImageFromIntent(data, "camera_Photo.jpg", 150, 150);
                } else if (pickTarget == 1) {
                    cropImageFromIntent(data, "camera_background.jpg", backgroundView.getWidth(), backgroundView.getHeight());
                }
                break;
            case 102:
                // Runs for any result code; if no bitmap can be decoded from cropUri,
                // handleCropResult shows the failure toast.
                handleCropResult(data);
                break;
        }
    }

    /**
     * Returns null when the URI cannot be opened. BitmapFactory also returns null when the stream
     * does not decode as an image.
     */
    private Bitmap loadBitmap(Uri uri) {
        try {
            return BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns silently if the saved file is missing. The image is sent as a Base64 string under
     * "user_head_portrait" or "user_background" depending on the target, and any exception from
     * reading or sending is swallowed.
     */
    private void uploadImage(File realFile, int pickTarget) {
        if (!realFile.exists()) {
            return;
        }
        try {
            String imageStr = StoreUtils.readFileBase64(realFile);
            if (pickTarget == 0) {
                UserApi.updateUserInfo("user_head_portrait", imageStr);
            } else if (pickTarget == 1) {
                UserApi.updateUserInfo("user_background", imageStr);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Requires login. Item 0 starts a gallery pick (request 100) and item 1 a camera capture
     * (request 101); both results come back through onActivityResult.
     */
    private void showImageSourceDialog() {
        if (!checkLogin()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.Setting_Style_Dialog);
        final CharSequence[] items = {"相册", "相机"};
        builder.setTitle("选择图片来源");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent intent;
                    // 如果在Android 4.4.+系统,使用此方法
                    if (Build.VERSION.SDK_INT >= 19) {
                        intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    } else {
                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                    }
                    startActivityForResult(Intent.createChooser(intent, "选择图片"), 100);

                } else if (which == 1) {
                    // The temp file name depends on pickTarget and matches the name
                    // cropImageFromIntent later reads for the same target.
                    String file = "";
                    if (pickTarget == 0) {
                        file = StoreConfig.storageRoot + "/camera_Photo.jpg";
                    } else if (pickTarget == 1) {
                        file = StoreConfig.storageRoot + "/camera_background.jpg";
                    }
                    File f = new File(file);
                    // Deleting the old capture makes the exists() check in cropImageFromIntent
                    // reflect only the new photo.
                    if (f.exists()) {
                        f.delete();
                    }
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtils.getUri(getContext(), new File(file)));
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    startActivityForResult(intent, 101);
                }
            }
        }).create().show();
    }

    /**
     * A login counts as valid only when a user is cached and its id is non-zero. Otherwise this
     * shows a toast, opens the login screen with loginCallback and pushes a back-key listener
     * whose handleBack returns true.
     */
    private boolean checkLogin() {
        if (PackageCache.userInfo == null || PackageCache.userInfo.id == 0) {
            // 登录提示
            ToastUtil2.showToast(getActivity(), R.string.login_to_continue);
            UserApi.openUserActivity(getContext(), 1, loginCallback);

            //注册返回键
            ShowWallpaperFragmentActivty.getInstance().pushBackKeyListener(new ShowWallpaperFragmentActivty.BackKeyListener() {
                @Override
                public boolean handleBack() {
                    return true;
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Handles the login result, whether it comes from the login button or from checkLogin. It
     * caches the user and share URL, sets a publish state (Two for a non-zero id, Zero for id 0,
     * One on error), redraws the screen and stores extra server settings.
     */
    UserApi.UserCallback loginCallback = new UserApi.UserCallback() {
        @Override
        public void onSuccess(Object response) {
            UserInfoResourceList origin = (UserInfoResourceList) response;
            UserInfoResource userInfo = ((UserInfoResourceList) response).userInfoResource;
            // The cache is replaced even when the response holds no user, so a login without user
            // data leaves the screen logged out.
            PackageCache.userInfo = userInfo;
            if (userInfo != null) {
                Logger.log("login --- > " + userInfo.phone_number + " " + userInfo.name + " " + userInfo.id + " " + LauncherSettings.getUserPhonenumber(getContext()));
                int new_comment_count = userInfo.new_comment_count;
                LauncherSettings.setUserPhonenumber(getContext(), userInfo.phone_number);
                LauncherSettings.setUserName(getContext(), userInfo.name);
            }

            // Only a non-null share URL replaces the cached one, so an earlier value survives
            // responses without it.
            if (origin.showwallpaperShareUrl != null) {
                PackageCache.shareUrl = origin.showwallpaperShareUrl;
            }
            if (PackageCache.userInfo != null) {
                if (PackageCache.userInfo.id != 0) {
                    UserApi.publishStateTwo();
                } else {
                    UserApi.publishStateZero();
                }
                // The screen is redrawn and preferences reloaded only when a user record came
                // back.
                initData();
                UserPrefs.loadAll(getContext());
            }

            if (origin.msg != null) {
                try {
                    // Any exception while reading the message, such as a null title, is swallowed
                    // so the remaining fields are still processed.
                    if (((UserInfoResourceList) response).msg.icon_title.trim().length() > 0) {
                        Intent intent = new Intent("com.jalvaza.picturestore.ACTION_SHOW_MSG");
                        intent.putExtra("push_msg_info", ((UserInfoResourceList) response).msg);
                    }
                } catch (Exception e) {
                }
            }

            if (origin.ggmode != null) {
                LauncherSettings.setGgMode(getContext(), origin.ggmode);
            }

            if (origin.module != null) {
                com.example.zzb.screenlock.entity.Module temp = origin.module;
                // A module with a blank URL is ignored and the cached module stays as it was;
                // otherwise it is cached and the open web store fragment, if any, is asked to
                // report a show.
                if (temp.url.trim().length() == 0) {
                    return;
                }
                PackageCache.module = temp;
                if (WebStoreFragment.instance != null) {
                    WebStoreFragment.instance.reportShow();
                }
            }
        }

        @Override
        public void onError(VolleyError error) {
            // On a failed login request only the publish state is set to One; the cache and views
            // are left as they were.
            UserApi.publishStateOne();
        }
    };
}
