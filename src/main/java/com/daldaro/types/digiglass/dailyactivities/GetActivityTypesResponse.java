package com.daldaro.types.digiglass.dailyactivities;

import com.daldaro.types.digiglass.common.BaseResponse;
import com.daldaro.types.digiglass.common.GraphicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class GetActivityTypesResponse.
 */
public class GetActivityTypesResponse extends BaseResponse {

    /** The activity types. */
    private ActivityTypes ActivityTypes;

    /**
     * Gets the activity types.
     *
     * @return the activity types
     */
    public ActivityTypes getActivityTypes() {
        // Returns null until setActivityTypes or addActivityType is called, because the field has no initializer.
        return ActivityTypes;
    }

    /**
     * Sets the activity types.
     *
     * @param activityTypes
     *            the new activity types
     */
    public void setActivityTypes(final ActivityTypes activityTypes) {
        // Replaces the whole wrapper, so items added earlier through addActivityType are dropped
        // with the old instance.
        this.ActivityTypes = activityTypes;
    }

    /**
     * Adds the activity type.
     *
     * @param AllTypes
     *            the all types
     * @param Graphic
     *            the graphic
     * @param Id
     *            the id
     * @param Name
     *            the name
     * @param ShowText
     *            the show text
     */
    public void addActivityType(final Boolean AllTypes, final GraphicInfo Graphic,
            final Integer Id, final String Name, final Boolean ShowText) {
        // Builds the entry from the given values as they are, with no null checks, so any of them
        // may stay null.
        final ActivityType activityType = new ActivityType();
        activityType.setAllTypes(AllTypes);
        activityType.setGraphic(Graphic);
        activityType.setId(Id);
        activityType.setName(Name);
        activityType.setShowText(ShowText);

        // Creates the wrapper if setActivityTypes was never called, because the wrapper is
        // null by default. It fails if the wrapper's item list was set to null. Duplicates
        // are appended, not merged.
        if (this.ActivityTypes == null) {
            this.ActivityTypes = new ActivityTypes();
        }
        this.ActivityTypes.getItems().add(activityType);
    }

    /**
     * The Class ActivityType.
     */
    public class ActivityType {

        /** The all types. */
        private Boolean AllTypes;

        /** The graphic. */
        private GraphicInfo Graphic;

        /** The id. */
        private Integer Id;

        /** The name. */
        private String Name;

        /** The show text. */
        private Boolean ShowText;

        /**
         * Gets the all types.
         *
         * @return the all types
         */
        public Boolean getAllTypes() {
            // A Boolean wrapper, so null is a third state besides true and false; unboxing it into
            // a boolean throws.
            return this.AllTypes;
        }

        /**
         * Sets the all types.
         *
         * @param allTypes
         *            the new all types
         */
        public void setAllTypes(final Boolean allTypes) {
            this.AllTypes = allTypes;
        }

        /**
         * Gets the graphic.
         *
         * @return the graphic
         */
        public GraphicInfo getGraphic() {
            return this.Graphic;
        }

        /**
         * Sets the graphic.
         *
         * @param graphic
         *            the new graphic
         */
        public void setGraphic(final GraphicInfo graphic) {
            this.Graphic = graphic;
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
         * @param id
         *            the new id
         */
        public void setId(final Integer id) {
            this.Id = id;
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
         * @param name
         *            the new name
         */
        public void setName(final String name) {
            this.Name = name;
        }

        /**
         * Gets the show text.
         *
         * @return the show text
         */
        public Boolean getShowText() {
            // Null is possible here as well, since addActivityType passes its argument through
            // unchecked.
            return this.ShowText;
        }

        /**
         * Sets the show text.
         *
         * @param showText
         *            the new show text
         */
        public void setShowText(final Boolean showText) {
            this.ShowText = showText;
        }
    }

    /**
     * The Class ActivityTypes.
     */
    public class ActivityTypes {

        /** The data hash. */
        private String DataHash;

        /** The items. */
        private List<ActivityType> Items = new ArrayList<ActivityType>();

        /** The page index. */
        private Integer PageIndex;

        /** The page size. */
        private Integer PageSize;

        /** The total count. */
        private Integer TotalCount;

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
         * Gets the items.
         *
         * @return the items
         */
        public List<ActivityType> getItems() {
            // Returns the live list, not a copy, which is how addActivityType appends to it.
            // Callers that change it change this object.
            return this.Items;
        }

        /**
         * Sets the items.
         *
         * @param items
         *            the new items
         */
        public void setItems(final List<ActivityType> items) {
            // Accepts null, after which getItems returns null and addActivityType fails.
            this.Items = items;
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
         *            the new page index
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
         *            the new page size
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
            // Kept apart from the size of Items, so it need not match the number of entries held
            // here.
            return this.TotalCount;
        }

        /**
         * Sets the total count.
         *
         * @param totalCount
         *            the new total count
         */
        public void setTotalCount(final Integer totalCount) {
            this.TotalCount = totalCount;
        }
    }
}
