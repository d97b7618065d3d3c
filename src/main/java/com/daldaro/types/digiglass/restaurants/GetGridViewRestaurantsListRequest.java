/*
 * Asks for a page of restaurants for a grid view, filtered by a module code and a type code.
 */
package com.daldaro.types.digiglass.restaurants;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetGridViewRestaurantsListRequest extends BaseRequest
{
	/**
	 * Both paging fields are boxed and start null.
	 */
	private Integer PageIndex;
	private Integer PageSize;
	private String ModuleCode;
	private String TypeCode;
	
	/**
	 * Returns int from an Integer field, so the value must be set first: unboxing null throws
	 * NullPointerException.
	 */
	public int getPageIndex()
    {
        return this.PageIndex;
    }
	
    public void setPageIndex(Integer pageIndex)
    {
        this.PageIndex = pageIndex;
    }

    /**
     * Same unboxing rule as getPageIndex: an unset PageSize throws NullPointerException here.
     */
    public int getPageSize()
    {
        return this.PageSize;
    }

    public void setPageSize(Integer pageSize)
    {
        this.PageSize = pageSize;
    }
    
    public String getModuleCode()
    {
        return this.ModuleCode;
    }

    public void setModuleCode(String ModuleCode)
    {
        this.ModuleCode = ModuleCode;
    }
    
    public String getTypeCode()
    {
        return this.TypeCode;
    }

    public void setTypeCode(String TypeCode)
    {
        this.TypeCode = TypeCode;
    }
	
}
