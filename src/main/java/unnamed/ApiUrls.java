package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Where the bank's server is. Its base URL is one setting, the system property "bank.base.url";
 * without it the app talks to the host its code names.
 */
public final class ApiUrls {
    static final String DEFAULT_BASE_URL = "https://altetix.example/OnlineBank/";

    /** The one HTTP call the Retrofit clients make: a text body POSTed to a full URL. */
    interface BankApi {
        @POST
        Call<String> post(@Url String url, @Body String body);
    }

    private static BankApi api;

    private ApiUrls() {
    }

    private static String setting() {
        return System.getProperty("bank.base.url");
    }

    public static String getBaseUrl() {
        return setting() != null ? setting() : DEFAULT_BASE_URL;
    }

    public static String getUrl(String endpoint, Context context) {
        return getBaseUrl() + endpoint;
    }

    /** A full URL that the code names goes to the configured server, by its last path segment. */
    static String resolve(String url) {
        return setting() == null ? url : setting() + url.substring(url.lastIndexOf('/') + 1);
    }

    /** Retrofit over the scalars converter; replies are handed back on the main thread. */
    static synchronized BankApi api() {
        if (api == null) {
            Handler main = new Handler(Looper.getMainLooper());
            api = new Retrofit.Builder().baseUrl(DEFAULT_BASE_URL)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .callbackExecutor(main::post)
                    .build().create(BankApi.class);
        }
        return api;
    }
}
