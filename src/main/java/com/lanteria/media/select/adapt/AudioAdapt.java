/*
 * Lists audio items by display name and marks at most one chosen item with a visible check icon.
 * Each row caches its views in a ViewHolder, and the chosen item is held in selectMedia, which
 * getView reads on every bind.
 */
package com.lanteria.media.select.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanteria.media.select.R;
import com.lanteria.media.select.bean.DeviceMedia;

import java.util.List;

public class AudioAdapt extends BaseAdapter {

	/**
	 * The chosen audio item, or null when none is chosen; setting it does not refresh rows, so the
	 * caller must notify the adapter for the mark to move.
	 */
	private DeviceMedia selectMedia;
	private List<DeviceMedia> audios;
	private Context mContext;

	public AudioAdapt(Context mContext, List<DeviceMedia> audios) {
		this.mContext = mContext;
		this.audios = audios;
	}

	@Override
	public int getCount() {
		return audios.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder hold;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.media_item_audio, null);
			hold = new ViewHolder();
			hold.name = (TextView) view.findViewById(R.id.media_name);
			hold.select = (ImageView) view.findViewById(R.id.media_select);
			view.setTag(hold);
		} else {
			hold = (ViewHolder) view.getTag();
		}

		DeviceMedia media = audios.get(position);
		hold.name.setText(media.getDisplay_name());
		// Uses reference identity, so only the exact object from the audios list is marked, not an
		// equal copy.
		if (selectMedia != null
				&& media == selectMedia) {
			hold.select.setVisibility(View.VISIBLE);
		} else {
			hold.select.setVisibility(View.GONE);
		}

		return view;

	}

	private class ViewHolder {
		TextView name;
		ImageView select;
	}


	/**
	 * 设置被选中的音频
	 * 
	 * @param selectMedia
	 */
	public void setSelectMedia(DeviceMedia selectMedia) {
		this.selectMedia = selectMedia;
	}
	
	public DeviceMedia getSelectMedia() {
		return selectMedia;
	}

}
