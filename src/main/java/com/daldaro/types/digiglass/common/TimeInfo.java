package com.daldaro.types.digiglass.common;

public class TimeInfo {
    private String ISOFormat;
    private Long Ticks;
    private String Time;
    
    
	/**
	 * @return the isoFormat
	 */
	public String getIsoFormat() {
		// The accessor is getIsoFormat, unlike getISOFormat on DateInfo and DateTimeInfo, while
		// the field is still ISOFormat.
		return ISOFormat;
	}
	/**
	 * @param IsoFormat the isoFormat to set
	 */
	public void setIsoFormat(String IsoFormat) {
		ISOFormat = IsoFormat;
	}
	/**
	 * @return the ticks
	 */
	public Long getTicks() {
		return Ticks;
	}
	/**
	 * @param ticks the ticks to set
	 */
	public void setTicks(Long ticks) {
		Ticks = ticks;
	}
	/**
	 * @return the time
	 */
	public String getTime() {
		return Time;
	}
	/**
	 * @param time the time to set
	 */
	public void setTime(String time) {
		Time = time;
	}
    
    
}
