/*
 * Shows device images in a grid for the user to pick one. A background thread loads the entries
 * through MediaManager and refills the shared list on the UI thread. Tapping a cell opens a
 * preview dialog, whose confirm button stores that position in the adapter. The activity's confirm
 * button then returns images at that position as the "media" extra with RESULT_OK, or shows a
 * toast if nothing is chosen.
 */
package com.lanteria.media.select;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanteria.media.select.adapt.ImageAdapt;
import com.lanteria.media.select.bean.DeviceMedia;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectActivity extends Activity implements OnItemClickListener {

	private List<DeviceMedia> images;
	private ImageAdapt adapt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);
		images = new ArrayList<DeviceMedia>();
		GridView gridView = (GridView) findViewById(R.id.grid);
		adapt = new ImageAdapt(this, images);
		gridView.setAdapter(adapt);
		gridView.setOnItemClickListener(this);
		TextView cancel = (TextView) findViewById(R.id.media_back);
		TextView title = (TextView) findViewById(R.id.media_title);
		TextView confirm = (TextView) findViewById(R.id.media_confirm);
		title.setText(R.string.media_pic_title);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// -1 means no image has been confirmed in the preview dialog yet.
				if (-1 == adapt.getSelectPosition()) {
					Toast.makeText(ImageSelectActivity.this, R.string.xuan_ze_tu_pian, Toast.LENGTH_LONG).show();
				} else {
					// The position indexes the same list the adapter shows, so it maps to the
					// entry the user confirmed.
					DeviceMedia mMedia = images.get(adapt.getSelectPosition());
					Intent intent = new Intent();
					intent.putExtra("media", mMedia);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				MediaManager mediaManager = new MediaManager();
				final List<DeviceMedia> deviceMedias = mediaManager.getImage(ImageSelectActivity.this);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						images.clear();
						images.addAll(deviceMedias);
						adapt.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showImage(position);
	}

	/**
	 * position is final so that the dialog's confirm listener can record it.
	 */
	private void showImage(final int position) {
		DeviceMedia media = images.get(position);
		View dialogView = getLayoutInflater().inflate(R.layout.media_dialog_image, null);
		final ImageView imageView = (ImageView) dialogView.findViewById(R.id.img);
		TextView title = (TextView) dialogView.findViewById(R.id.media_title);
		TextView back = (TextView) dialogView.findViewById(R.id.media_back);
		TextView confirm = (TextView) dialogView.findViewById(R.id.media_confirm);
		confirm.setText(R.string.media_pic_select);
		title.setText(R.string.media_pic_preview);
		final Dialog dialog = new Dialog(this, R.style.Transparent);
		dialog.setContentView(dialogView);
		dialog.show();
		// The stored path is trimmed and prefixed with "file:/" to form the URI string that
		// ImageLoader loads into the dialog.
		ImageLoader.getInstance().displayImage("file:/" + media.getData().trim(), imageView);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming in the preview only records the selection and redraws the grid; the
				// result is returned only by the activity's confirm button.
				dialog.dismiss();
				adapt.setSelectPosition(position);
				adapt.notifyDataSetChanged();
			}
		});
	}
}
