package com.valberex.cartoontv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import apistub.YouTubeApiStub;
import unnamed.AppUtils;

/** Starts the YouTube Data API stand-in for a test and runs the main looper while answers come in. */
public final class TestApp {
    private TestApp() {
    }

    /** Starts the stand-in on 127.0.0.1 and points the app at it through the kApiUrl setting. */
    public static YouTubeApiStub startApi() throws IOException {
        YouTubeApiStub api = YouTubeApiStub.start();
        AppUtils.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("kApiUrl", api.url()).commit();
        return api;
    }

    /** Runs the main looper until the condition holds; answers and images arrive from other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
