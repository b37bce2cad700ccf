/*
 * Retrofit interface with two calls. getSearchInfo loads the search settings from a fixed path on
 * the configured base URL. getHotWords fetches the hot-word list from whatever absolute URL it is
 * given through @Url, such as SearchInfo.DEFAULT_HOT_URL.
 */
package com.calbevex.easytouch.module.search.model.usecase;

import com.calbevex.easytouch.module.search.model.entity.HotWord;
import com.calbevex.easytouch.module.search.model.entity.SearchInfo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface SearchService {

    @GET("/search/search.json")
    Observable<SearchInfo> getSearchInfo();

    @GET
    Observable<List<HotWord>> getHotWords(@Url String hotUrl);
}
