/*
 * Asks for one menu by its numeric id.
 */
package com.daldaro.types.digiglass.restaurants;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetMenuRequest extends BaseRequest
{
    /**
     * A primitive int, so an unset id reads 0.
     */
    private int MenuId;

    public int getMenuId()
    {
        return this.MenuId;
    }

    public void setMenuId(int menuId)
    {
        this.MenuId = menuId;
    }

}
