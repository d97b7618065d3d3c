package com.daldaro.types.digiglass.roommessaging;

import com.daldaro.types.digiglass.common.BaseResponse;

//{
//}
public class DeleteMessageResponse extends BaseResponse
{

}
