/*
 * Extends BaseResponse with a flex page: a display header, a template code and an ordered list of
 * widgets, each with a type, data type, header, text, scroll and pager flags and a string map of
 * data settings. Two enums list the widget types and widget data types.
 */
package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetFlexPageResponse extends BaseResponse {
    private String DisplayHeader;
    private String TemplateCode;
    /**
     * Starts empty, so getWidgets returns an empty list rather than null until setWidgets replaces
     * it.
     */
    private List<Widget> Widgets = new ArrayList<>();

    /**
     * Widget stores Type and DataType as plain strings, not as these enums, so matching one to an
     * enum constant goes through name() or valueOf; valueOf is case-sensitive and throws
     * IllegalArgumentException for a string that names no constant.
     */
    public enum WidgetType {
        BANNER,
        BUTTONGRID,
        CALENDAR,
        GRIDVIEW,
        GRIDVIEW_BUTTON,
        ACCORDION,
        SIDESCROLLER,
        RECOMMENDATION,
        LISTVIEW,
        BUTTONLIST,
        BUTTONVIEW,
        ACTIVITIES
    }

    public enum WidgetDataType {
        MODULE,
        RESTAURANTS,
        PROMOTION,
        EVENTS,
        DAILYACTIVITY,
        EXCURSIONSBYTYPE,
        EXCURSIONSBYPORT,
        PORTS,
        DAILYACTIVITIES
    }

    public String getTemplateCode() {
        return TemplateCode;
    }

    public void setTemplateCode(String templateCode) {
        TemplateCode = templateCode;
    }

    public List<Widget> getWidgets() {
        return Widgets;
    }

    public void setWidgets(List<Widget> widgets) {
        Widgets = widgets;
    }

    public String getDisplayHeader() {
        return DisplayHeader;
    }

    public void setDisplayHeader(String displayHeader) {
        DisplayHeader = displayHeader;
    }

    public class Widget {
        private String Type;
        private String DataType;
        private String Header;
        private boolean AutoScroll;
        private boolean ShowPager;
        private String Text;
        /**
         * Starts as an empty map, so a widget with no data settings returns an empty map; the
         * getter returns the stored map itself, so edits made through it change the widget.
         */
        private HashMap<String, String> DataInfo = new HashMap<>();

        public HashMap<String, String> getDataInfo() {
            return DataInfo;
        }

        public void setDataInfo(HashMap<String, String> dataInfo) {
            DataInfo = dataInfo;
        }

        public String getDataType() {
            return DataType;
        }

        public void setDataType(String dataType) {
            DataType = dataType;
        }

        public String getHeader() {
            return Header;
        }

        public void setHeader(String header) {
            Header = header;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            Type = type;
        }

        public boolean isAutoScroll() {
            return AutoScroll;
        }

        public void setAutoScroll(boolean autoScroll) {
            AutoScroll = autoScroll;
        }

        public boolean isShowPager() {
            return ShowPager;
        }

        public void setShowPager(boolean showPager) {
            ShowPager = showPager;
        }

        public String getText() {
            return Text;
        }

        public void setText(String text) {
            Text = text;
        }
    }
}
