package unnamed;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/** Calls to the bank's server: login, the insta-to-digital request and encrypted bodies. */
public class ApiClient {
    /** Sends the mobile number encoded under "data". */
    public Call<String> sendLoginRequest(String mobile) {
        Map<String, String> fields = new HashMap<>();
        fields.put("mobile_no", mobile);
        Map<String, String> body = new HashMap<>();
        body.put("data", DataCodec.encode(fields));
        return send(ApiUrls.getUrl("login", null), new JSONObject(body).toString());
    }

    public Call<String> postData(Map<String, String> data, String mobile) {
        return postWithMobile("instaDigital", data, mobile);
    }

    public Call<String> send(String url, String body) {
        return ApiUrls.api().post(url, body);
    }

    /** POSTs the data map as JSON with the customer's mobile number beside it. */
    static Call<String> postWithMobile(String endpoint, Map<String, String> data, String mobile) {
        Map<String, String> body = new HashMap<>(data);
        body.put("mobile_no", mobile);
        return ApiUrls.api().post(ApiUrls.getUrl(endpoint, null), new JSONObject(body).toString());
    }
}
