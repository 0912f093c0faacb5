/*
 * Shows image thumbnails loaded from file paths and tracks a single selection by list position.
 * Tapping a row's select icon stores that row's position in selectPosition and refreshes every
 * row, which redraws the selected and unselected icons. Each recycled row keeps one OnSelectClick,
 * whose position field serves both as the click target and as a record of which image the row last
 * loaded.
 */
package com.lanteria.media.select.adapt;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanteria.media.select.R;
import com.lanteria.media.select.bean.DeviceMedia;

import java.util.List;

public class ImageAdapt extends BaseAdapter {

	private List<DeviceMedia> images;
	private Context context;

	private DisplayImageOptions options;

	public ImageAdapt(Context context, List<DeviceMedia> images) {
		this.context = context;
		this.images = images;

		// Images are cached on disk but not in memory, decoded as ARGB_4444, with a placeholder
		// shown while loading.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.ARGB_4444).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.media_pic_default)
				.cacheInMemory(false).build();
	}

	@Override
	public int getCount() {
		return images.size();

	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	/**
	 * 选择
	 */
	private int selectPosition = -1;


	@Override
	public long getItemId(int position) {
		return position;
	}

	private class OnSelectClick implements View.OnClickListener {
		/**
		 * Starts at -1 so a newly inflated row always loads its image on first bind.
		 */
		private int position = -1;

		@Override
		public void onClick(View v) {
			selectPosition = position;

			ImageAdapt.this.notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		getItemViewType(position);

		
			ViewHolder hold;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_image, null);
				hold = new ViewHolder();
				hold.image = (ImageView) convertView.findViewById(R.id.image);
				hold.select = ((ImageView) convertView
						.findViewById(R.id.select));
				hold.media_shadow = (ImageView) convertView
						.findViewById(R.id.media_shadow);
				hold.click = new OnSelectClick();
				hold.select.setOnClickListener(hold.click);
				convertView.setTag(hold);
			} else {
				hold = (ViewHolder) convertView.getTag();
			}

			DeviceMedia media = images.get(position);
			if (position==selectPosition) {
				hold.select.setImageResource(R.drawable.media_select);
			} else {
				hold.select.setImageResource(R.drawable.media_unselect);
			}
			// Reloads only when the row last showed another position: a view recycled from
			// position 3 to 10 reloads, while rebinding position 3 after a selection refresh keeps
			// its image and avoids flicker.
			if (hold.click.position!=position) {
				// 优化图片显示 防止闪屏现象
				ImageLoader.getInstance().displayImage(
						"file:/" + media.getData(), hold.image, options);
			}
			// Must follow the check above, since it records this row's position for both the next
			// check and the click handler.
			hold.click.position = position;
		
		return convertView;
	}

	private class ViewHolder {
		ImageView image;
		ImageView select;
		ImageView media_shadow;// 文件阴影
		OnSelectClick click;
	}

	private class ViewHolder2 {
		ImageView image;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * 获取被选择的图片在图片列表中的位置
	 * 
	 * @return
	 */
	public int getSelectPosition() {
		return selectPosition;
	}

	/**
	 * 设置被选中图片在图片列表中的位置
	 * 
	 * @param position
	 */
	public void setSelectPosition(int position) {
		this.selectPosition = position;
	}

}
