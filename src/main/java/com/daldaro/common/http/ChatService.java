/*
 * Declares two chat calls for Retrofit. Each posts its request object as the JSON body to a path
 * under ChatService/json, relative to the base URL set in HttpWrapper, and returns a Call to
 * execute or enqueue.
 */
package com.daldaro.common.http;

import com.daldaro.types.digiglass.chat.GetStaffExtensionsRequest;
import com.daldaro.types.digiglass.chat.GetStaffExtensionsResponse;
import com.daldaro.types.digiglass.chat.UpdateStaffStateRequest;
import com.daldaro.types.digiglass.chat.UpdateStaffStateResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ChatService {

    @POST("ChatService/json/GetStaffExtensions")
    Call<GetStaffExtensionsResponse> getStaffExtension(@Body GetStaffExtensionsRequest request);

    @POST("ChatService/json/UpdateStaffState")
    Call<UpdateStaffStateResponse> updateStaffState(@Body UpdateStaffStateRequest request);
}
