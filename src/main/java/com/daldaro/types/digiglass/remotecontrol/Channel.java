/*
 * Describes one channel by number, name, graphic and premium flag. Each field is boxed and null
 * until set, so unboxing getIsPremiumChannel while unset throws NullPointerException; Number
 * matches the Integer type of ChangeChannelRequest's ChannelNumber.
 */
package com.daldaro.types.digiglass.remotecontrol;

import com.daldaro.types.digiglass.common.GraphicInfo;

public class Channel {

	private GraphicInfo Graphic;
	private Boolean IsPremiumChannel;
	private String Name;
	private Integer Number;

	public Channel() {
		super();
	}

	public GraphicInfo getGraphic() {
		return Graphic;
	}

	public void setGraphic(GraphicInfo graphic) {
		Graphic = graphic;
	}

	public Boolean getIsPremiumChannel() {
		return IsPremiumChannel;
	}

	public void setIsPremiumChannel(Boolean isPremiumChannel) {
		IsPremiumChannel = isPremiumChannel;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public Integer getNumber() {
		return Number;
	}

	public void setNumber(Integer number) {
		Number = number;
	}

}
