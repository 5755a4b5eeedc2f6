package unnamed;

import android.content.Context;

import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * POSTs the request params as JSON, then hands the reply body to the callback on the main thread
 * with the task's request code, or a failure text to onError.
 */
public class ApiTask {
    private final ApiCallback callback;
    private final String url;
    private final String requestCode;
    private final RequestParams params;

    public ApiTask(Context context, ApiCallback callback, String url, String requestCode, RequestParams params) {
        this.callback = callback;
        this.url = url;
        this.requestCode = requestCode;
        this.params = params;
    }

    public void execute() {
        ApiUrls.api().post(ApiUrls.resolve(url), new Gson().toJson(params)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.code() == 200) {
                    callback.onResponse(response.body(), requestCode);
                } else {
                    callback.onError("Server error " + response.code());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                callback.onError("Unable to reach the server");
            }
        });
    }
}
