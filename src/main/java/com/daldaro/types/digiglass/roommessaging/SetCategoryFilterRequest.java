package com.daldaro.types.digiglass.roommessaging;

import com.daldaro.types.digiglass.common.BaseRequest;

import java.util.ArrayList;
import java.util.List;

//{
//"CategoryIds"  : [int] specifies the category of message that should be filtered.
//}
public class SetCategoryFilterRequest extends BaseRequest
{
	private List<Integer> CategoryIds = new ArrayList<Integer>();
	
	public List<Integer> getCategoryIds()
	{
		return CategoryIds;
	}
	public void setCategoryIds(List<Integer> categoryIds)
	{
		CategoryIds = categoryIds;
	}
}
