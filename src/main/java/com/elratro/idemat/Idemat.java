/*
 * Creates one Retrofit client when the application starts, with Gson converting JSON, and exposes
 * the generated IdematService through a static field that stays null until onCreate has run.
 */
package com.elratro.idemat;

import android.app.Application;

import com.google.gson.Gson;
import com.elratro.idemat.backend.IdematService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Idemat extends Application {
    public static IdematService serviceNetwork;

    Retrofit retrofit;

    @Override
    public void onCreate() {
        super.onCreate();

        Gson gson = new Gson();
        // The base URL is read from the update.server system property, with a built-in default
        // when that property is unset.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("update.server", "https://www.lca-values.example/"))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        serviceNetwork = retrofit.create(IdematService.class);
    }

    public IdematService getServiceNetwork(){
        return serviceNetwork;
    }
}
