package com.belvitec.eyes.network;

import com.belvitec.eyes.model.Api;
import com.belvitec.eyes.model.BgImage;

import io.reactivex.i;

import java.util.List;

import retrofit2.b.c;
import retrofit2.b.e;
import retrofit2.b.o;

public interface ImageApi {

    /**
     * Posts page and page_size to index/image/refresh and wraps the result as a BgImage list.
     */
    @e
    @o(a = "index/image/refresh")
    i<Api<List<BgImage>>> refreshImages(@c(a = "page") int page, @c(a = "page_size") int pageSize);
}
