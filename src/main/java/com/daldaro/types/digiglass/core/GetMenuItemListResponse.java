/*
 * Response body whose nested MenuItems object holds the item list. getMenuItems returns null until
 * that field is filled. A MenuItems built by its constructor starts with an empty ArrayList.
 */
package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Response that carries one page of menu items; callers remove items from the live list.
 */
public class GetMenuItemListResponse extends BaseResponse {

    private MenuItems MenuItems;

    public MenuItems getMenuItems() {
        return MenuItems;
    }

    public class MenuItems {

        private List<MenuItem> Items = new ArrayList<>();

        public List<MenuItem> getItems() {
            return Items;
        }
    }
}
