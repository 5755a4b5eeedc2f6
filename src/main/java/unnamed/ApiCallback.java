package unnamed;

/** Listener of an ApiTask: the reply body with the task's request code, or a failure text. */
public interface ApiCallback {
    void onResponse(String body, String requestCode);

    void onError(String message);
}
