/*
 * POSTs promotion params as a JSON object, and builds endpoint URLs from the configured base URL.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

import retrofit2.Call;

/** The promotions request, and endpoint URLs by name. */
public class ApiRequest {
    public Call<String> addParams(Map<String, String> params) {
        return ApiUrls.api().post(ApiUrls.getUrl("promotions", null), new JSONObject(params).toString());
    }

    /**
     * Returns the base URL with endpoint appended, e.g. "promotions" gives
     * ".../OnlineBank/promotions" when no property is set.
     */
    public static String create(String endpoint, Context context) {
        return ApiUrls.getUrl(endpoint, context);
    }
}
