/*
 * A menu with an id, a name and a list of pages, each page wrapping one graphic. Menu and Page
 * both implement Serializable, because Java serialisation of a menu also writes the Page objects
 * in its list. The page list starts empty, so a menu listed without its pages gives an empty list.
 */
package com.daldaro.types.digiglass.restaurants;

import com.daldaro.types.digiglass.common.GraphicInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A restaurant menu. The restaurant lists it with id and name only; GetMenu returns it with its
 * pages. Passed between screens as a Serializable extra.
 */
public class Menu implements Serializable
{
    private static final long serialVersionUID = 1L;
    private int               Id;
    private String            Name;
    private List<Page>        Pages                = new ArrayList<Page>();

    public int getId()
    {
        return this.Id;
    }

    public String getName()
    {
        return this.Name;
    }

    public List<Page> getPages()
    {
        return this.Pages;
    }

    /**
     * One page of a menu, shown as an image.
     */
    public static class Page implements Serializable
    {
        private static final long serialVersionUID = 1L;
        private GraphicInfo       Graphic;

        public GraphicInfo getGraphic()
        {
            return this.Graphic;
        }
    }
}
