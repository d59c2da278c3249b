/*
 * Retrofit API with two GET calls: one fetches an Ad and one fetches a CheckIp validity flag.
 */
package com.zenromex.musicalnote.network;

import com.zenromex.musicalnote.model.Ad;
import com.zenromex.musicalnote.model.CheckIp;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface APIInterface {

    /**
     * No fixed path: the whole address comes from url, with the package as a query parameter and
     * version code, version name and signature sent as headers.
     */
    @GET
    Call<Ad> getAdInfo(@Url String url,
                       @HeaderMap Map<String,String> headers ,
                       @Query("package") String my_package,
                       @Header("avc") int version_code,
                       @Header("avn") String version_name,
                       @Header("s") String signature);

    /**
     * A relative path, so it resolves against the Retrofit base URL.
     */
    @GET("is_valid")
    Call<CheckIp> checkIpValid();
}
