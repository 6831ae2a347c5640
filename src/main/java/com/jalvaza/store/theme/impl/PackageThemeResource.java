/*
 * Reads preview images, drawables and strings from another package's resources. An installed
 * package is opened through a package context; an apk file is opened through an AssetManager built
 * by reflection. If that fails, the package manager's archive loading is tried, and the caller's
 * own resources are the last fallback. Every lookup resolves names against the stored packageName.
 * Decoding retries with coarser sampling or lower density after an OutOfMemoryError. Equality
 * compares package names, and a plain String equal to the package name also counts as equal.
 */
package com.jalvaza.store.theme.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.jalvaza.store.theme.api.ThemeResource;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class PackageThemeResource implements ThemeResource {
	private Context context;
	private String packageName;
	private Resources resources;
	/**
	 * Static, so it is set once from whichever context reaches either constructor first.
	 */
	private static PackageManager packageManager;
	private String apkPath;

	/**
	 * Set and read only through the two accessors; nothing else in this class reads it.
	 */
	private boolean enabled;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public PackageThemeResource(Context context, String packageName) throws PackageManager.NameNotFoundException {
		if (packageManager == null) {
			packageManager = context.getPackageManager();
		}

		// A package that is not installed throws NameNotFoundException out of this constructor;
		// apkPath stays null on this path.
		this.context = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
		this.packageName = packageName;
		this.resources = this.context.getResources();
	}

	public PackageThemeResource(Context context, String packageName, String apkPath) {
		if (packageManager == null) {
			packageManager = context.getPackageManager();
		}
		try {
			Class[] argsClass = new Class[1];
			argsClass[0] = String.class;

			Object[] argsObject = new Object[1];
			argsObject[0] = apkPath;
			DisplayMetrics metrics = new DisplayMetrics();
			metrics.setToDefaults();
			Class[] argsClasses = new Class[] { File.class, String.class, DisplayMetrics.class, Integer.TYPE };
			Object[] argsObjects = new Object[] { new File(apkPath), apkPath, metrics, Integer.valueOf(0) };
			// load the resources of an uninstalled apk through a private AssetManager
			Class assetManagerClass = Class.forName("android.content.res.AssetManager");
			AssetManager assetManager = (AssetManager) assetManagerClass.newInstance();
			Method addAssetPath = assetManagerClass.getDeclaredMethod("addAssetPath", String.class);
			addAssetPath.invoke(assetManager, apkPath);
			Class resourceClass = Resources.class;
			Resources currentResources = context.getResources();
			// Resources is built with its public (AssetManager, DisplayMetrics, Configuration)
			// constructor, using the caller's metrics and configuration so densities match this
			// device.
			Constructor constructor = resourceClass.getConstructor(assetManager.getClass(), currentResources.getDisplayMetrics().getClass(), currentResources
					.getConfiguration().getClass());
			resources = (Resources) constructor.newInstance(assetManager, currentResources.getDisplayMetrics(), currentResources.getConfiguration());
		} catch (Exception e) {
			e.printStackTrace();
			// These stay the resources when the archive cannot be parsed or
			// getResourcesForApplication fails.
			resources = context.getResources();
			PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apkPath, 0);
			if (archiveInfo != null && archiveInfo.applicationInfo != null) {
				// Pointing both source directories at the apk path lets getResourcesForApplication
				// open an archive that is not installed.
				archiveInfo.applicationInfo.sourceDir = apkPath;
				archiveInfo.applicationInfo.publicSourceDir = apkPath;
				try {
					resources = packageManager.getResourcesForApplication(archiveInfo.applicationInfo);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}

		this.packageName = packageName;
		this.apkPath = apkPath;
	}

	@Override
	public Bitmap getPreview(int sampleSize) {
		Bitmap bitmap = null;
		String resourceName = "preview_1";
		// Only preview_1 is used; if it is missing, null is returned.
		int resourceId = resources.getIdentifier(resourceName, "drawable", packageName);
		if (resourceId != 0) {
			int inSampleSize = 1;
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeResource(resources, resourceId, options);

				// sampleSize acts as a target width. For example, a 1080-pixel-wide preview with
				// sampleSize 300 gives 1080 / 300 = 3. Any width below sampleSize gives 0, which
				// is raised to 1. The decoder may round the factor down to a power of two.
				inSampleSize = options.outWidth / sampleSize;
				if (inSampleSize == 0) {
					inSampleSize = 1;
				}
				options.inSampleSize = inSampleSize;
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeResource(resources, resourceId, options);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				try {

					BitmapFactory.Options options = new BitmapFactory.Options();
					// The first OutOfMemoryError raises the factor by one; a second one hands over
					// to loadPreviewSampled, starting at inSampleSize + 2.
					options.inSampleSize = inSampleSize + 1;
					bitmap = BitmapFactory.decodeResource(resources, resourceId, options);

				} catch (OutOfMemoryError e1) {
					bitmap = loadPreviewSampled(inSampleSize + 2, resourceId);
				}
			}
		}

		return bitmap;
	}

	/**
	 * Recurses with sampleSize + 1 after each OutOfMemoryError and returns the first result that
	 * decodes without one, which may be null.
	 */
	private Bitmap loadPreviewSampled(int sampleSize, int resourceId) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			bitmap = BitmapFactory.decodeResource(resources, resourceId, options);

		} catch (OutOfMemoryError e1) {
			bitmap = loadPreviewSampled(sampleSize + 1, resourceId);
		}

		return bitmap;
	}

	public Drawable loadDrawable(String resourceName) {
		Drawable drawable = null;
		Bitmap bitmap = null;
		int resourceId = resources.getIdentifier(resourceName, "drawable", packageName);
		if (resourceId != 0) {
			Resources res = resources;
			TypedValue value = new TypedValue();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDensity = value.density;

			// retry up to five times with a lower target density
			int count = 0;
			while (bitmap == null && count++ < 5) {
				// count has already been raised by the loop test, so the target density runs 0.9,
				// 0.8, 0.7, 0.6 and then 0.5 times value.density.
				int density = (int) (value.density * (1 - 0.1 * count));
				try {
					options.inTargetDensity = density;
					bitmap = BitmapFactory.decodeResource(resources, resourceId, options);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}

			// If all five attempts fail, null is returned, and getPreviews adds that null to its
			// list.
			if (bitmap != null) {
				drawable = new BitmapDrawable(bitmap);

			}
		}
		return drawable;
	}

	@Override
	public String getName() {
		// Null when the package has no app_name string.
		return getStringResource("app_name");
	}

	@Override
	public String getPackageName() {
		return packageName;
	}

	@Override
	public String getApkPath() {
		return apkPath;
	}

	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public ArrayList<Drawable> getPreviews() {
		ArrayList<Drawable> drawables = new ArrayList<Drawable>(5);

		boolean done = false;
		int index = 1;
		// Collects preview_1, preview_2 and so on until the first missing index, so a gap ends the
		// list even if later previews exist.
		while (!done) {
			String resourceName = "preview_" + index;
			int previewId = resources.getIdentifier(resourceName, "drawable", packageName);
			if (previewId != 0) {
				drawables.add(loadDrawable(resourceName));
				index++;
			} else {
				done = true;
			}

		}
		return drawables;
	}

	public String getStringResource(String resourceName) {
		String value = null;
		int resourceId = resources.getIdentifier(resourceName, "string", packageName);
		if (resourceId != 0) {
			try {
				value = resources.getString(resourceId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o == null) {
			return false;
		}

		if (o instanceof String) {
			// Lets a resource be compared directly with a package name string.
			return packageName != null ? o.equals(packageName) : false;
		}

		if (getClass() != o.getClass()) {
			return false;
		}

		PackageThemeResource packageThemeResource = (PackageThemeResource) o;

		// Otherwise two resources are equal exactly when their package names are equal or both
		// null; context, apkPath and resources are not compared.
		if (packageName == null) {
			if (packageThemeResource.packageName != null) {
				return false;
			}
		} else if (!packageName.equals(packageThemeResource.packageName)) {
			return false;
		}

		return true;
	}

}
