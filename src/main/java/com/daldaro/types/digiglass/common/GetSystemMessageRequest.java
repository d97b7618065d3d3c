package com.daldaro.types.digiglass.common;

/**
 * Sends a Key and a Section; neither is checked here for null or empty.
 */
public class GetSystemMessageRequest extends BaseRequest {
	private String Key;
	private String Section;

	/**
	 * @return the key
	 */
	public String getKey() {
		return Key;
	}

	/**
	 * @param key
	 *            the key to set
	 */
	public void setKey(String key) {
		Key = key;
	}

	/**
	 * @return the section
	 */
	public String getSection() {
		return Section;
	}

	/**
	 * @param section
	 *            the section to set
	 */
	public void setSection(String section) {
		Section = section;
	}

}
