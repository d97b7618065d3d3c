package com.daldaro.types.digiglass.excursions;

import com.daldaro.types.digiglass.common.BaseResponse;
import com.daldaro.types.digiglass.common.GraphicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class GetPortListResponse.
 */
public class GetPortListResponse extends BaseResponse {

    /**
     * The Class DateTimeInfo.
     */
    public class DateTimeInfo {

        /** The date. */
        private String Date;

        /** The date time. */
        private String DateTime;

        /** The day id. */
        private Integer DayId;

        /** The day name. */
        private String DayName;

        /** The day number. */
        private Integer DayNumber;

        /** The time ticks. */
        private Long Ticks;

        /** The time. */
        private String Time;

        /**
         * Gets the date.
         *
         * @return the date
         */
        public String getDate() {
            // Date, DateTime and Time are kept as separate strings alongside Ticks. Nothing here
            // derives one from another or keeps them consistent.
            return this.Date;
        }

        /**
         * Sets the date.
         *
         * @param Date
         *            the date
         */
        public void setDate(final String Date) {
            this.Date = Date;
        }

        /**
         * Gets the date time.
         *
         * @return the date time
         */
        public String getDateTime() {
            return this.DateTime;
        }

        /**
         * Sets the date time.
         *
         * @param DateTime
         *            the date time
         */
        public void setDateTime(final String DateTime) {
            this.DateTime = DateTime;
        }

        /**
         * Gets the day id.
         *
         * @return the day id
         */
        public Integer getDayId() {
            return this.DayId;
        }

        /**
         * Sets the day id.
         *
         * @param DayId
         *            the day id
         */
        public void setDayId(final Integer DayId) {
            this.DayId = DayId;
        }

        /**
         * Gets the day name.
         *
         * @return the day name
         */
        public String getDayName() {
            return this.DayName;
        }

        /**
         * Sets the day name.
         *
         * @param DayName
         *            the day name
         */
        public void setDayName(final String DayName) {
            this.DayName = DayName;
        }

        /**
         * Gets the day number.
         *
         * @return the day number
         */
        public Integer getDayNumber() {
            return this.DayNumber;
        }

        /**
         * Sets the day number.
         *
         * @param DayNumber
         *            the day number
         */
        public void setDayNumber(final Integer DayNumber) {
            this.DayNumber = DayNumber;
        }

        /**
         * Gets the time ticks.
         *
         * @return the time ticks
         */
        public Long getTicks() {
            // A boxed Long, so it may be null and is stored exactly as given.
            return this.Ticks;
        }

        /**
         * Sets the time ticks.
         *
         * @param Ticks
         *            the time ticks
         */
        public void setTicks(final Long Ticks) {
            this.Ticks = Ticks;
        }

        /**
         * Gets the time.
         *
         * @return the time
         */
        public String getTime() {
            return this.Time;
        }

        /**
         * Sets the time.
         *
         * @param Time
         *            the time
         */
        public void setTime(final String Time) {
            this.Time = Time;
        }
    }

    /**
     * The Class TimeInfo.
     */
    public class TimeInfo {

        /** The time ticks. */
        private Long Ticks;

        /** The time. */
        private String Time;

        /**
         * Gets the time ticks.
         *
         * @return the time ticks
         */
        public Long getTicks() {
            // Ticks and Time are set independently, so nothing here keeps them in agreement.
            return this.Ticks;
        }

        /**
         * Sets the time ticks.
         *
         * @param Ticks
         *            the time ticks
         */
        public void setTicks(final Long Ticks) {
            this.Ticks = Ticks;
        }

        /**
         * Gets the time.
         *
         * @return the time
         */
        public String getTime() {
            return this.Time;
        }

        /**
         * Sets the time.
         *
         * @param Time
         *            the time
         */
        public void setTime(final String Time) {
            this.Time = Time;
        }
    }

    /**
     * The Class Port.
     */
    public class Port {

        /** The arrival date time. */
        private DateTimeInfo ArrivalDateTime;

        /** The banner graphic. */
        private GraphicInfo BannerGraphic = new GraphicInfo();

        /** The country name. */
        private String CountryName;

        /** The currency used. */
        private String CurrencyUsed;

        /** The departure time. */
        private TimeInfo DepartureTime;

        /** The flag graphic. */
        private GraphicInfo FlagGraphic = new GraphicInfo();

        /** The graphic. */
        private GraphicInfo Graphic = new GraphicInfo();

        /** The Id. */
        private Integer Id;

        /** The language spoken. */
        private String LanguageSpoken;

        /** The Name. */
        private String Name;

        /**
         * Gets the flag graphic.
         *
         * @return the flag graphic
         */
        public GraphicInfo getFlagGraphic() {
            // Starts as a new GraphicInfo rather than null, as do Graphic and BannerGraphic. The
            // setter can still replace it with null.
            return this.FlagGraphic;
        }

        /**
         * Sets the flag graphic.
         *
         * @param flagGraphic
         *            the new flag graphic
         */
        public void setFlagGraphic(final GraphicInfo flagGraphic) {
            this.FlagGraphic = flagGraphic;
        }

        /**
         * Gets the arrival date time.
         *
         * @return the arrival date time
         */
        public DateTimeInfo getArrivalDateTime() {
            // Null until set, unlike the graphic fields, which start with an instance.
            return this.ArrivalDateTime;
        }

        /**
         * Sets the arrival date time.
         *
         * @param ArrivalDateTime
         *            the new arrival date time
         */
        public void setArrivalDateTime(final DateTimeInfo ArrivalDateTime) {
            this.ArrivalDateTime = ArrivalDateTime;
        }

        /**
         * Gets the country name.
         *
         * @return the country name
         */
        public String getCountryName() {
            return this.CountryName;
        }

        /**
         * Sets the country name.
         *
         * @param CountryName
         *            the new country name
         */
        public void setCountryName(final String CountryName) {
            this.CountryName = CountryName;
        }

        /**
         * Gets the currency used.
         *
         * @return the currency used
         */
        public String getCurrencyUsed() {
            return this.CurrencyUsed;
        }

        /**
         * Sets the currency used.
         *
         * @param CurrencyUsed
         *            the new currency used
         */
        public void setCurrencyUsed(final String CurrencyUsed) {
            this.CurrencyUsed = CurrencyUsed;
        }

        /**
         * Gets the departure time.
         *
         * @return the departure time
         */
        public TimeInfo getDepartureTime() {
            // Holds only a TimeInfo, with no date part, unlike the arrival, which is a full
            // DateTimeInfo.
            return this.DepartureTime;
        }

        /**
         * Sets the departure time.
         *
         * @param DepartureTime
         *            the new departure time
         */
        public void setDepartureTime(final TimeInfo DepartureTime) {
            this.DepartureTime = DepartureTime;
        }

        /**
         * Gets the graphic.
         *
         * @return the graphic
         */
        public GraphicInfo getGraphic() {
            // Returns the live instance, so changes made through it affect this port.
            return this.Graphic;
        }

        /**
         * Sets the graphic.
         *
         * @param Graphic
         *            the new graphic
         */
        public void setGraphic(final GraphicInfo Graphic) {
            this.Graphic = Graphic;
        }

        /**
         * Gets the banner graphic.
         *
         * @return the banner graphic
         */
        public GraphicInfo getBannerGraphic() {
            return this.BannerGraphic;
        }

        /**
         * Sets the banner graphic.
         *
         * @param BannerGraphic
         *            the new banner graphic
         */
        public void setBannerGraphic(final GraphicInfo BannerGraphic) {
            this.BannerGraphic = BannerGraphic;
        }

        /**
         * Gets the id.
         *
         * @return the id
         */
        public Integer getId() {
            return this.Id;
        }

        /**
         * Sets the id.
         *
         * @param Id
         *            the new id
         */
        public void setId(final Integer Id) {
            this.Id = Id;
        }

        /**
         * Gets the language spoken.
         *
         * @return the language spoken
         */
        public String getLanguageSpoken() {
            return this.LanguageSpoken;
        }

        /**
         * Sets the language spoken.
         *
         * @param LanguageSpoken
         *            the new language spoken
         */
        public void setLanguageSpoken(final String LanguageSpoken) {
            this.LanguageSpoken = LanguageSpoken;
        }

        /**
         * Gets the name.
         *
         * @return the name
         */
        public String getName() {
            return this.Name;
        }

        /**
         * Sets the name.
         *
         * @param Name
         *            the new name
         */
        public void setName(final String Name) {
            this.Name = Name;
        }
    }

    /**
     * The Class Ports.
     */
    public class Ports {

        /** The data hash. */
        private String DataHash;

        /** The page index. */
        private Integer PageIndex;

        /** The page size. */
        private Integer PageSize;

        /** The total count. */
        private Integer TotalCount;

        /** The items. */
        private List<Port> Items = new ArrayList<Port>();

        /**
         * Gets the data hash.
         *
         * @return the data hash
         */
        public String getDataHash() {
            return this.DataHash;
        }

        /**
         * Sets the data hash.
         *
         * @param dataHash
         *            the new data hash
         */
        public void setDataHash(final String dataHash) {
            this.DataHash = dataHash;
        }

        /**
         * Gets the page index.
         *
         * @return the page index
         */
        public Integer getPageIndex() {
            return this.PageIndex;
        }

        /**
         * Sets the page index.
         *
         * @param pageIndex
         *            Index of the page.
         */
        public void setPageIndex(final Integer pageIndex) {
            this.PageIndex = pageIndex;
        }

        /**
         * Gets the page size.
         *
         * @return the page size
         */
        public Integer getPageSize() {
            return this.PageSize;
        }

        /**
         * Sets the page size.
         *
         * @param pageSize
         *            Size of the page.
         */
        public void setPageSize(final Integer pageSize) {
            this.PageSize = pageSize;
        }

        /**
         * Gets the total count.
         *
         * @return the total count
         */
        public Integer getTotalCount() {
            // Kept apart from the size of Items, so it need not match the entries held here.
            return this.TotalCount;
        }

        /**
         * Sets the total count.
         *
         * @param totalCount
         *            the total count
         */
        public void setTotalCount(final Integer totalCount) {
            this.TotalCount = totalCount;
        }

        /**
         * Gets the items.
         *
         * @return the items
         */
        public List<Port> getItems() {
            // Starts as an empty list and is returned live, so callers can append ports directly.
            return this.Items;
        }

        /**
         * Sets the items.
         *
         * @param items
         *            the items
         */
        public void setItems(final List<Port> items) {
            // Accepts null, after which getItems returns null.
            this.Items = items;
        }
    }

    /** The ports. */
    private Ports Ports;

    /**
     * Gets the ports.
     *
     * @return the ports
     */
    public Ports getPorts() {
        // Null until set. Ports is an inner class, so every instance is tied to an enclosing
        // response.
        return this.Ports;
    }

    /**
     * Sets the ports.
     *
     * @param ports
     *            the new ports
     */
    public void setPorts(final Ports ports) {
        this.Ports = ports;
    }
}
