/*
 * Retrofit GET to /update.php sending version and build number as query parameters, answered with
 * a ULEUpdateObj.
 */
package com.cynovel.xpdumclr.service.request;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ULEUpdateApi {
    /**
     版本更新
     @Query - 在url后追加键值对，例如：/update.php?version=1.0.0&buildVersion=1
     */
    @GET("/update.php")
    Call<ULEUpdateObj> requestUpdate(@Query("version") String ule_version, @Query("buildVersion") String ule_buildVersion);
}
