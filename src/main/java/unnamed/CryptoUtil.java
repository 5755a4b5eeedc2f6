package unnamed;

import org.json.JSONException;

import java.util.Map;

/** The payload codec under the name the welcome screen uses; see DataCodec. */
public final class CryptoUtil {
    private CryptoUtil() {
    }

    public static String encrypt(Map<String, String> fields) {
        return DataCodec.encode(fields);
    }

    public static String decrypt(String data) throws JSONException {
        return DataCodec.decode(data);
    }
}
