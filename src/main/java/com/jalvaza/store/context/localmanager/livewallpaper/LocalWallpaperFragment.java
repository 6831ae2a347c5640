/*
 * Shows a grid of the JPEG wallpapers found in the store's wallpaper directory, with a fixed
 * "local_wallpaper" entry first that opens the system picker. A background runnable lists the
 * files, then posts to the main-thread handler to fill wallpaperPaths and refresh the adapter. The
 * adapter draws each cell and queues thumbnail tasks on a shared executor; these decode a
 * downsampled bitmap and post it back into the matching cell and a soft-reference cache.
 * Long-press or the host's button turns on batch mode, where checkbox state collects in
 * selectedPaths and deletion runs after a confirmation dialog. A broadcast receiver registered on
 * resume adds or removes entries when downloads or deletions finish elsewhere; host controls come
 * from NewLocalManager when it has an instance, otherwise from LocalManagerFragment.
 */
package com.jalvaza.store.context.localmanager.livewallpaper;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.context.WallpaperDownPreview;
import com.jalvaza.store.context.fragment.LocalManagerFragment;
import com.jalvaza.store.context.localmanager.NewLocalManager;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;
import com.jalvaza.store.thread.TaskExecutor;
import com.jalvaza.store.util.StoreUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Builds its view once and reuses it on later onCreateView calls, so the list, caches and loading
 * flag live as long as this instance.
 */
@SuppressLint("ValidFragment")
public class LocalWallpaperFragment extends Fragment implements
        OnClickListener {

    private View rootView;
    private GridView gridView;
    private View emptyView;
    private View marketButton;

    /**
     * Target thumbnail width in pixels that decodeScaled divides the image width by to choose a
     * sample size.
     */
    private final int thumbWidth = 240;
    /**
     * Created with the fragment on the main thread, so every runnable posted to it runs there; all
     * changes to wallpaperPaths and to cell views go through it.
     */
    private Handler handler = new Handler();

    private LocalWallpaperLoader loaderTask;
    private WallpaperAdapter adapter;
    private WallpaperChangeReceiver receiver;
    /**
     * Backing list shared with the adapter: index 0 holds "local_wallpaper" once loading finishes,
     * and the rest are file base names without the ".jpg" extension.
     */
    private List<String> wallpaperPaths;
    /**
     * Thumbnails keyed by base name; soft references let the VM reclaim them under memory
     * pressure, and a cleared entry makes getView queue a fresh load.
     */
    private HashMap<String, SoftReference<Bitmap>> bitmapCache;
    private HashMap<String, ThumbnailLoadTask> loadTasks;
    /**
     * Makes sure the listing thread starts at most once per fragment instance.
     */
    private boolean loading = false;
    /**
     * Set in onCreate to the most recently created fragment.
     */
    public  static LocalWallpaperFragment instance;

    public LocalWallpaperFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The three collections are created together, so checking one of them stands for all
        // three.
        if (wallpaperPaths == null) {
            wallpaperPaths = new ArrayList<String>();
            bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
            loadTasks = new HashMap<String, LocalWallpaperFragment.ThumbnailLoadTask>();
        }
        
        instance = this;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return buildView(inflater, container, savedInstanceState);
    }

    private View buildView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // On the first call the layout is inflated and wired up; later calls return the same
        // rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.wallpaper_list, container,
                    false);
            
            // The host's OK, cancel and delete buttons send their clicks to this fragment's
            // onClick.
            if (NewLocalManager.getInstance() != null) {
                NewLocalManager.getInstance().okButton.setOnClickListener(this);
                NewLocalManager.getInstance().cancelButton.setOnClickListener(this);
                NewLocalManager.getInstance().deleteButton.setOnClickListener(this);
            }else {
                LocalManagerFragment.getInstance();
            }
            
            emptyView = rootView.findViewById(R.id.wallpaper_empty);
            marketButton = rootView.findViewById(R.id.goto_market);
            marketButton.setOnClickListener(this);

            gridView = (GridView) rootView.findViewById(R.id.gv_wallpaper_list);
            // A transparent selector hides the grid's default press highlight.
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            
            if (NewLocalManager.getInstance() != null) {
                // The adapter wraps wallpaperPaths itself, so changes to that list appear after
                // notifyDataSetChanged.
                adapter = new WallpaperAdapter(NewLocalManager.getInstance(), wallpaperPaths);
            }else {
                adapter = new WallpaperAdapter(LocalManagerFragment.getInstance().getActivity(), wallpaperPaths);
            }
            
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // Each cell's plain tag holds the entry's name, set at the end of getView,
                    // which is how the picker cell is told apart here.
                    if (((String) view.getTag())
                            .equals("local_wallpaper")) {
                        openLocalWallpaper();
                    } 
                    else {
                        if (NewLocalManager.getInstance() != null) {
                            Intent intent = new Intent();
                            // One is subtracted for the leading picker entry, e.g. tapping the
                            // third cell (position 2) sends 1, while the list sent still includes
                            // the picker entry.
                            intent.putExtra("position",
                                    position - 1);
                            intent.putExtra("local_wallpaper_list",
                                    (ArrayList<String>) wallpaperPaths);
                            intent.setClass(NewLocalManager.getInstance(), WallpaperDownPreview.class);
                            startActivity(intent);
                        }else {
                            Logger.log("on click local wallpaper items --- >"+wallpaperPaths.size());
                            Intent intent = new Intent();
                            intent.putExtra("position",
                                    position - 1);
                            intent.putExtra("local_wallpaper_list",
                                    (ArrayList<String>) wallpaperPaths);
                            intent.setClass(LocalWallpaperFragment.this.getActivity(), WallpaperDownPreview.class);
                            startActivity(intent);
                        }
                    }
                }

            });
            gridView.setOnItemLongClickListener(new OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent,
                        View view, int position, long id) {

                    // Returning false for the picker cell leaves the long press unconsumed and
                    // does not start batch mode; other cells consume it and enter batch mode.
                    if (((String) view.getTag())
                            .equals("local_wallpaper")) {
                        return false;
                    }

                    showEditMode();

                    return true;
                }
            });

            if (NewLocalManager.getInstance() != null) {
                loaderTask = new LocalWallpaperLoader(NewLocalManager.getInstance());
            } else {
                loaderTask = new LocalWallpaperLoader(LocalManagerFragment.getInstance().getActivity());
            }
            if (!loading) {
                new Thread(loaderTask).start();
                loading = true;
            }

        } else {
            // A view can have only one parent, so the reused rootView is detached from its old
            // container before being returned, and the adapter is refreshed to pick up list
            // changes made meanwhile.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }

            // reload again
            refreshAdapter();
        }

        return rootView;
    }
    
    /**
     * Returns early when a receiver already exists, so repeated onResume calls register only once;
     * registration goes on the host activity.
     */
    private void registerReceiver3() {
        if (receiver != null) {
            return;
        }
        receiver = new WallpaperChangeReceiver();
        IntentFilter wallpaperChangeFilter = new IntentFilter();
        wallpaperChangeFilter
                .addAction("com.jalvaza.launcher.action.DOWNLOAD_SUCCESS_WALLPAPER");
        wallpaperChangeFilter
                .addAction("com.jalvaza.launcher.action.DELETE_SUCCESS_WALLPAPER");
        getActivity().registerReceiver(receiver, wallpaperChangeFilter);
    }

    private void openLocalWallpaper() {
        StoreUtils.openWallpaperPicker(getActivity());
    }

    public void enterEditMode() {
        showEditMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver3();
    }

    @Override
    public void onDestroy() {
    	getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    public void scrollToTop() {
        if (gridView != null) {
            gridView.setSelection(0);
        }
    }

    /**
     * The checkbox tag holds the entry's name; checking adds it once, and unchecking removes it.
     */
    private class CheckChangeListener implements OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
            String path = buttonView.getTag().toString();

            if (isChecked) {
                if (!selectedPaths.contains(path)) {
                    selectedPaths.add(path);
                }
            } else {
                selectedPaths.remove(path);
            }
        }
    };

    /**
     * With nothing selected, this just leaves batch mode; otherwise it asks for confirmation,
     * using whichever host is present as the dialog context.
     */
    public void deleteSelected() {
        if (selectedPaths.size() > 0) {
            Context context;
            if (NewLocalManager.getInstance() != null) {
                context = NewLocalManager.getInstance();
            }else {
                context = LocalManagerFragment.getInstance().getActivity();
            }
            AlertDialog.Builder builder = null;
            // The constructor that takes a theme does not exist on older platform versions, so
            // NoSuchMethodError falls back to the default-themed builder.
            try {
                builder = new AlertDialog.Builder(context,R.style.Dialog_Style_Meterial);
            } catch (NoSuchMethodError e) {
                builder = new AlertDialog.Builder(context);
            }

            // The message is the confirmation string followed by the number of selected items in
            // parentheses.
            builder.setMessage(
                    context.getResources().getString(
                            R.string.ensure_delete_wallpaper)
                            + "(" + selectedPaths.size() + "张)")
                    .setPositiveButton(R.string.affirm,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0,
                                        int arg1) {
                                    // For each selected name, the code drops it from
                                    // PackageCache's name set, deletes the cached JPEG, removes
                                    // the full file path from the gallery, and removes the entry
                                    // from the grid. selectedPaths is not changed inside the loop,
                                    // so indexing stays valid.
                                    for (int i = 0; i < selectedPaths.size(); i++) {

                                        if (PackageCache.wallpaperNames
                                                .contains(selectedPaths.get(i))) {
                                            PackageCache.wallpaperNames
                                                    .remove(selectedPaths
                                                            .get(i));
                                        }

                                        StoreUtils.deleteCachedJpg(selectedPaths
                                                .get(i));

                                        StoreUtils.removeImageFromGallery(
                                                getActivity(),
                                                StoreConfig.brWallpaperDir
                                                        + selectedPaths.get(i)
                                                        + ".jpg");

                                        removeWallpaper(selectedPaths.get(i));
                                    }

                                    // hideEditMode clears the selection too; both calls leave it
                                    // empty.
                                    selectedPaths.clear();
                                    hideEditMode();
                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int id) {
                                    hideEditMode();
                                }
                            }).show();

        } else {
            hideEditMode();
        }
    }

    /**
     * Base names checked in batch mode; CheckChangeListener adds and removes them, and getView
     * reapplies them to recycled checkboxes.
     */
    private List<String> selectedPaths = new ArrayList<String>();

    /**
     * Runs on a plain thread started from buildView, doing the directory listing off the main
     * thread and the list changes on it.
     */
    private class LocalWallpaperLoader implements Runnable {

        public LocalWallpaperLoader(Context context) {
        }

        @Override
        public void run() {
            // Only the file listing happens on the worker thread; the mutation of wallpaperPaths
            // is posted so the adapter's list changes only on the main thread.
            final List<String> datas = listWallpapers(StoreConfig.brWallpaperDir,
                    ".jpg");
            handler.post(new Runnable() {
                public void run() {

            // The picker entry is added before any file so it stays at position 0.
            wallpaperPaths.add("local_wallpaper");

            if (datas != null) {
                int count = 0;
                for (String path : datas) {
                	// A file named "wallpaper" is inserted at index 1, right after the picker
                	// entry; all others are appended in listing order.
                	if (path.equals("wallpaper")) {
                		wallpaperPaths.add(1, path);
					}else {
						wallpaperPaths.add(path);
					}
                    count++;

                    // refresh the list after every batch of six entries
                    if (count >= 6) {
                        refreshAdapter();
                        count = 0;
                    }
                }
            }
            refreshAdapter();
                }
            });
                            
            // Clearing the field is safe here because the posted runnable captured datas, not the
            // task.
            loaderTask = null;
        }

        /**
         * Returns null when the directory cannot be listed or is empty, and an empty list when it
         * holds no matching files. Files are sorted oldest first, and each name is inserted at
         * index 0, so the result is newest first; e.g. a, b, c modified at times 10, 20, 30 give
         * [c, b, a]. Each name is cut at its first dot, so "a.b.jpg" becomes "a".
         */
        private List<String> listWallpapers(String path, String postfix) {
            File folder = new File(path);

            File[] files2 = folder.listFiles();
            if (files2 == null) {
                return null;
            }

            Arrays.sort(files2, new FileTimeComparator());

            if (files2.length != 0) {
                List<String> names = new ArrayList<String>();
                for (int i = 0; i < files2.length; i++) {
                    if (files2[i].isFile()
                            && files2[i].getName().endsWith(postfix)) {
                        int pos = files2[i].getName().indexOf(".");
                        names.add(0, files2[i].getName().substring(0, pos));
                    }
                }
                return names;
            }
            return null;
        }

        class FileTimeComparator implements Comparator {
            public int compare(Object o1, Object o2) {
                return compareModified((File) o1, (File) o2);
            }

            /**
             * Returns the sign of the difference instead of casting the long difference to int,
             * which could overflow and flip the order for large gaps.
             */
            public int compareModified(File f1, File f2) {
                long diff = f1.lastModified() - f2.lastModified();
                if (diff > 0)
                    return 1;
                else if (diff == 0)
                    return 0;
                else
                    return -1;
            }

            public boolean equals(Object obj) {
                return true;
            }
        }
    }

    /**
     * OK does nothing here, cancel leaves batch mode and clears the selection, search enters batch
     * mode, and the market button switches the wallpaper activity to its first tab.
     */
    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        if (v.getId() == R.id.ok) {
            // the confirm button needs no action here
        } else if (v.getId() == R.id.cancle) {
            // cancel edit
            cancelEdit();

        } else if (v.getId() == R.id.search) {

            showEditMode();

        }else if (v.getId() == R.id.goto_market) {
            ShowWallpaperFragmentActivty.getInstance().selectTab(0);
        }
    }

    public void cancelEdit() {

        hideEditMode();

        selectedPaths.clear();

    }

    private void showEditMode() {
        showCheckBoxes();
    }
    
    /**
     * Only the cells currently attached to the grid exist as children, so only they are updated
     * here; cells bound later take their checkbox visibility from the host's batchMode flag in
     * getView. The picker cell is skipped. The host's batch bar slides in, and its delete control
     * is hidden while batch mode is on.
     */
    private void showCheckBoxes() {
        for (int i = 0; i < gridView.getChildCount(); i++) {
            ViewHolder holder = (ViewHolder) gridView.getChildAt(i).getTag(
                    R.id.TAG_VIEWHOLDER);

            if (!((String) gridView.getChildAt(i).getTag())
                    .equals("local_wallpaper")) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(false);
            }
        }
        if (NewLocalManager.getInstance() != null) {
            NewLocalManager.getInstance().batchLayout.setVisibility(View.VISIBLE);
            NewLocalManager.getInstance().batchMode = true;
            animateIn(NewLocalManager.getInstance().batchLayout);
            NewLocalManager.getInstance().deleteButton.setVisibility(View.GONE);
        }else {
            LocalManagerFragment.getInstance().batchLayout.setVisibility(View.VISIBLE);
            LocalManagerFragment.getInstance().batchMode = true;
            animateIn(LocalManagerFragment.getInstance().batchLayout);
            LocalManagerFragment.getInstance().deleteImage.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the checkbox on every attached cell, clears the selection and restores the host's
     * batch bar, flag and delete control to their normal state.
     */
    private void hideEditMode() {

        for (int i = 0; i < gridView.getChildCount(); i++) {
            ViewHolder holder = (ViewHolder) gridView.getChildAt(i).getTag(
                    R.id.TAG_VIEWHOLDER);
            holder.checkBox.setVisibility(View.GONE);

        }

        selectedPaths.clear();
        
        if (NewLocalManager.getInstance() != null) {
            NewLocalManager.getInstance().batchLayout.setVisibility(View.GONE);
            NewLocalManager.getInstance().batchMode = false;
            NewLocalManager.getInstance().deleteButton.setVisibility(View.VISIBLE);
        }else {
            LocalManagerFragment.getInstance().batchLayout.setVisibility(View.GONE);
            LocalManagerFragment.getInstance().batchMode = false;
            LocalManagerFragment.getInstance().deleteImage.setVisibility(View.VISIBLE);
        }

    }

    private class WallpaperAdapter extends ArrayAdapter<String> {
        private LayoutInflater inflater;
        private Context context;

        /**
         * Height is a third of the screen width times ratio, with integer division first; e.g.
         * width 1000 and ratio 1 give 333 px. It writes only when the layout params exist and the
         * height differs.
         */
        private void applyItemHeight(View view, float ratio) {
            if (view.getLayoutParams() == null) {
                return;
            }

            int height = (int) ((StoreConfig.screenWidth / 3) * ratio);

            if (view.getLayoutParams().height == height) {
                return;
            }

            view.getLayoutParams().height = height;
        }

        public WallpaperAdapter(Context context, List<String> objects) {
            super(context, 0, objects);
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // A new cell keeps its holder under R.id.TAG_VIEWHOLDER, leaving the plain tag free to
            // hold the entry's name.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_wallpaper, null);
                holder = new ViewHolder();
                holder.cover = (ImageView) convertView
                        .findViewById(R.id.item_wallpaper_cover);

                applyItemHeight(holder.cover, 1);

                holder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.checkbox);
                holder.bottomView = convertView.findViewById(R.id.bottom_view);
                convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
            } else {
                holder = (ViewHolder) convertView
                        .getTag(R.id.TAG_VIEWHOLDER);
            }

            // The plain tag is the entry this cell last showed; a different value means the
            // recycled cell now shows another entry and must be redrawn.
            String oldTag = (String) convertView.getTag();
            String tag = getItem(position);
            if (!tag.equals(oldTag)) {
                if (oldTag != null) {
                    // A load still pending for the cell's previous entry is disabled and dropped
                    // from the executor so it will not decode for a cell that has moved on.
                    ThumbnailLoadTask oldLoadTask = loadTasks.get(oldTag);
                    if (oldLoadTask != null) {
                        oldLoadTask.setEnabled(false);
                        TaskExecutor.getInstance().remove(oldLoadTask);
                        loadTasks.remove(oldTag);
                    }
                }

                // The picker entry shows a fixed drawable instead of a decoded thumbnail.
                if (tag.equals("local_wallpaper") && position == 0) {
                    holder.cover
                            .setImageResource(R.drawable.pic_morewallpaper_new);

                } else {
                    Bitmap thumbnail = null;
                    SoftReference<Bitmap> cacheBitmap = bitmapCache.get(tag);
                    if (cacheBitmap != null) {

                        thumbnail = cacheBitmap.get();
                    }

                    // On a cache miss, a load task is queued and the cell shows the loading colour
                    // until setThumbnail finds the cell by its tag.
                    if (thumbnail == null) {
                        ThumbnailLoadTask loadTask = new ThumbnailLoadTask();
                        loadTask.path = tag;

                        TaskExecutor.getInstance().execute(loadTask);

                        holder.cover.setImageBitmap(null);
                        holder.cover.setBackgroundColor(getResources()
                                .getColor(R.color.loading_pre));
                    } else {
                        holder.cover.setImageBitmap(thumbnail);
                    }
                }

                // Marks the cells of the final row: with an even count the last two positions,
                // with an odd count only the last; e.g. 8 items mark positions 6 and 7, and 7
                // items mark only 6.
                if (position >= (getCount() % 2 == 0 ? getCount() - 2
                        : getCount() - 1)) {

                    holder.bottomView.setVisibility(View.VISIBLE);
                } else {
                    holder.bottomView.setVisibility(View.GONE);
                }
            } else {
                // Same entry as before: the cached bitmap is reapplied if it is still held, and
                // nothing new is queued.
                SoftReference<Bitmap> cacheBitmap = bitmapCache.get(tag);
                if (cacheBitmap != null) {
                    Bitmap thumbnail = cacheBitmap.get();
                    holder.cover.setImageBitmap(thumbnail);
                }
            }

            // The listener is attached before setChecked below, so that call runs it; it only
            // reapplies the state already in selectedPaths and leaves the selection unchanged.
            holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener());
            holder.checkBox.setTag(tag);
            // setThumbnail and both click listeners rely on this tag to find and identify the
            // cell.
            convertView.setTag(tag);
            // The checkbox shows only for file entries, and only while the host's batchMode is
            // set.
            if (NewLocalManager.getInstance() != null) {
                if (!tag.equals("local_wallpaper")
                        && NewLocalManager.getInstance().batchMode) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }
            }else {
                if (!tag.equals("local_wallpaper")
                        && LocalManagerFragment.getInstance().batchMode) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }
            }


            if (selectedPaths.contains(tag)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            return convertView;
        }

    }

    private static class ViewHolder {
        ImageView cover;
        CheckBox checkBox;
        View bottomView;
    }

    /**
     * Waits 300 ms before decoding so getView can disable the task when its cell is reused
     * quickly, as during a fast scroll.
     */
    private class ThumbnailLoadTask implements Runnable {
        String path;

        private boolean enabled = true;

        public void run() {

            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (!enabled) {
                return;
            }

            // Rebuilds the full file path from the wallpaper directory, the base name and the
            // ".jpg" extension.
            String file = StoreConfig.brWallpaperDir + path
                    + ".jpg";

            Bitmap bitmap = decodeScaled(file, 1);

            setThumbnail(path, bitmap);

        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * The first pass reads only the image bounds, and the sample size becomes the larger of the
     * given value and width / thumbWidth; e.g. a 1080-px-wide image gives 1080 / 240 = 4, decoding
     * to about 270 px. Images narrower than 240 px give 0, which is raised to 1. On
     * OutOfMemoryError, it retries with the sample size raised by one. A null or empty path
     * returns null.
     */
    private Bitmap decodeScaled(String path, int sample) {
        Bitmap bitmap = null;
        if (path == null || "".equals(path)) {
            return bitmap;
        }
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(path, opts);

            sample = Math.max(sample, opts.outWidth / thumbWidth);
            if (sample == 0) {
                sample = 1;
            }

            opts.inSampleSize = sample;
            opts.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeFile(path, opts);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return decodeScaled(path, sample + 1);
        }

        return bitmap;
    }

    /**
     * Runs on the main thread and looks the cell up by tag; if no attached cell still shows this
     * entry, the bitmap is neither displayed nor cached.
     */
    private void setThumbnail(final String path, final Bitmap bitmap) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (gridView == null || path == null) {
                    return;
                }

                View parent = gridView.findViewWithTag(path);
                if (parent != null) {
                    ImageView cover = (ImageView) parent
                            .findViewById(R.id.item_wallpaper_cover);
                    cover.setImageBitmap(bitmap);

                    bitmapCache.remove(path);
                    bitmapCache.put(path, new SoftReference<Bitmap>(bitmap));
                }

            }
        });
    }

    /**
     * Posted to the handler so it can be called from any thread; after notifying the adapter, it
     * shows emptyView only when the adapter has no items.
     */
    private void refreshAdapter() {
        handler.post(new Runnable() {
            public void run() {
                adapter.notifyDataSetChanged();
                if (adapter.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * A download broadcast adds the name only if its JPEG now exists on disk; a deletion broadcast
     * removes the name from the grid.
     */
    private class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.jalvaza.launcher.action.DOWNLOAD_SUCCESS_WALLPAPER".equals(intent
                    .getAction())) {
                String id = intent.getStringExtra("fileName");

                String path = StoreConfig.brWallpaperDir
                        + id + ".jpg";
                if (new File(path).exists()) {
                    addWallpaper(id);
                }

            } else if ("com.jalvaza.launcher.action.DELETE_SUCCESS_WALLPAPER"
                    .equals(intent.getAction())) {
                String id = intent.getStringExtra("fileName");
                removeWallpaper(id);
            } else if ("com.jalvaza.launcher.action.DOWNLOAD_SUCCESS_MOOD".equals(intent
                    .getAction())) {
            }
        }

    }

    /**
     * New downloads go to index 1, just behind the picker entry, so they appear first; a name
     * already present is ignored.
     */
    private void addWallpaper(String path) {
        if (!wallpaperPaths.contains(path)) {
            wallpaperPaths.add(1, path);
            refreshAdapter();
        }
    }

    /**
     * Removes by value, since the argument is a String; a name not in the list leaves it
     * unchanged, but the adapter is still refreshed.
     */
    private void removeWallpaper(String path) {
        wallpaperPaths.remove(path);
        refreshAdapter();
    }

    /**
     * Fades the view in from transparent while scaling it vertically from zero to full height
     * about its centre, over 300 ms.
     */
    private void animateIn(View view) {
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);

        alpha.setDuration(300);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnimation.setDuration(300);

        set.addAnimation(alpha);
        set.addAnimation(scaleAnimation);
        set.setDuration(300);
        view.setAnimation(set);
        set.startNow();
    }
}
