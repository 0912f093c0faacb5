/*
 * Lists the device's audio files so the user can pick one and return it to the caller. A
 * background thread asks MediaManager for the audio entries and then refills, on the UI thread,
 * the list the adapter shares. Tapping a row marks it in the adapter, confirm returns it as the
 * "media" extra with RESULT_OK, and back cancels.
 */
package com.lanteria.media.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanteria.media.select.adapt.AudioAdapt;
import com.lanteria.media.select.bean.DeviceMedia;

import java.util.ArrayList;
import java.util.List;

public class AudioSelectActivity extends Activity implements OnItemClickListener {
	private List<DeviceMedia> audios;
	private AudioAdapt adapt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_activity_audio);
		audios = new ArrayList<DeviceMedia>();
		ListView listView = (ListView) findViewById(R.id.media_list);
		// The adapter gets this same list instance, so the later clear/addAll plus
		// notifyDataSetChanged updates it in place.
		adapt = new AudioAdapt(this, audios);
		listView.setAdapter(adapt);
		listView.setOnItemClickListener(this);
		TextView cancel = (TextView) findViewById(R.id.media_back);
		TextView title = (TextView) findViewById(R.id.media_title);
		TextView confirm = (TextView) findViewById(R.id.media_confirm);
		title.setText(R.string.audio_title);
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
				// Null means no row has been tapped yet, so a toast is shown and the activity
				// stays open.
				DeviceMedia mMedia = adapt.getSelectMedia();
				if (null == mMedia) {
					Toast.makeText(AudioSelectActivity.this, R.string.xuan_ze_yin_pin, Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent();
					// Requires DeviceMedia to be Parcelable or Serializable so that it can travel
					// in the Intent.
					intent.putExtra("media", mMedia);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

		// The MediaStore query runs off the main thread, while the list is changed only inside
		// runOnUiThread, where the adapter reads it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				MediaManager mediaManager = new MediaManager();
				final List<DeviceMedia> deviceMedias = mediaManager.getAudio(AudioSelectActivity.this);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						audios.clear();
						audios.addAll(deviceMedias);
						adapt.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The selection lives in the adapter, and the notify call redraws the rows to show it.
		adapt.setSelectMedia(audios.get(position));
		adapt.notifyDataSetChanged();
	}
}
