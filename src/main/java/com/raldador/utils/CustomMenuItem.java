package com.raldador.utils;

/**
 * One tile of the CustomMenu popup: its id, caption and icon.
 */
public class CustomMenuItem {

	private int id;
	private String caption;
	/**
	 * Drawable resource id for the icon. Like id, it stays 0 until set.
	 */
	private int imageResourceId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCaption() {
		return caption;
	}

	public int getImageResourceId() {
		return imageResourceId;
	}

	public void setImageResourceId(int imageResourceId) {
		this.imageResourceId = imageResourceId;
	}
}
