package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.GraphicInfo;

import java.util.HashMap;

/**
 * One entry under a menu item, with text, colors, a graphic and free data.
 */
public class MenuSubItem {


    /**
     * The sub item's identifier
     */
    public Integer getId() { return Id; }
    public void setId(Integer id) {
        Id = id;
    }
    private Integer Id;


    /**
     * The sub item's graphic
     */
    public GraphicInfo getGraphic() { return Graphic; }
    public void setGraphic(GraphicInfo graphic) {
        Graphic = graphic;
    }
    /**
     * Starts as an empty GraphicInfo, not null.
     */
    private GraphicInfo Graphic = new GraphicInfo();


    /**
     * The sub item's graphic type
     */
    public Integer getGraphicType() { return GraphicType; }
    public void setGraphicType(Integer graphicType) {
        GraphicType = graphicType;
    }
    /**
     * Boxed, so it may be null; no set of allowed values is given here.
     */
    private Integer GraphicType;


    /**
     * The site-specific pass-through data for the menu item
     */
    public HashMap<String, String> getData() { return Data; }
    public void setData(HashMap<String, String> data) {
        Data = data;
    }
    /**
     * Starts as an empty HashMap; setData may put null in its place.
     */
    private HashMap<String, String> Data = new HashMap<>();



    /**
     * The sub item's location code
     */
    public String getLocationCode() { return LocationCode; }
    public void setLocationCode(String locationCode) {
        LocationCode = locationCode;
    }
    private String LocationCode;


    /**
     * The sub item's text
     */
    public String getText() { return Text; }
    public void setText(String text) {
        Text = text;
    }
    private String Text;


    /**
     * The text color when the sub item is off
     */
    public String getTextColorOff() { return TextColorOff; }
    public void setTextColorOff(String textColorOff) {
        TextColorOff = textColorOff;
    }
    private String TextColorOff;


    /**
     * The text color when the sub item is on
     */
    public String getTextColorOn() { return TextColorOn; }
    public void setTextColorOn(String textColorOn) {
        TextColorOn = textColorOn;
    }
    private String TextColorOn;

}
