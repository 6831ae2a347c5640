/*
 * Holds the ad SDK's settings as final fields, which can only be filled through the nested
 * Builder. The Builder collects optional values through chained setters. Its build method replaces
 * every unset value with a default and reads the app key from the manifest when none was set. The
 * SDKConfiguration constructor then copies each field. The setting enums at the end are the value
 * types those fields take.
 */
package com.calroza.juhe_sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Immutable configuration class of the ad SDK
 * 
 * 
 */
public class SDKConfiguration {

	public final AdGdtSize adGdtSize;
	public final AdSize adSize;
	public final InstlSwitcher instlSwitcher;
	public final InstlControlMode instlControlMode;
	public final BannerSwitcher bannerSwitcher;
	public final String appKey;
	public final String channel;
	
	/**
	 * The application context taken from the builder; it has no getter.
	 */
	private final Context context;

	/**
	 * Copies the builder's values as they stand, so any defaults must already be filled in; build
	 * ensures this by calling initEmptyParmars first.
	 */
	protected SDKConfiguration(Builder builder) {
		context = builder.context;
		adGdtSize = builder.adGdtSize;
		adSize = builder.adSize;
		instlSwitcher = builder.instlSwitcher;
		instlControlMode = builder.instlControlMode;
		bannerSwitcher = builder.bannerSwitcher;
		appKey = builder.appKey;
		channel = builder.channel;
	}

	/**
	 * Gives every setting its default, with the app key read from the manifest.
	 */
	public static SDKConfiguration createDefault(Context context) {
		return new Builder(context).build();
	}

	public static class Builder {
		private Context context;

		private AdGdtSize adGdtSize = null;
		private AdSize adSize = null;
		private BannerSwitcher bannerSwitcher = null;
		private String appKey = null;
		/**
		 * Starts as an empty string rather than null, and initEmptyParmars leaves it alone, so
		 * channel is null only after setChannel(null).
		 */
		private String channel = "";
		private InstlSwitcher instlSwitcher = null;
		private InstlControlMode instlControlMode = null;

		/**
		 * Keeps the application context rather than the one passed in, so the builder and the
		 * configuration do not hold the caller's context; a null context throws here.
		 */
		public Builder(Context context) {
			this.context = context.getApplicationContext();
		}

		/**
		 * Fills only fields still null, so setter values always win; defaults are SMART_BANNER,
		 * BANNER_AUTO_FILL, CANCLOSED, UNSPECIFIED and CANOPEN.
		 */
		protected void initEmptyParmars() {
			if (adGdtSize == null) {
				adGdtSize = AdGdtSize.SMART_BANNER;
			}
			if (adSize == null) {
				adSize = AdSize.BANNER_AUTO_FILL;
			}
			if (instlSwitcher == null) {
				instlSwitcher = InstlSwitcher.CANCLOSED;
			}
			if (instlControlMode == null) {
				instlControlMode = InstlControlMode.UNSPECIFIED;
			}
			if (bannerSwitcher == null) {
				bannerSwitcher = BannerSwitcher.CANOPEN;
			}

			// A key given through setAppKey is used as is; only an empty or null key triggers the
			// CALROZA_APP_KEY lookup in the manifest meta-data.
			if (TextUtils.isEmpty(appKey)) {
				try {
					ApplicationInfo appInfo = context.getPackageManager()
							.getApplicationInfo(context.getPackageName(),
									PackageManager.GET_META_DATA);
					appKey = appInfo.metaData.getString("CALROZA_APP_KEY");
					if (TextUtils.isEmpty(appKey)) {
						throw new IllegalArgumentException(
								"CALROZA_APP_KEY not found! Please in AndroidManifest.xml configuration");
					}
				} catch (Exception e) {
					// This catches the IllegalArgumentException above, a missing package and null
					// meta-data alike, so build still succeeds with appKey left null or empty.
					e.printStackTrace();
				}
			}
		}

		/**
		 * Defaults are written back into the builder, so a second build from the same builder
		 * keeps them unless a setter changes them.
		 */
		public SDKConfiguration build() {
			initEmptyParmars();
			return new SDKConfiguration(this);
		}

		public Builder setAdGdtSize(AdGdtSize adGdtSize) {
			this.adGdtSize = adGdtSize;
			return this;
		}

		public Builder setAdSize(AdSize adSize) {
			this.adSize = adSize;
			return this;
		}

		public Builder setAppKey(String appKey) {
			this.appKey = appKey;
			return this;
		}

		public Builder setBannerSwitcher(BannerSwitcher showBanner) {
			this.bannerSwitcher = showBanner;
			return this;
		}

		public Builder setChannel(String channel) {
			this.channel = channel;
			return this;
		}

		/**
		 * Sets instlSwitcher, which defaults to CANCLOSED when left unset.
		 */
		public Builder setInstlCloseble(InstlSwitcher closeble) {
			this.instlSwitcher = closeble;
			return this;
		}

		public Builder setInstlControlMode(InstlControlMode instlControlMode) {
			this.instlControlMode = instlControlMode;
			return this;
		}

	}

	/**
	 * AdSize 设置广告大小
	 * 
	 * <li>BANNER_AUTO_FILL 自动填充 <li>BANNER_SMART 平滑过渡 <li>BANNER_480X75 480x75
	 * <li>BANNER_728X90 728x90
	 * 
	 */
	public enum AdSize {
		BANNER_AUTO_FILL, BANNER_SMART, BANNER_480X75, BANNER_728X90
	}

	/**
	 * 广点通广告大小
	 * 
	 */
	public enum AdGdtSize {
		BANNER, BANNER_SMALL, SMART_BANNER
	}

	/**
	 * CANCLOSED 插屏不可关闭 <li>DEFAULT 插屏可以关闭
	 */
	public enum InstlSwitcher {
		DEFAULT, CANCLOSED
	}

	/**
	 * UNSPECIFIED 默认由SDK控制显示时机 <li>USERCONTROL专注模式 <li>InstlControlMode 随心模式
	 */
	public enum InstlControlMode {
		UNSPECIFIED, USERCONTROL, InstlControlMode
	}

	/**
	 * CANCLOSED 关闭Banner <li>CANOPEN Banner开关
	 */
	public enum BannerSwitcher {
		CANCLOSED, CANOPEN
	}

}
