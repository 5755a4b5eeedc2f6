package com.altetix.tgb.tgb;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.time.Duration;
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
