/*
 * Stand-in for the push service's client library (GCM), which no package registry serves.
 * It is not the vendor's code: registering makes a fresh id on this device and delivers it to
 * the app's <package>.GCMIntentService, as the push service would; the state lives in
 * preferences.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Registration with the push service.
 */
public final class GCMRegistrar {

    private static final String PREFS = "com.google.android.gcm";
    private static final String KEY_REG_ID = "regId";
    private static final String KEY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /** Asks for an id; it arrives as a REGISTRATION intent at the app's service. */
    public static void register(Context context, String... senderIds) {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("no sender id");
        }
        deliver(context, GCMBaseIntentService.EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
    }

    /** Drops the id; the service hears of it through onUnregistered. */
    public static void unregister(Context context) {
        String regId = getRegistrationId(context);
        setRegistrationId(context, "");
        deliver(context, GCMBaseIntentService.EXTRA_UNREGISTERED, regId);
    }

    /** @return the id, or "" when not registered */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_REG_ID, "");
    }

    static void setRegistrationId(Context context, String regId) {
        prefs(context).edit().putString(KEY_REG_ID, regId).apply();
    }

    public static boolean isRegisteredOnServer(Context context) {
        return prefs(context).getBoolean(KEY_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean(KEY_ON_SERVER, flag).apply();
    }

    private static void deliver(Context context, String key, String value) {
        Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
        intent.putExtra(key, value);
        context.startService(intent);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
