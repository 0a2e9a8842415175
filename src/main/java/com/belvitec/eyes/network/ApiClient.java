package com.belvitec.eyes.network;

import retrofit2.adapter.rxjava2.g;
import retrofit2.m;

public class ApiClient {

    public static m retrofit = new m.a()
            .a("https://images.service.example/")
            .a(retrofit2.a.a.a.a())
            .a(g.a())
            .a();

    public static ImageApi getImageApi() {
        return ImageApiHolder.imageApi;
    }

    /**
     * The holder class defers creating ImageApi until getImageApi is first called; class
     * initialization is thread-safe.
     */
    private static class ImageApiHolder {
        private static ImageApi imageApi = retrofit.a(ImageApi.class);
    }
}
