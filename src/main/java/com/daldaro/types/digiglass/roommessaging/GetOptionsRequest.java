package com.daldaro.types.digiglass.roommessaging;

import com.daldaro.types.digiglass.common.BaseRequest;

//{
//}	
public class GetOptionsRequest extends BaseRequest
{
}
