/*
 * Response holding one guest's calendar as a tree. A Calendar holds the guest id, a RoomGuests
 * list and a list of days. Each Day holds its date, name and items, and each Item holds start and
 * end times, titles, a type and the guests it is shared with. Item and CalendarGuest are static
 * nested classes, but Day and Calendar are inner classes. Each Day or Calendar instance is
 * therefore tied to an enclosing response and is created with response.new Day() or response.new
 * Calendar().
 */
package com.daldaro.types.digiglass.personalcalendar;

import com.daldaro.types.digiglass.common.BaseResponse;
import com.daldaro.types.digiglass.common.DateTimeInfo;
import com.daldaro.types.digiglass.common.TimeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetPersonalCalendarGroupedByDayResponse extends BaseResponse 
{	
	/**
	 * Uses the nested Calendar below, which shadows the package-level Calendar used by the other
	 * grouped responses.
	 */
	private Calendar Calendar;
	
    public static class CalendarGuest 
    {
        private Integer GuestId;
        private String GuestName;
        /**
         * Open map of extra string pairs; the setter demands a HashMap, so other Map types must be
         * copied into one first.
         */
        private HashMap<String, String> Extra = new HashMap<String, String>();
                
		public Integer getGuestId() {
			return GuestId;
		}

		public void setGuestId(Integer guestId) {
			this.GuestId = guestId;
		}
		
		public String getGuestName() {
			return GuestName;
		}
		
		public void setGuestName(String guestName) {
			this.GuestName = guestName;
		}                
                
        public HashMap<String, String> getExtra() {
			return Extra;
		}

		public void setExtra(HashMap<String, String> extra) {
			this.Extra = extra;
		}               
    }
	
	/**
	 * Static, so an Item can be created on its own with new Item().
	 */
	public static class Item
	{
		private TimeInfo EndTime;
		private Integer Id;
		/**
		 * Repeats the id held by the containing Day; nothing here keeps the two equal.
		 */
		private Integer ItineraryDayId;
		private List<CalendarGuest> SharedGuests = new ArrayList<CalendarGuest>();		
		private TimeInfo StartTime;		
		private String SubTitle;
		private String Title;
		/**
		 * Nullable Integer code; this class defines no values for it.
		 */
		private Integer Type;
		
		public TimeInfo getEndTime() {
			return EndTime;
		}
		public void setEndTime(TimeInfo EndTime) {
			this.EndTime = EndTime;
		}
		public Integer getId() {
			return Id;
		}
		public void setId(Integer Id) {
			this.Id = Id;
		}
		public Integer getItineraryDayId() {
			return ItineraryDayId;
		}
		public void setItineraryDayId(Integer ItineraryDayId) {
			this.ItineraryDayId = ItineraryDayId;
		}	
		public List<CalendarGuest> getSharedGuests() {
			return SharedGuests;
		}
		public void setSharedGuests(List<CalendarGuest> SharedGuests) {
			this.SharedGuests = SharedGuests;
		}		
		public TimeInfo getStartTime() {
			return StartTime;
		}
		public void setStartTime(TimeInfo StartTime) {
			this.StartTime = StartTime;
		}
		public String getSubTitle() {
			return SubTitle;
		}
		public void setSubTitle(String SubTitle) {
			this.SubTitle = SubTitle;
		}
		public String getTitle() {
			return Title;
		}
		public void setTitle(String Title) {
			this.Title = Title;
		}	
		public Integer getType() {
			return Type;
		}
		public void setType(Integer Type) {
			this.Type = Type;
		}
	}
	
	/**
	 * Non-static inner class, so creating one needs an enclosing response; from a static context,
	 * new Day() will not compile.
	 */
	public class Day
	{
		private DateTimeInfo DayDate;
		private Integer ItineraryDayId;
		private String Name;	
		private List<Item> Items = new ArrayList<>();		
		
		public DateTimeInfo getDayDate() {
			return DayDate;
		}
		public void setDayDate(DateTimeInfo DayDate) {
			this.DayDate = DayDate;
		}
		public List<Item> getItems() {
			return Items;
		}
		public void setItems(List<Item> Items) {
			this.Items = Items;
		}
		public Integer getItineraryDayId() {
			return ItineraryDayId;
		}
		public void setItineraryDayId(Integer ItineraryDayId) {
			this.ItineraryDayId = ItineraryDayId;
		}
		public String getName() {
			return Name;
		}
		public void setName(String Name) {
			this.Name = Name;
		}
	}
	
	/**
	 * Inner class like Day, so a Calendar built for one response keeps its reference to that
	 * response even if set on another.
	 */
	public class Calendar
	{
		private Integer GuestId;
		private List<Day> Days = new ArrayList<>();	
		private List<CalendarGuest> RoomGuests = new ArrayList<>(); 
				
		public List<Day> getDays() {
			return Days;
		}
		public void setDays(List<Day> Days) {
			this.Days = Days;
		}
		public Integer getGuestId() {
			return GuestId;
		}
		public void setGuestId(Integer GuestId) {
			this.GuestId = GuestId;
		}
		public List<CalendarGuest> getRoomGuests() {
			return RoomGuests;
		}
		public void setRoomGuests(List<CalendarGuest> RoomGuests) {
			this.RoomGuests = RoomGuests;
		}		
	}
	
	public Calendar getCalendar() {
		return Calendar;
	}

	public void setCalendar(Calendar Calendar) {
		this.Calendar = Calendar;
	}	
}
