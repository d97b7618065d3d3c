/*
 * Holds one page of ports, each with an arrival day, a port id and name, and its tours, plus the
 * paging data of that page. Ports and Port are inner classes, tied to an enclosing response
 * instance. Their constructors create empty lists so entries can be added at once.
 */
package com.daldaro.types.digiglass.excursions;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class GetToursGroupedByPortResponse extends BaseResponse {
	/**
	 * No constructor fills this field, so getPorts() returns null until setPorts is called. Code
	 * that reads getPorts().getItems() on a fresh instance throws NullPointerException.
	 */
	private Ports Ports;

	public Ports getPorts() {
		return Ports;
	}

	public void setPorts(Ports Ports) {
		this.Ports = Ports;
	}

	/**
	 * Items starts as an empty list, while DataHash and the paging counts start null.
	 */
	public class Ports {
		private String DataHash;
		private List<Port> Items;
		private Integer PageIndex;
		private Integer PageSize;
		private Integer TotalCount;

		public String getDataHash() {
			return DataHash;
		}

		public void setDataHash(String DataHash) {
			this.DataHash = DataHash;
		}

		public List<Port> getItems() {
			return Items;
		}

		public void setItems(List<Port> Items) {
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

		public Ports() {
			Items = new ArrayList<>();
		}
	}

	/**
	 * One port entry. The day values, PortId and PortName start null; Tours is created by the
	 * constructor.
	 */
	public class Port {
		private Integer ArrivalDayId;
		private String ArrivalDayName;
		private Integer ArrivalDayNumber;
		private Integer PortId;
		private String PortName;
		private List<TourWithTimes> Tours;

		public Integer getArrivalDayId() {
			return ArrivalDayId;
		}

		public void setArrivalDayId(Integer ArrivalDayId) {
			this.ArrivalDayId = ArrivalDayId;
		}

		public String getArrivalDayName() {
			return ArrivalDayName;
		}

		public void setArrivalDayName(String ArrivalDayName) {
			this.ArrivalDayName = ArrivalDayName;
		}

		public Integer getArrivalDayNumber() {
			return ArrivalDayNumber;
		}

		public void setArrivalDayNumber(Integer ArrivalDayNumber) {
			this.ArrivalDayNumber = ArrivalDayNumber;
		}

		public Integer getPortId() {
			return PortId;
		}

		public void setPortId(Integer PortId) {
			this.PortId = PortId;
		}

		public String getPortName() {
			return PortName;
		}

		public void setPortName(String PortName) {
			this.PortName = PortName;
		}

		public List<TourWithTimes> getTours() {
			return Tours;
		}

		public void setTours(List<TourWithTimes> Tours) {
			this.Tours = Tours;
		}

		/**
		 * Creates the tour list so that getTours() can be iterated or appended to on a new Port.
		 */
		public Port() {
			this.Tours = new ArrayList<>();
		}
	}
}
