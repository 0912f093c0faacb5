package com.lanteria.media.select.bean;

import java.io.Serializable;

/**
 * One file of the media store (image, video or audio) as the pickers list it and hand it back in
 * the "media" extra: its path, display name, size and row id, all as text.
 */
public class DeviceMedia implements Serializable {

	/**
	 * All four fields are kept as text, size and id included. The class is Serializable so a list
	 * of these can travel in an Intent extra.
	 */
	private String data;
	private String display_name;
	private String size;
	private String id;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getDisplay_name() {
		return display_name;
	}

	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setId(String id) {
		this.id = id;
	}
}
