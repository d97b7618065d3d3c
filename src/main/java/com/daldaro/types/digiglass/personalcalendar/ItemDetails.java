/*
 * Holds booking data for a calendar item: confirmation id, guest list, PMS key, type, subtype and
 * price. The ITEM_TYPE_ constants name int codes 0 to 5, but setItemType accepts any Integer and
 * nothing checks it against them.
 */
package com.daldaro.types.digiglass.personalcalendar;

import java.util.ArrayList;
import java.util.List;

public class ItemDetails {
	public static final int ITEM_TYPE_ALL = 0;
	public static final int ITEM_TYPE_EXCURSION = 1;
	public static final int ITEM_TYPE_EVENT = 2;
	public static final int ITEM_TYPE_RESTAURANT = 3;
	public static final int ITEM_TYPE_DAILY_ACTIVITY = 4;
	public static final int ITEM_TYPE_CUSTOM_ITEM = 5;
	
	private String ConfirmationId;
	/**
	 * Starts as an empty list, so getGuests is non-null until setGuests is given null; getGuests
	 * returns this live list.
	 */
	private List<Guest> Guests = new ArrayList<Guest>();
	private String ItemPMSKey;
	private Integer ItemType;
	private Integer ItemSubType;
	private String TotalPrice;

	/**
	 * ItemSubType starts at 0 while ItemType stays null until set.
	 */
	public ItemDetails() {
		ItemSubType = 0;
	}

	public String getConfirmationId() {
		return ConfirmationId;
	}

	public void setConfirmationId(String confirmationId) {
		this.ConfirmationId = confirmationId;
	}

	public List<Guest> getGuests() {
		return Guests;
	}

	public void setGuests(List<Guest> guests) {
		this.Guests = guests;
	}

	public String getItemPMSKey() {
		return ItemPMSKey;
	}

	public void setItemPMSKey(String itemPMSKey) {
		this.ItemPMSKey = itemPMSKey;
	}

	public Integer getItemType() {
		return ItemType;
	}

	public void setItemType(Integer itemType) {
		ItemType = itemType;
	}

	public String getTotalPrice() {
		return TotalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		TotalPrice = totalPrice;
	}

	public Integer getItemSubType() {
		return ItemSubType;
	}

	public void setItemSubType(Integer itemSubType) {
		ItemSubType = itemSubType;
	}
}
