package com.cydenix.woms.rest;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the WOMS server. Its address is the setting "server.url" of
 * woms.properties (shipped with the app), which the system property "woms.server.url" overrides.
 * The server's files (uploaded pictures) come from the setting "files.url", or from the server's
 * address when it is not set.
 */
public class APIClient {
    public static final String SERVER_URL_PROPERTY = "woms.server.url";
    private static final String SETTINGS = "/woms.properties";

    private static Retrofit retrofit;
    private static Properties settings;

    public static synchronized Retrofit getClient() {
        String baseUrl = serverUrl();
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /** The address that a server path of a file (such as "assets/uploads/...") is added to. */
    public static synchronized String getFilesUrl() {
        String filesUrl = settings().getProperty("files.url", "");
        return filesUrl.isEmpty() ? serverUrl() : filesUrl;
    }

    private static String serverUrl() {
        return System.getProperty(SERVER_URL_PROPERTY, settings().getProperty("server.url"));
    }

    private static Properties settings() {
        if (settings != null) {
            return settings;
        }
        Properties loaded = new Properties();
        try {
            InputStream in = APIClient.class.getResourceAsStream(SETTINGS);
            try {
                loaded.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + SETTINGS, e);
        }
        settings = loaded;
        return settings;
    }
}
