/*
 * Retrofit endpoints: one fetches the update descriptor parsed into Resourse, the other streams a
 * file from any absolute URL.
 */
package com.elratro.idemat.backend;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface IdematService {
    @GET("updates/updates_info.json")
    Call<Resourse> updates();

    @Streaming
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);
}
