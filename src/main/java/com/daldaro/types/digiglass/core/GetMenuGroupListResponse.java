/*
 * Holds a paged list of menu groups, where each group has its own list of MenuItem objects, plus a
 * registration flag. The constructor creates an empty MenuGroups page, so getMenuGroups is
 * non-null on a new response. Groups come from newMenuGroup or the public MenuGroup constructor,
 * and callers add them to getMenuGroups().getItems().
 */
package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class GetMenuGroupListResponse extends BaseResponse {

    /**
     * Boxed Boolean, so it stays null rather than false until it is set.
     */
    private Boolean IsRegistered;

    /**
     * MenuGroups is a non-static inner class, so it can only be built against an enclosing
     * response; creating it here binds the page to this object.
     */
    public GetMenuGroupListResponse(){
        setMenuGroups(new MenuGroups());
    }


    /**
     * Static, so a group can be built without a response instance; its item list starts empty, not
     * null.
     */
    public static class MenuGroup {

        private String Name;

        private List<MenuItem> MenuItems = new ArrayList<>();

        public MenuGroup() {setMenuItems(new ArrayList<>());}

        public List<MenuItem> getMenuItems() {
            return MenuItems;
        }
        public void setMenuItems(List<MenuItem> menuItems) { MenuItems = menuItems; }

        public String getName() {
            return Name;
        }
        public void setName(String name) { Name = name; }
    }

    public Boolean getIsRegistered() {
        return IsRegistered;
    }
    public void setIsRegistered(Boolean isRegistered) { IsRegistered = isRegistered; }
    
    private MenuGroups MenuGroups;
    /**
     * The returned group is not added to any list; the caller must add it.
     */
    public MenuGroup newMenuGroup() {return new MenuGroup(); }
    public MenuGroups getMenuGroups() {
        return MenuGroups;
    }

    public void setMenuGroups(MenuGroups menuGroups) {
        MenuGroups = menuGroups;
    }


    /**
     * The paging numbers are boxed and stay null until set. Items starts as an empty list, and
     * setItems stores whatever list it is given, including null.
     */
    public class MenuGroups {

        private Integer PageIndex;
        private Integer PageSize;
        private Integer TotalCount;
        private List<MenuGroup> Items = new ArrayList<>();

        public MenuGroups(){

        }
        public List<MenuGroup> getItems() {
            return Items;
        }
        public void setItems(List<MenuGroup> items) {
            Items = items;
        }

        public Integer getPageIndex() {
            return PageIndex;
        }
        public void setPageIndex(Integer pageIndex) {
            PageIndex = pageIndex;
        }

        public Integer getPageSize() {
            return PageSize;
        }
        public void setPageSize(Integer pageSize) {
            PageSize = pageSize;
        }

        public Integer getTotalCount() {
            return TotalCount;
        }
        public void setTotalCount(Integer totalCount) {
            TotalCount = totalCount;
        }

        private String DataHash;
        public String getDataHash() {
            return DataHash;
        }
        public void setDataHash(String dataHash) { DataHash = dataHash; }
    }
}
