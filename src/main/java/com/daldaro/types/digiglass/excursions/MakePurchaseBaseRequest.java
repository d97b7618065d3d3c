/*
 * Request data for buying a tour: the guest, the tour, its time and time-language ids, a conflict
 * flag and a list of Detail lines. Each line holds a guest id, item key, name, price and quantity.
 * The constructor creates the Detail list so lines can be added through getDetail(). Detail is a
 * static nested class, so it can be built without a request instance, unlike the inner classes in
 * the other response types here.
 */
package com.daldaro.types.digiglass.excursions;

import com.daldaro.types.digiglass.common.BaseRequest;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
public class MakePurchaseBaseRequest extends BaseRequest {

	// A field of type List<Detail> named Detail. Inside this class the name Detail as a type still
	// means the nested class, while as a value it means this field.
	private List<Detail> Detail;
	private Integer GuestId;
	// A boxed Boolean, so it has three states: null when unset, true and false.
	private Boolean IgnoreConflicts;
	private Integer TourId;
	private Integer TourTimeId;
	private Integer TourTimeLanguageId;

	// Creates the Detail list so a new request can take lines at once. The other fields start
	// null.
	public MakePurchaseBaseRequest() {
		Detail = new ArrayList<>();
	}

	public List<Detail> getDetail() {
		return Detail;
	}

	public void setDetail(List<Detail> Detail) {
		this.Detail = Detail;
	}

	public Integer getGuestId() {
		return GuestId;
	}

	public void setGuestId(Integer GuestId) {
		this.GuestId = GuestId;
	}

	public Boolean getIgnoreConflicts() {
		return IgnoreConflicts;
	}

	public void setIgnoreConflicts(Boolean IgnoreConflicts) {
		this.IgnoreConflicts = IgnoreConflicts;
	}

	public Integer getTourId() {
		return TourId;
	}

	public void setTourId(Integer TourId) {
		this.TourId = TourId;
	}

	public Integer getTourTimeId() {
		return TourTimeId;
	}

	public void setTourTimeId(Integer TourTimeId) {
		this.TourTimeId = TourTimeId;
	}

	public Integer getTourTimeLanguageId() {
		return TourTimeLanguageId;
	}

	public void setTourTimeLanguageId(Integer TourTimeLanguageId) {
		this.TourTimeLanguageId = TourTimeLanguageId;
	}

	// Every field is boxed and starts null, including Quantity and Price.
	public static class Detail {
		private Integer GuestId;
		private String ItemKey;
		private String Name;
		/**
		 * A Float, so amounts are held in binary floating point; a value such as 0.1 is stored
		 * only approximately.
		 */
		private Float Price;
		private Integer Quantity;

		public Integer getGuestId() {
			return GuestId;
		}

		public void setGuestId(Integer GuestId) {
			this.GuestId = GuestId;
		}

		public String getItemKey() {
			return ItemKey;
		}

		public void setItemKey(String ItemKey) {
			this.ItemKey = ItemKey;
		}

		public String getName() {
			return Name;
		}

		public void setName(String Name) {
			this.Name = Name;
		}

		public Float getPrice() {
			return Price;
		}

		public void setPrice(Float Price) {
			this.Price = Price;
		}

		public Integer getQuantity() {
			return Quantity;
		}

		public void setQuantity(Integer Quantity) {
			this.Quantity = Quantity;
		}
	}
}
