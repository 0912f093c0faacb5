/*
 * Reads image, video or audio entries from the external MediaStore. Each public getter builds a
 * projection and a name sort order, then delegates to getContentProvider, which turns each cursor
 * row into a DeviceMedia.
 */
package com.lanteria.media.select;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanteria.media.select.bean.DeviceMedia;

import java.util.ArrayList;
import java.util.List;

public class MediaManager {

	public List<DeviceMedia> getImage(Context contexct) {
		String[] projection = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE };
		String sortOrder = MediaStore.Images.Media.DISPLAY_NAME;
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		return getContentProvider(contexct, uri, projection, sortOrder);

	}

	public List<DeviceMedia> getVideo(Context contexct) {
		String[] projection = new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, };
		String sortOrder = MediaStore.Video.Media.DISPLAY_NAME;
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		return getContentProvider(contexct, uri, projection, sortOrder);
	}

	public List<DeviceMedia> getAudio(Context contexct) {
		String[] projection = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE, };
		String sortOrder = MediaStore.Audio.Media.DISPLAY_NAME;
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		return getContentProvider(contexct, uri, projection, sortOrder);
	}

	/**
	 * Returns an empty list when the query yields no cursor; otherwise it returns one DeviceMedia
	 * per row, in ascending display-name order.
	 */
	public List<DeviceMedia> getContentProvider(Context context, Uri uri, String[] projection, String sortOrder) {
		List<DeviceMedia> medias = new ArrayList<DeviceMedia>();
		// The SQL evaluates 1024*100 as 102400 bytes, so only files larger than 100 KB are
		// returned. The Images column names are the shared MediaColumns names, so the same filter
		// and column lookups also work for the video and audio URIs.
		Cursor cursor = context.getContentResolver().query(uri, projection, MediaStore.Images.Media.SIZE + " > 1024*100", null, sortOrder);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				DeviceMedia media = new DeviceMedia();
				media.setData(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
				media.setDisplay_name(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
				// The size is stored as the column's string form, not as a number.
				media.setSize(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)));
				media.setId(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
				medias.add(media);
			}
			// The cursor is closed only after every row has been copied into the list.
			cursor.close();
		}
		return medias;
	}

}
