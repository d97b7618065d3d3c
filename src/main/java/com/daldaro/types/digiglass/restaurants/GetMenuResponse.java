/*
 * Carries one Menu back to the caller and is marked Serializable.
 */
package com.daldaro.types.digiglass.restaurants;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.io.Serializable;

public class GetMenuResponse extends BaseResponse implements Serializable
{
    /**
     * A fixed serialVersionUID keeps serialized forms readable as long as the class shape stays
     * compatible.
     */
    private static final long serialVersionUID = -3253388830791385503L;
    private Menu              Menu;

    public Menu getMenu()
    {
        return this.Menu;
    }

    public void setMenu(Menu menu)
    {
        this.Menu = menu;
    }
}
