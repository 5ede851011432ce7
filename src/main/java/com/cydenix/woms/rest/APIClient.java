package com.cydenix.woms.rest;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the WOMS server. Its address is the setting "server.url" of
 * woms.properties (shipped with the app), which the system property "woms.server.url" overrides.
 */
public class APIClient {
    public static final String SERVER_URL_PROPERTY = "woms.server.url";
    private static final String SETTINGS = "/woms.properties";

    private static Retrofit retrofit;
    private static String defaultServerUrl;

    public static synchronized Retrofit getClient() {
        String baseUrl = System.getProperty(SERVER_URL_PROPERTY, defaultServerUrl());
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    private static String defaultServerUrl() {
        if (defaultServerUrl != null) {
            return defaultServerUrl;
        }
        Properties settings = new Properties();
        try (InputStream in = APIClient.class.getResourceAsStream(SETTINGS)) {
            settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + SETTINGS, e);
        }
        defaultServerUrl = settings.getProperty("server.url");
        return defaultServerUrl;
    }
}
