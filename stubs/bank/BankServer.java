// Stands in for the bank's servers, which can't be had here: a small local HTTP server that answers every
// endpoint the app calls, working on its own data file (stubs/bank-data.txt) with all state in memory.
// Run by hand with Gson on the class path (see the README): java -cp <gson jar> stubs/bank/BankServer.java [port] [dataFile]
// (defaults 8089 and stubs/bank-data.txt)
package bank;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.time.*;
import java.time.format.*;
import java.util.*;
import javax.crypto.Cipher;
import javax.crypto.spec.*;

/** Local stand-in for the bank's servers: answers the app's POST endpoints from an in-memory copy of a data file. */
public class BankServer {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long OTP_LIFE_MS = 5 * 60 * 1000L;
    private static final String JSON = "application/json; charset=utf-8";
    private static final String TEXT = "text/plain; charset=utf-8";
    private static final SecretKeySpec KEY = bodyKey();
    /** Numbers are kept as their text, HTML characters as they are. */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();

    /** One bank customer, with the state of a reset-PIN request. */
    private static final class Customer {
        final String cif, mobile, account, card, expiry, cardPin, name;
        String mpin, otp, imei;
        long otpTime;
        boolean otpVerified;

        Customer(String[] f) {
            cif = f[1]; mobile = f[2]; account = f[3]; card = f[4]; expiry = f[5]; cardPin = f[6]; mpin = f[7];
            name = f[8];
        }
    }

    private record Reply(int code, String type, String body) { }

    private final Map<String, Customer> byCif = new LinkedHashMap<>();
    private final Set<String> hotlist = new HashSet<>();
    private final List<Map<String, Object>> promotions = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>(); // token -> mobile that bound it ("" = unbound)
    private final Map<String, String> lastSms = new HashMap<>();
    private int nextForm60 = 1001;
    private String lastToken;
    private String longcode = "";
    private HttpServer server;

    /** Reads the data file and starts serving on 127.0.0.1:port (0 = a free port). */
    public static BankServer start(int port, String dataFile) throws IOException {
        BankServer b = new BankServer();
        b.load(Path.of(dataFile));
        b.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        b.server.createContext("/", b::handle);
        b.server.start();
        return b;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Text of the newest SMS the bank sent to that mobile (e.g. an OTP), or null if none. */
    public synchronized String lastMessageTo(String mobile) {
        return lastSms.get(mobile);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        BankServer b = start(port, args.length > 1 ? args[1] : "stubs/bank-data.txt");
        System.out.println("Bank server stand-in on " + b.baseUrl());
    }

    private void load(Path file) throws IOException {
        int n = 0;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            n++;
            if (line.isBlank() || line.trim().startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            if (f[0].equals("customer") && f.length == 9) byCif.put(f[1], new Customer(f));
            else if (f[0].equals("hotlist") && f.length == 2) hotlist.add(f[1]);
            else if (f[0].equals("longcode") && f.length == 2) longcode = f[1];
            else if (f[0].equals("promotion") && f.length == 5) {
                promotions.add(obj("name", f[1], "image_path", f[2], "redirection_link", f[3], "position", f[4]));
            } else throw new IOException(file + ":" + n + ": bad line: " + line);
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            r = "POST".equals(ex.getRequestMethod()) ? route(ex.getRequestURI().getPath().substring(1), body)
                    : new Reply(405, null, null);
        } catch (RuntimeException | GeneralSecurityException e) {
            r = new Reply(400, TEXT, "Bad request: " + e.getMessage());
        }
        if (r.body() == null) {
            ex.sendResponseHeaders(r.code(), -1);
        } else {
            byte[] out = r.body().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", r.type());
            ex.sendResponseHeaders(r.code(), out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private Reply route(String name, String body) throws GeneralSecurityException {
        switch (name) {
            case "login": {
                Customer c = byMobile(str(decode(map(body).get("data")), "mobile_no"));
                return wrapped(c != null ? obj("status_code", "1", "message", "Welcome " + c.name)
                        : obj("status_code", "0", "message", "Mobile number is not registered"));
            }
            case "instaDigital": {
                Map<String, Object> outer = map(body);
                Customer c = byMobile(str(outer, "mobile_no"));
                if (c == null) return new Reply(401, null, null);
                decode(outer.get("data"));
                return wrapped(obj("status_code", "1", "message", "Request received"));
            }
            case "form60":
                return form60(map(body));
            case "promotions":
                decode(map(body).get("data"));
                return wrapped(obj("status_code", "1", "promotions", promotions));
            case "simTokenGeneration": {
                Map<String, Object> in = map(decrypt(raw(body)));
                String token = String.format("%08X", RANDOM.nextInt());
                tokens.put(token, "");
                lastToken = token;
                return text(encrypt(GSON.toJson(obj("sim1", longcode, "sim2", str(in, "serial"), "token", token,
                        "errorCode", ""))));
            }
            case "sms":
                return sms(map(body));
            case "bindingStatus": {
                Map<String, Object> in = map(decrypt(raw(body)));
                boolean bound = lastToken != null && !tokens.get(lastToken).isEmpty();
                return text(encrypt(GSON.toJson(obj("status", bound, "mobileNumber", bound ? str(in, "mobile") : ""))));
            }
            case "cardValdiationDetails_MOB":
                return cardValidation(map(body));
            case "sendOTPServer_MOB":
                return sendOtp(map(body));
            case "verifyOTP_MOB": {
                Map<String, Object> in = map(body);
                Customer c = byCif.get(str(in, "cifNumber"));
                if (c != null && c.otp != null && c.otp.equals(str(in, "otp"))
                        && System.currentTimeMillis() - c.otpTime < OTP_LIFE_MS) {
                    c.otpVerified = true;
                    return jsonReply(obj("status", "verified", "OtpSuccess", true));
                }
                return jsonReply(obj("status", "failed", "OtpSuccess", false));
            }
            case "updateMPIN_NEW_MOB":
                return updateMpin(map(body));
            default:
                return new Reply(404, TEXT, "No such endpoint: " + name);
        }
    }

    private Reply form60(Map<String, Object> outer) throws GeneralSecurityException {
        Customer c = byMobile(str(outer, "mobile_no"));
        if (c == null) return new Reply(401, null, null);
        Map<String, Object> f = decode(outer.get("data"));
        String wrong = checkForm60(f);
        if (wrong != null) return wrapped(obj("status_code", "0", "message", wrong));
        return wrapped(obj("status_code", "1", "form60_id", "F60-" + nextForm60++));
    }

    /** What is wrong with a Form 60, or null when it passes. */
    private static String checkForm60(Map<String, Object> f) {
        for (String k : List.of("first_name", "last_name", "dob", "father_name", "locality", "district", "post_code")) {
            if (str(f, k).isEmpty()) return k + " is required";
        }
        if (!str(f, "post_code").matches("\\d{6}")) return "post_code must be 6 digits";
        String mobile = str(f, "mobile_no");
        if (!mobile.isEmpty() && !mobile.matches("\\d{10}")) return "mobile_no must be 10 digits";
        LocalDate dob = parseDob(str(f, "dob"));
        if (dob == null) return "dob must be dd/MM/yyyy or dd-MM-yyyy";
        if (dob.plusYears(18).isAfter(LocalDate.now())) return "Form 60 holder must be at least 18 years old";
        return null;
    }

    private static LocalDate parseDob(String s) {
        for (String p : List.of("dd/MM/uuuu", "dd-MM-uuuu")) {
            try {
                return LocalDate.parse(s, DateTimeFormatter.ofPattern(p).withResolverStyle(ResolverStyle.STRICT));
            } catch (DateTimeParseException e) {
                // try the next form
            }
        }
        return null;
    }

    private Reply sms(Map<String, Object> in) {
        String from = str(in, "from"), text = str(in, "text");
        if (str(in, "to").equals(longcode) && !from.isEmpty()) {
            for (Map.Entry<String, String> e : tokens.entrySet()) {
                if (e.getValue().isEmpty() && text.contains(e.getKey())) {
                    e.setValue(from);
                    return text("DELIVERED");
                }
            }
        }
        return text("IGNORED");
    }

    private Reply cardValidation(Map<String, Object> in) {
        String card = str(in, "cardNumber"), exp = str(in, "expiryDate");
        if (hotlist.contains(card)) return jsonReply(obj("cardHotList", obj("responseMessage", "Card is blocked")));
        Customer c = byCif.get(str(in, "customerNumber"));
        boolean ok = c != null && c.card.equals(card) && c.account.equals(str(in, "accountNumber"))
                && exp.length() == 4 && (exp.substring(2) + exp.substring(0, 2)).equals(c.expiry)
                && c.cardPin.equals(str(in, "mpin")); // the card form sends its card PIN as "mpin"
        return text(ok ? "SUCCESS" : "ALERT: Card details do not match");
    }

    private Reply sendOtp(Map<String, Object> in) {
        Customer c = byCif.get(str(in, "customerNumber"));
        if (c == null || !str(in, "mobileNumber").equals(c.mobile)) return text("ERROR: Customer not found");
        c.otp = String.format("%06d", RANDOM.nextInt(1_000_000));
        c.otpTime = System.currentTimeMillis();
        c.otpVerified = false;
        c.imei = str(in, "imeiNumber");
        lastSms.put(c.mobile, "Your OTP is " + c.otp);
        String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        return jsonReply(obj("mobUserOTP", obj("bankCustomerNumber", c.cif, "requestOTPTime", time)));
    }

    private Reply updateMpin(Map<String, Object> in) {
        Customer c = byCif.get(str(in, "customerNumber"));
        if (c == null || !c.otpVerified) return text("ERROR: OTP not verified");
        String pin = str(in, "pin").isEmpty() ? str(in, "newMpin") : str(in, "pin");
        if (!pin.matches("\\d{4,6}")) return text("ALERT: Invalid MPIN");
        c.mpin = pin;
        c.otp = null;
        c.otpVerified = false;
        return jsonReply(obj("cifNumber", c.cif, "imeiNumber", c.imei, "pin", pin));
    }

    private Customer byMobile(String mobile) {
        for (Customer c : byCif.values()) if (c.mobile.equals(mobile)) return c;
        return null;
    }

    // ---- replies, body cipher, JSON ----

    private static Reply wrapped(Map<String, Object> r) {
        return jsonReply(obj("data", encrypt(GSON.toJson(r))));
    }

    private static Reply jsonReply(Map<String, Object> r) {
        return new Reply(200, JSON, GSON.toJson(r));
    }

    private static Reply text(String s) {
        return new Reply(200, TEXT, s);
    }

    /** A raw-text body; a JSON-quoted string is taken as its content. */
    private static String raw(String body) {
        String s = body.trim();
        return s.startsWith("\"") ? GSON.fromJson(s, String.class) : s;
    }

    private static Map<String, Object> decode(Object token) throws GeneralSecurityException {
        if (!(token instanceof String)) throw new IllegalArgumentException("missing data");
        return map(decrypt((String) token));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(String text) {
        Map<String, Object> m = GSON.fromJson(text, Map.class);
        if (m == null) throw new IllegalArgumentException("not a JSON object");
        return m;
    }

    /** The field as trimmed text; "" when absent or null. */
    private static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : v.toString().trim();
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static SecretKeySpec bodyKey() {
        try {
            byte[] k = MessageDigest.getInstance("SHA-256")
                    .digest("altetix-tgb-body-key-1".getBytes(StandardCharsets.UTF_8));
            return new SecretKeySpec(k, "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The body cipher shared with the app: Base64(IV[12] + AES-GCM output with a 128-bit tag). */
    public static String encrypt(String text) {
        try {
            byte[] iv = new byte[12];
            RANDOM.nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, KEY, new GCMParameterSpec(128, iv));
            byte[] sealed = c.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] all = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, all, 0, iv.length);
            System.arraycopy(sealed, 0, all, iv.length, sealed.length);
            return Base64.getEncoder().encodeToString(all);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reverses {@link #encrypt}; fails on a token not sealed with the shared key. */
    public static String decrypt(String token) throws GeneralSecurityException {
        byte[] all = Base64.getDecoder().decode(token.trim());
        if (all.length < 12 + 16) throw new GeneralSecurityException("token too short");
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.DECRYPT_MODE, KEY, new GCMParameterSpec(128, all, 0, 12));
        return new String(c.doFinal(all, 12, all.length - 12), StandardCharsets.UTF_8);
    }
}
