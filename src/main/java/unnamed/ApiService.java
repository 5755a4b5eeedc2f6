package unnamed;

import java.util.Map;

import retrofit2.Call;

/** Calls to the bank's server for Form 60 and the SIM token. */
public class ApiService {
    public Call<String> submitForm60(Map<String, String> data, String mobile) {
        return ApiClient.postWithMobile("form60", data, mobile);
    }

    public Call<String> post(String url, String body) {
        return ApiUrls.api().post(url, body);
    }
}
