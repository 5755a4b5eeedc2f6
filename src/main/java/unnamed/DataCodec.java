package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** The payload codec: a field map travels as the body-encrypted JSON text sent under "data". */
public final class DataCodec {
    private DataCodec() {
    }

    public static String encode(Map<String, String> fields) {
        try {
            return new CryptoHelper().encrypt(new JSONObject(fields).toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Turns a reply's "data" back into JSON text. */
    public static String decode(String data) throws JSONException {
        String json = new CryptoHelper().decrypt(data);
        if (json == null) throw new JSONException("undecodable data");
        return json;
    }
}
