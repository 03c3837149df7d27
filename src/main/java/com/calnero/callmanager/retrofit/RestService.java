package com.calnero.callmanager.retrofit;

import com.calnero.callmanager.retrofit.restClient.BaseArguments;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the app. The base URLs are read on every call, so a changed
 * BaseArguments value applies to the services built after it.
 */
public class RestService {

    public static Rest getService() {
        return create(BaseArguments.API_URL);
    }

    /**
     * The push notification service lives on its own host.
     */
    public static Rest getServiceNotification() {
        return create(BaseArguments.API_URL_notification);
    }

    private static Rest create(String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(Rest.class);
    }
}
