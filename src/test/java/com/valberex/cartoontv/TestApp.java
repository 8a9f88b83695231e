package com.valberex.cartoontv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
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

    /** Scrolls the list's last row into view and returns it. */
    private static View lastRow(RecyclerView list) {
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); return list.findViewHolderForAdapterPosition(last) != null; });
        return list.findViewHolderForAdapterPosition(last).itemView;
    }

    /** The text of the view with the given id in the list's last row (null for an ad row). */
    public static String lastRowText(RecyclerView list, int id) {
        TextView text = lastRow(list).findViewById(id);
        return text == null ? null : text.getText().toString();
    }

    /** With the last row in view, scrolls down twice in small steps, as a fling that reaches the end does. */
    public static void scrollDownTwiceAtEnd(RecyclerView list) {
        lastRow(list);
        list.scrollBy(0, -20);
        list.scrollBy(0, 10);
        list.scrollBy(0, 10);
    }

    /** How many requests the stand-in got whose path and query contain the text. */
    public static long requests(YouTubeApiStub api, String text) {
        return api.requests().stream().filter(r -> r.contains(text)).count();
    }
}
