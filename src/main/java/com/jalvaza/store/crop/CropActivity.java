package com.jalvaza.store.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.jalvaza.gn.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁切界面（CropLauncher.start 打开）：来源图片上一个裁切框，完成时把框内的图片存到 output。
 */
public class CropActivity extends CropBaseActivity implements View.OnClickListener {

	private static final int MAX_SIZE = 2048;

	private CropImageView imageView;
	private CropSource source;
	private CropBitmap frame;
	private Uri output;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_layout);
		imageView = (CropImageView) findViewById(R.id.crop_image);
		imageView.host = this;
		findViewById(R.id.crop_cancel).setOnClickListener(this);
		findViewById(R.id.crop_done).setOnClickListener(this);
		output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		source = loadSource(getIntent().getData());
		if (source == null) {
			setResult(CropLauncher.RESULT_ERROR);
			finish();
			return;
		}
		imageView.setCropSource(source, true);
		addFrame();
	}

	private CropSource loadSource(Uri uri) {
		InputStream in = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			CropUtils.closeQuietly(in);
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			while (options.outWidth / options.inSampleSize > MAX_SIZE || options.outHeight / options.inSampleSize > MAX_SIZE) {
				options.inSampleSize <<= 1;
			}
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			if (bitmap == null)
				return null;
			return new CropSource(bitmap, CropUtils.toDegrees(CropUtils.readOrientation(this, getContentResolver(), uri)));
		} catch (IOException | RuntimeException e) {
			return null;
		} finally {
			CropUtils.closeQuietly(in);
		}
	}

	/** 居中的裁切框，占图片短边的 4/5，按给定的宽高比 */
	private void addFrame() {
		Intent intent = getIntent();
		int w = source.getWidth();
		int h = source.getHeight();
		int aspectX = intent.getIntExtra(CropLauncher.EXTRA_ASPECT_X, 0);
		int aspectY = intent.getIntExtra(CropLauncher.EXTRA_ASPECT_Y, 0);
		float width = w * 4 / 5f;
		float height = h * 4 / 5f;
		if (aspectX > 0 && aspectY > 0) {
			height = width * aspectY / aspectX;
			if (height > h * 4 / 5f) {
				height = h * 4 / 5f;
				width = height * aspectX / aspectY;
			}
		}
		RectF cropRect = new RectF((w - width) / 2, (h - height) / 2, (w + width) / 2, (h + height) / 2);
		frame = new CropBitmap(imageView, null);
		frame.setCircle(intent.getBooleanExtra(CropLauncher.EXTRA_CIRCLE, false));
		frame.setTransform(imageView.getUnrotatedMatrix(), new Rect(0, 0, w, h), cropRect,
				aspectX > 0 && aspectY > 0 && intent.getBooleanExtra(CropLauncher.EXTRA_FIXED, true));
		frame.setSelected(true);
		imageView.addOverlay(frame);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.crop_done) {
			save();
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private void save() {
		setSaving(true);
		Rect r = new Rect();
		frame.getCropRect().round(r);
		r.intersect(0, 0, source.getWidth(), source.getHeight());
		Bitmap cropped = Bitmap.createBitmap(source.getBitmap(), r.left, r.top, r.width(), r.height());
		OutputStream out = null;
		try {
			out = getContentResolver().openOutputStream(output);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
		} catch (IOException | RuntimeException e) {
			setResult(CropLauncher.RESULT_ERROR);
		} finally {
			CropUtils.closeQuietly(out);
			setSaving(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageView.release();
	}
}
