/*
 * Holds a port-detail response as plain mutable data. The outer response carries one Port. That
 * Port carries descriptive text, arrival and departure times, graphics, video data, a tour flag
 * and a list of ItemType groups. Each ItemType groups PortItem entries under a code, id and name.
 * Both nested classes are inner (non-static) classes, so code that builds one needs an enclosing
 * GetPortResponse, as in response.new Port(). Every getter returns the stored reference itself, so
 * a caller that changes a returned list or graphic changes this response.
 */
package com.daldaro.types.digiglass.excursions;

import com.daldaro.types.digiglass.common.BaseResponse;
import com.daldaro.types.digiglass.common.DateTimeInfo;
import com.daldaro.types.digiglass.common.GraphicInfo;
import com.daldaro.types.digiglass.common.VideoInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"})
public class GetPortResponse extends BaseResponse {

    // Starts null, since no Port is created here, so getPort() returns null until setPort is
    // called.
    private Port Port;

    public GetPortResponse.Port getPort() {
        return Port;
    }

    public void setPort(GetPortResponse.Port port) {
        Port = port;
    }

    // Groups PortItem entries under one code, id and name; the scalar fields start null.
    public class ItemType {

        private String Code;
        private Integer Id;
        /**
         * Starts as an empty list, so a caller can add items through getItems() at once; it
         * becomes null only if setItems(null) is called.
         */
        private List<PortItem> Items = new ArrayList<>();
        private String Name;

        public String getCode() {
            return Code;
        }

        public void setCode(String Code) {
            this.Code = Code;
        }

        public Integer getId() {
            return Id;
        }

        public void setId(Integer Id) {
            this.Id = Id;
        }

        public List<PortItem> getItems() {
            return Items;
        }

        /**
         * Replaces the list reference instead of copying entries, so later changes to the passed
         * list show up here.
         */
        public void setItems(List<PortItem> Items) {
            this.Items = Items;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }
    }

    // Port's own fields mix ready-made objects with null ones, so which fields need a null check
    // depends on the field.
    public class Port {

        /**
         * ArrivalDateTime, DepartureDateTime and Video start null and stay so until their setters
         * run.
         */
        private DateTimeInfo ArrivalDateTime;
        /**
         * BannerGraphic and Graphic start as new GraphicInfo objects, so their getters return
         * non-null values unless a setter stores null.
         */
        private GraphicInfo BannerGraphic = new GraphicInfo();
        private String CountryName;
        private String CurrencyUsed;
        private DateTimeInfo DepartureDateTime;
        private String Description;
        private GraphicInfo Graphic = new GraphicInfo();
        /**
         * A primitive, so it reads false until set and cannot hold null, unlike the boxed Id.
         */
        private boolean HasTours;
        private Integer Id;
        private String LanguageSpoken;
        private String MediaTitle;
        private String Name;
        /**
         * Starts empty rather than null, so callers can add ItemType groups through getItemTypes()
         * without calling the setter.
         */
        private List<GetPortResponse.ItemType> ItemTypes = new ArrayList<>();
        private VideoInfo Video;
        /**
         * Stored apart from Video, so setting one of them leaves the other as it was.
         */
        private String VideoUrl;


        public String getVideoUrl() {
            return VideoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            VideoUrl = videoUrl;
        }

        public boolean getHasTours() {
            return HasTours;
        }

        public void setHasTours(boolean hasTours) {
            HasTours = hasTours;
        }

        public DateTimeInfo getArrivalDateTime() {
            return ArrivalDateTime;
        }

        public void setArrivalDateTime(DateTimeInfo ArrivalDateTime) {
            this.ArrivalDateTime = ArrivalDateTime;
        }

        public String getCountryName() {
            return CountryName;
        }

        public void setCountryName(String CountryName) {
            this.CountryName = CountryName;
        }

        public String getCurrencyUsed() {
            return CurrencyUsed;
        }

        public void setCurrencyUsed(String CurrencyUsed) {
            this.CurrencyUsed = CurrencyUsed;
        }

        public DateTimeInfo getDepartureDateTime() {
            return DepartureDateTime;
        }

        public void setDepartureDateTime(DateTimeInfo DepartureTime) {
            this.DepartureDateTime = DepartureTime;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        public GraphicInfo getGraphic() {
            return Graphic;
        }

        public void setGraphic(GraphicInfo Graphic) {
            this.Graphic = Graphic;
        }

        public GraphicInfo getBannerGraphic() {
            return BannerGraphic;
        }

        public void setBannerGraphic(GraphicInfo BannerGraphic) {
            this.BannerGraphic = BannerGraphic;
        }

        public Integer getId() {
            return Id;
        }

        public void setId(Integer Id) {
            this.Id = Id;
        }

        /**
         * Returns the live list, so adding to or clearing the result changes this Port's groups.
         */
        public List<GetPortResponse.ItemType> getItemTypes() {
            return ItemTypes;
        }

        public void setItemTypes(List<GetPortResponse.ItemType> ItemTypes) {
            this.ItemTypes = ItemTypes;
        }

        public String getLanguageSpoken() {
            return LanguageSpoken;
        }

        public void setLanguageSpoken(String LanguageSpoken) {
            this.LanguageSpoken = LanguageSpoken;
        }

        public String getMediaTitle() {
            return MediaTitle;
        }

        public void setMediaTitle(String MediaTitle) {
            this.MediaTitle = MediaTitle;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public VideoInfo getVideo() {
            return Video;
        }

        public void setVideo(VideoInfo video) {
            Video = video;
        }
    }
}
