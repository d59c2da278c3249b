package com.zenromex.musicalnote.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients. Both base URLs point at this machine: the IP check is answered by the server
 * in stubs/ip-server; the config call takes its whole address from the request (@Url).
 * Callbacks come on the main thread, as the screens that get them expect.
 */
public class APIClient {

    public static final String BASE_URL = "http://127.0.0.1:8765/";
    public static final String IP_BASE_URL = "http://127.0.0.1:8765/";

    private static Retrofit retrofit, ipRetrofit;

    public static Retrofit getClient() {
        if (retrofit == null) retrofit = build(BASE_URL);
        return retrofit;
    }

    public static Retrofit getIPClient() {
        if (ipRetrofit == null) ipRetrofit = build(IP_BASE_URL);
        return ipRetrofit;
    }

    private static Retrofit build(String baseUrl) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
