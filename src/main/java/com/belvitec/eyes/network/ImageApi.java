/*
 * Declares the image refresh endpoint as a form-encoded POST with page and page_size fields,
 * returning the Api-wrapped BgImage list as an Observable.
 */
package com.belvitec.eyes.network;

import com.belvitec.eyes.model.Api;
import com.belvitec.eyes.model.BgImage;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ImageApi {

    @FormUrlEncoded
    @POST("index/image/refresh")
    Observable<Api<List<BgImage>>> refreshImages(@Field("page") int page, @Field("page_size") int pageSize);
}
