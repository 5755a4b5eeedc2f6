package com.altetix.tgb.tgb;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import bank.BankServer;
import unnamed.AppUtil;
import unnamed.CryptoHelper;
import unnamed.PrefsStore;

/** Shared test helpers: the bank server stand-in, waiting on replies, and the app's encrypted prefs. */
public final class TestSupport {
    private static BankServer server;

    private TestSupport() {
    }

    /** Starts the stand-in once on a free localhost port and points the app's base-URL setting at it. */
    public static synchronized BankServer server() throws Exception {
        if (server == null) {
            server = BankServer.start(0, "stubs/bank-data.txt");
        }
        System.setProperty("bank.base.url", server.baseUrl());
        return server;
    }

    /** Points the app at a local server that answers every request with code and body and keeps "path body" of each. */
    public static HttpServer answering(int code, String body, List<String> seen) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes()));
            byte[] reply = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        System.setProperty("bank.base.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    /** Runs the main looper (including delayed tasks) until the condition holds or 10 s pass. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not reached");
    }

    private static String fieldKey(Context context) {
        return CryptoHelper.deriveKey(PrefsStore.getSecretKey(context), AppUtil.hash(AppUtil.getDeviceKey(context)));
    }

    /** Stores a value in prefs the way the app keeps its encrypted fields. */
    public static void putEncrypted(Context context, String key, String plain) throws Exception {
        String cipher = new CryptoHelper().encrypt(plain, fieldKey(context));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, cipher).commit();
    }

    /** The plain text of one of the app's encrypted fields. */
    public static String decrypt(Context context, String cipher) throws Exception {
        return new CryptoHelper().decrypt(cipher, fieldKey(context));
    }
}
