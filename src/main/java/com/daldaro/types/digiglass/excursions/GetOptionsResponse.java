package com.daldaro.types.digiglass.excursions;

import com.daldaro.types.digiglass.common.BaseResponse;

/**
 * The Class GetOptionsResponse.
 */
public class GetOptionsResponse extends BaseResponse {

    /**
     * The Class Options.
     */
    public class Options {

        /** The currency symbol. */
        private String CurrencySymbol;

        /** The default thank you message. */
        private String DefaultThankYouMessage;

        /** The loop tour videos. */
        private Boolean LoopTourVideos;

        /** The max ticket quantity. */
        private Integer MaxTicketQuantity;

        /** The require name assignment. */
        private Boolean RequireNameAssignment;

        /** The restricted age. */
        private Integer RestrictedAge;

        /** The show languages instead of times. */
        private Boolean ShowLanguagesInsteadOfTimes;

        /** The show sold out tours text. */
        private Boolean ShowSoldOutToursText;

        /** The show terms and conditions. */
        private Boolean ShowTermsAndConditions;

        /** The tour option1 use icon. */
        private Boolean TourOption1UseIcon;

        /** The tour option2 use icon. */
        private Boolean TourOption2UseIcon;

        /** The tour option3 use icon. */
        private Boolean TourOption3UseIcon;

        /** The tour option4 use icon. */
        private Boolean TourOption4UseIcon;

        /** The use home page video. */
        private Boolean UseHomePageVideo;

        /** The use languages. */
        private Boolean UseLanguages;

        /** The view only mode. */
        private Boolean ViewOnlyMode;

        /**
         * Gets the currency symbol.
         *
         * @return the currency symbol
         */
        public String getCurrencySymbol() {
            // Every option is a boxed type that starts as null, so callers must handle an unset
            // value before unboxing.
            return this.CurrencySymbol;
        }

        /**
         * Sets the currency symbol.
         *
         * @param CurrencySymbol
         *            the new currency symbol
         */
        public void setCurrencySymbol(final String CurrencySymbol) {
            this.CurrencySymbol = CurrencySymbol;
        }

        /**
         * Gets the default thank you message.
         *
         * @return the default thank you message
         */
        public String getDefaultThankYouMessage() {
            return this.DefaultThankYouMessage;
        }

        /**
         * Sets the default thank you message.
         *
         * @param DefaultThankYouMessage
         *            the new default thank you message
         */
        public void setDefaultThankYouMessage(final String DefaultThankYouMessage) {
            this.DefaultThankYouMessage = DefaultThankYouMessage;
        }

        /**
         * Gets the loop tour videos.
         *
         * @return the loop tour videos
         */
        public Boolean getLoopTourVideos() {
            return this.LoopTourVideos;
        }

        /**
         * Sets the loop tour videos.
         *
         * @param LoopTourVideos
         *            the new loop tour videos
         */
        public void setLoopTourVideos(final Boolean LoopTourVideos) {
            this.LoopTourVideos = LoopTourVideos;
        }

        /**
         * Gets the max ticket quantity.
         *
         * @return the max ticket quantity
         */
        public Integer getMaxTicketQuantity() {
            // Stored as given, with no check that it is positive; null means the value was never
            // set.
            return this.MaxTicketQuantity;
        }

        /**
         * Sets the max ticket quantity.
         *
         * @param MaxTicketQuantity
         *            the new max ticket quantity
         */
        public void setMaxTicketQuantity(final Integer MaxTicketQuantity) {
            this.MaxTicketQuantity = MaxTicketQuantity;
        }

        /**
         * Gets the require name assignment.
         *
         * @return the require name assignment
         */
        public Boolean getRequireNameAssignment() {
            return this.RequireNameAssignment;
        }

        /**
         * Sets the require name assignment.
         *
         * @param RequireNameAssignment
         *            the new require name assignment
         */
        public void setRequireNameAssignment(final Boolean RequireNameAssignment) {
            this.RequireNameAssignment = RequireNameAssignment;
        }

        /**
         * Gets the restricted age.
         *
         * @return the restricted age
         */
        public Integer getRestrictedAge() {
            // Stored as given, with no range check; null means the value was never set.
            return this.RestrictedAge;
        }

        /**
         * Sets the restricted age.
         *
         * @param RestrictedAge
         *            the new restricted age
         */
        public void setRestrictedAge(final Integer RestrictedAge) {
            this.RestrictedAge = RestrictedAge;
        }

        /**
         * Gets the show languages instead of times.
         *
         * @return the show languages instead of times
         */
        public Boolean getShowLanguagesInsteadOfTimes() {
            // Null is possible, and unboxing it into a boolean throws NullPointerException.
            return this.ShowLanguagesInsteadOfTimes;
        }

        /**
         * Sets the show languages instead of times.
         *
         * @param showLanguagesInsteadOfTimes
         *            the new show languages instead of times
         */
        public void setShowLanguagesInsteadOfTimes(final Boolean showLanguagesInsteadOfTimes) {
            this.ShowLanguagesInsteadOfTimes = showLanguagesInsteadOfTimes;
        }

        /**
         * Gets the show sold out tours text.
         *
         * @return the show sold out tours text
         */
        public Boolean getShowSoldOutToursText() {
            return this.ShowSoldOutToursText;
        }

        /**
         * Sets the show sold out tours text.
         *
         * @param ShowSoldOutToursText
         *            the new show sold out tours text
         */
        public void setShowSoldOutToursText(final Boolean ShowSoldOutToursText) {
            this.ShowSoldOutToursText = ShowSoldOutToursText;
        }

        /**
         * Gets the show terms and conditions.
         *
         * @return the show terms and conditions
         */
        public Boolean getShowTermsAndConditions() {
            return this.ShowTermsAndConditions;
        }

        /**
         * Sets the show terms and conditions.
         *
         * @param showTermsAndConditions
         *            the new show terms and conditions
         */
        public void setShowTermsAndConditions(final Boolean showTermsAndConditions) {
            this.ShowTermsAndConditions = showTermsAndConditions;
        }

        /**
         * Gets the tour option1 use icon.
         *
         * @return the tour option1 use icon
         */
        public Boolean getTourOption1UseIcon() {
            // The four TourOption flags are independent fields, and each may be null separately
            // from the others.
            return this.TourOption1UseIcon;
        }

        /**
         * Sets the tour option1 use icon.
         *
         * @param TourOption1UseIcon
         *            the new tour option1 use icon
         */
        public void setTourOption1UseIcon(final Boolean TourOption1UseIcon) {
            this.TourOption1UseIcon = TourOption1UseIcon;
        }

        /**
         * Gets the tour option2 use icon.
         *
         * @return the tour option2 use icon
         */
        public Boolean getTourOption2UseIcon() {
            return this.TourOption2UseIcon;
        }

        /**
         * Sets the tour option2 use icon.
         *
         * @param TourOption2UseIcon
         *            the new tour option2 use icon
         */
        public void setTourOption2UseIcon(final Boolean TourOption2UseIcon) {
            this.TourOption2UseIcon = TourOption2UseIcon;
        }

        /**
         * Gets the tour option3 use icon.
         *
         * @return the tour option3 use icon
         */
        public Boolean getTourOption3UseIcon() {
            return this.TourOption3UseIcon;
        }

        /**
         * Sets the tour option3 use icon.
         *
         * @param TourOption3UseIcon
         *            the new tour option3 use icon
         */
        public void setTourOption3UseIcon(final Boolean TourOption3UseIcon) {
            this.TourOption3UseIcon = TourOption3UseIcon;
        }

        /**
         * Gets the tour option4 use icon.
         *
         * @return the tour option4 use icon
         */
        public Boolean getTourOption4UseIcon() {
            return this.TourOption4UseIcon;
        }

        /**
         * Sets the tour option4 use icon.
         *
         * @param TourOption4UseIcon
         *            the new tour option4 use icon
         */
        public void setTourOption4UseIcon(final Boolean TourOption4UseIcon) {
            this.TourOption4UseIcon = TourOption4UseIcon;
        }

        /**
         * Gets the use home page video.
         *
         * @return the use home page video
         */
        public Boolean getUseHomePageVideo() {
            return this.UseHomePageVideo;
        }

        /**
         * Sets the use home page video.
         *
         * @param UseHomePageVideo
         *            the new use home page video
         */
        public void setUseHomePageVideo(final Boolean UseHomePageVideo) {
            this.UseHomePageVideo = UseHomePageVideo;
        }

        /**
         * Gets the use languages.
         *
         * @return the use languages
         */
        public Boolean getUseLanguages() {
            return this.UseLanguages;
        }

        /**
         * Sets the use languages.
         *
         * @param UseLanguages
         *            the new use languages
         */
        public void setUseLanguages(final Boolean UseLanguages) {
            this.UseLanguages = UseLanguages;
        }

        /**
         * Gets the view only mode.
         *
         * @return the view only mode
         */
        public Boolean getViewOnlyMode() {
            // Null means the value was never set, which is not the same as false; a caller
            // choosing a default must decide how to treat it.
            return this.ViewOnlyMode;
        }

        /**
         * Sets the view only mode.
         *
         * @param ViewOnlyMode
         *            the new view only mode
         */
        public void setViewOnlyMode(final Boolean ViewOnlyMode) {
            this.ViewOnlyMode = ViewOnlyMode;
        }

    }

    /** The options. */
    private Options Options;

    /**
     * Gets the options.
     *
     * @return the options
     */
    public Options getOptions() {
        // Null until set. Options is an inner class, so every instance is tied to an enclosing
        // response.
        return this.Options;
    }

    /**
     * Sets the options.
     *
     * @param options
     *            the new options
     */
    public void setOptions(final Options options) {
        this.Options = options;
    }
}
