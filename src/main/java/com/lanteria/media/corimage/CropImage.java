package com.lanteria.media.corimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanteria.media.select.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Crop screen: shows the picture "file_in" and, on confirm, cuts the largest centred square out of
 * it, scales it to "outputX" x "outputY" and writes it as JPEG to "file_out" (which may be the same
 * file). The work runs in the background as a Cancelable job; the screen returns RESULT_OK with
 * "file_out" once the file is written, RESULT_CANCELED when left or when the picture can't be read.
 */
public class CropImage extends Activity {

	private String fileIn;
	private String fileOut;
	private int outputX;
	private int outputY;
	private CropJob job;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_crop_image);
		fileIn = getIntent().getStringExtra("file_in");
		fileOut = getIntent().getStringExtra("file_out");
		// Output size in pixels, 200 when not given.
		outputX = getIntent().getIntExtra("outputX", 200);
		outputY = getIntent().getIntExtra("outputY", 200);
		ImageView image = (ImageView) findViewById(R.id.crop_image);
		// Preview decoded so its shorter side stays at least the screen width.
		Bitmap preview = decode(fileIn, getResources().getDisplayMetrics().widthPixels);
		if (preview == null) {
			failed();
			return;
		}
		image.setImageBitmap(preview);
		findViewById(R.id.media_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		TextView confirm = (TextView) findViewById(R.id.media_confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeated taps start only one crop.
				if (job == null) {
					job = new CropJob();
					new Thread(job.task).start();
				}
			}
		});
	}

	private void failed() {
		Toast.makeText(this, R.string.crop_fail, Toast.LENGTH_SHORT).show();
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Reads the picture scaled down by powers of two so its shorter side stays at or above
	 * minSide; null when it is not a picture.
	 */
	private static Bitmap decode(String path, int minSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		read(path, options);
		// The bounds pass decodes no pixels. A size of 0 or less means the file could not be read
		// as a picture.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles while one more halving still keeps the shorter side at or above minSide. For
		// 4000x3000 with minSide 1080: 3000/2 = 1500 passes, 3000/4 = 750 fails, so sample is 2.
		while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= minSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return read(path, options);
	}

	private static Bitmap read(String path, BitmapFactory.Options options) {
		try {
			InputStream in = new BufferedInputStream(new FileInputStream(path));
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				// Closed even when decoding throws.
				in.close();
			}
		} catch (IOException e) {
			// A missing or unreadable file counts as "not a picture".
			return null;
		}
	}

	/**
	 * The centred square of file_in, scaled and written to file_out; its result is file_out.
	 */
	private String crop() throws IOException {
		// Decoded at least as large as the larger output side, so scaling mostly shrinks.
		Bitmap source = decode(fileIn, Math.max(outputX, outputY));
		if (source == null) {
			throw new IOException("not a picture: " + fileIn);
		}
		int side = Math.min(source.getWidth(), source.getHeight());
		// Offsets are half the surplus: 1500x1000 gives side 1000 starting at x 250.
		Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
		// Unequal outputX and outputY stretch the square.
		Bitmap scaled = Bitmap.createScaledBitmap(square, outputX, outputY, true);
		File out = new File(fileOut);
		// A bare file name has no parent to create.
		if (out.getParentFile() != null) {
			out.getParentFile().mkdirs();
		}
		// file_out may be file_in; the source is already fully in memory before the file is opened
		// for writing.
		FileOutputStream stream = new FileOutputStream(out);
		try {
			scaled.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		} finally {
			stream.close();
		}
		return fileOut;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (job != null) {
			// Interrupts the crop thread. done() still runs, and finished() then returns early.
			job.requestCancel();
		}
	}

	/**
	 * The crop running on its own thread; when it ends it hands the result to the screen.
	 */
	private class CropJob implements Cancelable<String> {
		final FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
			@Override
			public String call() throws Exception {
				return crop();
			}
		}) {
			@Override
			protected void done() {
				// done() runs on the worker or cancelling thread, so the result is handled on the
				// UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						finished();
					}
				});
			}
		};

		@Override
		public boolean requestCancel() {
			return task.cancel(true);
		}

		@Override
		public String get() throws InterruptedException, ExecutionException {
			if (!task.isDone()) {
				// Never blocks: before the crop ends it throws instead of waiting.
				throw new InterruptedException("still cropping");
			}
			return task.get();
		}

		@Override
		public void await() throws InterruptedException {
			try {
				// Blocks until the crop ends, whatever the outcome.
				task.get();
			} catch (ExecutionException e) {
				// Finished with an error: await only waits.
			} catch (CancellationException e) {
				// Cancelled: nothing to wait for.
			}
		}
	}

	private void finished() {
		// No result is set once the screen is leaving or the crop was cancelled.
		if (isFinishing() || job.task.isCancelled()) {
			return;
		}
		try {
			Intent data = new Intent();
			data.putExtra("file_out", job.get());
			setResult(RESULT_OK, data);
			finish();
		} catch (Exception e) {
			failed();
		}
	}
}
