/*
 * Builds a single Retrofit instance with Gson conversion and RxJava2 call adapters, using a base
 * URL taken from the images.host property. It creates the ImageApi lazily through a holder class.
 */
package com.belvitec.eyes.network;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;

public class ApiClient {

    public static Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(System.getProperty("images.host", "https://images.service.example") + "/")
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build();

    public static ImageApi getImageApi() {
        return ImageApiHolder.imageApi;
    }

    private static class ImageApiHolder {
        /**
         * The holder class is initialized on the first getImageApi call, and JVM class
         * initialization runs this line once.
         */
        private static ImageApi imageApi = retrofit.create(ImageApi.class);
    }
}
