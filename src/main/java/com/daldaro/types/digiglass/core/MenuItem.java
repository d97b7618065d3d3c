/*
 * Describes one menu entry on top of BaseModule. It holds availability and lock flags, a
 * description, a GraphicInfo graphic and two graphic file names, a startup script, an unavailable
 * message and a list of MenuSubItem children. The fields are linked only by plain getters and
 * setters with no checks. The graphic and the sub-item list start as empty objects; the other
 * fields start null or false.
 */
package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.GraphicInfo;

import java.util.ArrayList;
import java.util.List;

public class MenuItem extends BaseModule {


    public boolean isCompatibleWithServer() {
        return CompatibleWithServer;
    }
    public void setCompatibleWithServer(boolean compatibleWithServer) { CompatibleWithServer = compatibleWithServer; }
    /**
     * Primitive, so it reads false until set. The other flags are boxed Boolean and read null when
     * unset, so unboxing one directly, as in if (item.getLocked()), throws NullPointerException.
     */
    private boolean CompatibleWithServer;

    public Boolean getAvailable() {
        return Available;
    }
    public void setAvailable(Boolean available) {
        Available = available;
    }
    private Boolean Available;


    public String getDescription() {
        return Description;
    }
    public void setDescription(String description) {
        Description = description;
    }
    private String Description;


    /**
     * Starts as an empty GraphicInfo, so getGraphic is non-null on a new item until
     * setGraphic(null) is called.
     */
    private GraphicInfo Graphic = new GraphicInfo();
    public GraphicInfo getGraphic() { return Graphic; }
    public void setGraphic(GraphicInfo graphic) {
        Graphic = graphic;
    }


    public Boolean getHasEntryVideo() {
        return HasEntryVideo;
    }
    public void setHasEntryVideo(Boolean hasEntryVideo) {
        HasEntryVideo = hasEntryVideo;
    }
    private Boolean HasEntryVideo;


    /**
     * Set on its own; nothing here ties it to whether MenuSubItems is empty.
     */
    public Boolean getHasSubItems() {
        return HasSubItems;
    }
    public void setHasSubItems(Boolean hasSubItems) {
        HasSubItems = hasSubItems;
    }
    private Boolean HasSubItems;


    public String getLargeGraphicFile() {
        return LargeGraphicFile;
    }
    public void setLargeGraphicFile(String largeGraphicFile) {
        LargeGraphicFile = largeGraphicFile;
    }
    private String LargeGraphicFile;


    public Boolean getLocked() {
        return Locked;
    }
    public void setLocked(Boolean locked) {
        Locked = locked;
    }
    private Boolean Locked;


    public List<MenuSubItem> getMenuSubItems() {
        return MenuSubItems;
    }
    public void setMenuSubItems(List<MenuSubItem> menuSubItems) { MenuSubItems = menuSubItems; }
    /**
     * Starts empty; setMenuSubItems stores the given list itself, so later changes to that list
     * show here.
     */
    private List<MenuSubItem> MenuSubItems = new ArrayList<>();


    public String getSmallGraphicFile() {
        return SmallGraphicFile;
    }
    public void setSmallGraphicFile(String smallGraphicFile) {
        SmallGraphicFile = smallGraphicFile;
    }
    private String SmallGraphicFile;


    public String getStartupScript() {
        return StartupScript;
    }
    public void setStartupScript(String startupScript) {
        StartupScript = startupScript;
    }
    private String StartupScript;


    public String getUnavailableMessage() {
        return UnavailableMessage;
    }
    public void setUnavailableMessage(String unavailableMessage) {UnavailableMessage = unavailableMessage;}
    private String UnavailableMessage;

}
