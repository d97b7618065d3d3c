package com.daldaro.types.digiglass.common;

import java.io.Serializable;

public class GraphicInfo implements Serializable {
	private String Default;
	private String Highlight;
	private String Thumbnail;

	/**
	 * @return the default
	 */
	public String getDefault() {
		return Default;
	}

	/**
	 * @param _default
	 *            the default to set
	 */
	public void setDefault(String _default) {
		// The parameter is named _default because default is a reserved word. The field Default
		// differs in case and is allowed.
		this.Default = _default;
	}

	/**
	 * @return the highlight
	 */
	public String getHighlight() {
		return Highlight;
	}

	/**
	 * @param highlight
	 *            the highlight to set
	 */
	public void setHighlight(String highlight) {
		Highlight = highlight;
	}

	/**
	 * @return the thumbnail
	 */
	public String getThumbnail() {
		return Thumbnail;
	}

	/**
	 * @param thumbnail
	 *            the thumbnail to set
	 */
	public void setThumbnail(String thumbnail) {
		Thumbnail = thumbnail;
	}

}
