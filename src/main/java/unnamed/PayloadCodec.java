package unnamed;

import org.json.JSONException;

import java.util.Map;

/** The payload codec under the name Form 60 uses; see DataCodec. */
public final class PayloadCodec {
    private PayloadCodec() {
    }

    public static String encode(Map<String, String> fields) {
        return DataCodec.encode(fields);
    }

    public static String decode(String data) throws JSONException {
        return DataCodec.decode(data);
    }
}
