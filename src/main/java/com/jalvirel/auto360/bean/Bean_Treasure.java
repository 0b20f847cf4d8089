/*
 * Holds one treasure entry as five Strings (id, title, image URL, useFul and unUseFul), set
 * through the full constructor or setters and read through getters.
 */
package com.jalvirel.auto360.bean;

/**
 * 车友大宝藏
 */
public class Bean_Treasure {

	private String id;
	private String title;
	/**
	 * imgUrl is kept as text; nothing here checks that it is a valid URL or loads it.
	 */
	private String imgUrl;
	private String useFul;
	private String unUseFul;

	public Bean_Treasure() {
		super();
	}

	public Bean_Treasure(String id, String title, String imgUrl, String useFul,
			String unUseFul) {
		super();
		this.id = id;
		this.title = title;
		this.imgUrl = imgUrl;
		this.useFul = useFul;
		this.unUseFul = unUseFul;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * useFul and unUseFul are Strings, so any numeric value in them must be parsed by the caller.
	 */
	public String getUseFul() {
		return useFul;
	}

	public void setUseFul(String useFul) {
		this.useFul = useFul;
	}

	public String getUnUseFul() {
		return unUseFul;
	}

	public void setUnUseFul(String unUseFul) {
		this.unUseFul = unUseFul;
	}

	@Override
	public String toString() {
		return "Bean_Treasure [id=" + id + ", title=" + title + ", imgUrl="
				+ imgUrl + ", useFul=" + useFul + ", unUseFul=" + unUseFul
				+ "]";
	}

}
