// Stand-in for the hosted realtime database's root reference: the document is the JSON file
// named by the system property "firebase.database" (unset: an empty document).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DatabaseReference {
    /** Reads the document now and reports it once, posted to the main thread. */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        String path = System.getProperty("firebase.database");
        Runnable report;
        try {
            String text = path == null ? "{}"
                    : new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            final DataSnapshot snapshot = new DataSnapshot(new JSONObject(text));
            report = new Runnable() {
                @Override
                public void run() {
                    listener.onDataChange(snapshot);
                }
            };
        } catch (IOException | JSONException e) {
            final DatabaseError error = new DatabaseError(e.toString());
            report = new Runnable() {
                @Override
                public void run() {
                    listener.onCancelled(error);
                }
            };
        }
        new Handler(Looper.getMainLooper()).post(report);
        return listener;
    }
}
