package com.daldaro.types.digiglass.chat;

import com.daldaro.types.digiglass.common.GraphicInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StaffExtension {
	@Expose
	@SerializedName("Extension")
	private String extension;
	@Expose
	@SerializedName("FriendlyName")
	private String friendlyName;
	@Expose
	@SerializedName("Icon")
	private GraphicInfo icon;
	@Expose
	@SerializedName("SessionEndMessage")
	private String sessionEndMessage;
	@Expose
	@SerializedName("SessionStartMessage")
	private String sessionStartMessage;
	/**
	 * Boxed Integer, not an enum, and null when the key was absent. Unboxing it to compare with an
	 * int constant throws NullPointerException if it is null.
	 */
	@Expose
	@SerializedName("State")
	private Integer state;

	/**
	 * 
	 * @return The extension
	 */
	public String getExtension() {
		return extension;
	}

	/**
	 * 
	 * @param extension
	 *            The Extension
	 */
	public void setExtension(String extension) {
		this.extension = extension;
	}

	/**
	 * 
	 * @return The friendlyName
	 */
	public String getFriendlyName() {
		return friendlyName;
	}

	/**
	 * 
	 * @param friendlyName
	 *            The FriendlyName
	 */
	public void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	/**
	 * 
	 * @return The icon
	 */
	public GraphicInfo getIcon() {
		return icon;
	}

	/**
	 * 
	 * @param icon
	 *            The Icon
	 */
	public void setIcon(GraphicInfo icon) {
		this.icon = icon;
	}

	/**
	 * 
	 * @return The sessionEndMessage
	 */
	public String getSessionEndMessage() {
		return sessionEndMessage;
	}

	/**
	 * 
	 * @param sessionEndMessage
	 *            The SessionEndMessage
	 */
	public void setSessionEndMessage(String sessionEndMessage) {
		this.sessionEndMessage = sessionEndMessage;
	}

	/**
	 * 
	 * @return The sessionStartMessage
	 */
	public String getSessionStartMessage() {
		return sessionStartMessage;
	}

	/**
	 * 
	 * @param sessionStartMessage
	 *            The SessionStartMessage
	 */
	public void setSessionStartMessage(String sessionStartMessage) {
		this.sessionStartMessage = sessionStartMessage;
	}

	/**
	 * 
	 * @return The state
	 */
	public Integer getState() {
		return state;
	}

	/**
	 * 
	 * @param state
	 *            The State
	 */
	public void setState(Integer state) {
		this.state = state;
	}

}
