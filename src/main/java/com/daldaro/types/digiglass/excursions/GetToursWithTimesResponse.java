/*
 * Holds one page of TourWithTimes entries with a DataHash and paging counts. The outer Tours field
 * is not created by any constructor, so it is null until setTours is called. The inner Tours class
 * starts with an empty item list.
 */
package com.daldaro.types.digiglass.excursions;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
public class GetToursWithTimesResponse extends BaseResponse {

	// Null until setTours runs, so getTours().getItems() on a fresh response throws
	// NullPointerException.
	private Tours Tours;

	public Tours getTours() {
		return Tours;
	}

	public void setTours(Tours Tours) {
		this.Tours = Tours;
	}

	public class Tours {
		private String DataHash;
		private List<TourWithTimes> Items;
		private Integer PageIndex;
		private Integer PageSize;
		private Integer TotalCount;

		public String getDataHash() {
			return DataHash;
		}

		public void setDataHash(String DataHash) {
			this.DataHash = DataHash;
		}

		public List<TourWithTimes> getItems() {
			return Items;
		}

		public void setItems(List<TourWithTimes> Items) {
			this.Items = Items;
		}

		public Integer getPageIndex() {
			return PageIndex;
		}

		public void setPageIndex(Integer PageIndex) {
			this.PageIndex = PageIndex;
		}

		public Integer getPageSize() {
			return PageSize;
		}

		public void setPageSize(Integer PageSize) {
			this.PageSize = PageSize;
		}

		public Integer getTotalCount() {
			return TotalCount;
		}

		public void setTotalCount(Integer TotalCount) {
			this.TotalCount = TotalCount;
		}

		/**
		 * Sets Items to an empty list; DataHash and the paging counts stay null until set.
		 */
		public Tours() {
			Items = new ArrayList<>();
		}
	}
}
