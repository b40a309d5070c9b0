/*
 * Builds a new Retrofit client each time getApi is called and returns the generated Api_Interface
 * implementation. The client points at Common.BASE_URL and parses replies with a lenient Gson.
 */
package com.dornenix.iauditsales.apis;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dornenix.iauditsales.common.Common;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Retrofit_Call {

    public static Api_Interface getApi(){
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Common.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        return retrofit.create(Api_Interface.class);
    }
}
