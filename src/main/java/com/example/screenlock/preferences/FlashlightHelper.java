package com.example.screenlock.preferences;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * The lock menu's flashlight: the torch of the first camera that has a flash
 */
public class FlashlightHelper {

	public interface FlashlightListener {
		void onFlashOn();

		void onFlashOff();

		void onFlashError();
	}

	static FlashlightListener listener;
	static boolean on;

	public static void setListener(FlashlightListener flashlightListener) {
		listener = flashlightListener;
	}

	public static void toggle(Context context) {
		setTorch(context, !on);
	}

	/** Turns the torch off when the lock screen closes */
	public static void release(Context context) {
		if (on) {
			setTorch(context, false);
		}
	}

	private static void setTorch(Context context, boolean enabled) {
		try {
			CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
			for (String id : manager.getCameraIdList()) {
				Boolean flash = manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
				if (flash != null && flash) {
					manager.setTorchMode(id, enabled);
					on = enabled;
					if (listener != null) {
						if (enabled) {
							listener.onFlashOn();
						} else {
							listener.onFlashOff();
						}
					}
					return;
				}
			}
			throw new IllegalStateException("no camera with a flash");
		} catch (Exception e) {
			on = false;
			if (listener != null) {
				listener.onFlashError();
			}
		}
	}
}
