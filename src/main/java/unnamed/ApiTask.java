package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * POSTs the request params as JSON off the main thread, then hands the reply body to the callback
 * on the main thread with the task's request code, or a failure text to onError.
 */
public class ApiTask {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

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
        Handler main = new Handler(Looper.getMainLooper());
        String target = ApiUrls.resolve(url);
        String json = new Gson().toJson(params);
        EXECUTOR.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                String body = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
                if (code == 200) {
                    main.post(() -> callback.onResponse(body, requestCode));
                } else {
                    main.post(() -> callback.onError("Server error " + code));
                }
            } catch (Exception e) {
                main.post(() -> callback.onError("Unable to reach the server"));
            }
        });
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) return "";
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }
}
