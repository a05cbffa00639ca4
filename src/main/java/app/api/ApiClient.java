/*
 * Builds one Retrofit client on first use, which turns JSON answers into objects with Gson. Its
 * only call is GET "apps", resolved under the base URL and returned as an unexecuted
 * Call<AppListResponse>. The base URL is fixed when getInstance first runs, so setting the
 * property after that does not affect the existing instance.
 */
package app.api;

import app.model.AppListResponse;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * The cross-promotion server. Its address is the system property BASE_URL_PROPERTY, read when
 * the first instance is made; by default this machine.
 */
public class ApiClient {
    public static final String BASE_URL_PROPERTY = "photosketch.api.url";
    public static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    private static ApiClient instance;
    private final Service service;

    interface Service {
        @GET("apps")
        Call<AppListResponse> getAppList();
    }

    private ApiClient(String baseUrl) {
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Service.class);
    }

    /**
     * Synchronized so that two threads making the first call cannot build two clients.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            // Retrofit requires the base URL to end with a slash, as the default does, so that
            // "apps" resolves beneath it.
            instance = new ApiClient(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL));
        }
        return instance;
    }

    public Call<AppListResponse> getAppList() {
        // Each call returns a new Call, which the caller runs once with execute or enqueue.
        return service.getAppList();
    }
}
