/*
 * Builds Retrofit service proxies from the base URL, Gson instance and OkHttp client given at
 * construction.
 */
package com.daldaro.common.http;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpWrapper {

    private String mUrl;
    private Gson mGson;
    private OkHttpClient mHttpClient;

    public HttpWrapper(String url, Gson gson, OkHttpClient httpClient) {
        mUrl = url;
        mGson = gson;
        mHttpClient = httpClient;
    }

    /**
     * Each call builds a new Retrofit instance and proxy. Retrofit rejects a base URL that does
     * not end in "/", which the relative ChatService paths rely on.
     */
    public ChatService getChatService(){

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(mUrl)
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .client(mHttpClient)
                .build();

        return retrofit.create(ChatService.class);
    }
}
