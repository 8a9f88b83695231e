// Stand-in for the video player service's player fragment: a black view that plays nothing.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import unnamed.InitResult;
import unnamed.Player;

/**
 * A black, empty view whose initialize answers on the main thread with INVALID_KEY for a null or
 * empty key, and otherwise with a local player.
 */
public class YouTubePlayerFragment extends Fragment implements Player.Provider {
    public YouTubePlayerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.BLACK);
        return view;
    }

    /** Reports on the main thread: failure for an empty key, else a player. */
    @Override
    public void initialize(final String key, final Player.InitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (key == null || key.isEmpty()) {
                    listener.onInitializationFailure(YouTubePlayerFragment.this, InitResult.INVALID_KEY);
                } else {
                    listener.onInitializationSuccess(YouTubePlayerFragment.this, new LocalPlayer(), false);
                }
            }
        });
    }

    static class LocalPlayer implements Player {
        private PlayerEventListener events;

        @Override
        public void setPlayerEventListener(PlayerEventListener listener) {
            events = listener;
        }

        @Override
        public void setPlayerStateListener(PlayerStateListener listener) {
        }

        /**
         * Fires these three events at once, inside this call, and plays nothing; the state
         * listener above is dropped.
         */
        @Override
        public void loadVideo(String videoId) {
            if (events == null) return;
            events.onLoading();
            events.onLoaded(videoId);
            events.onVideoStarted();
        }
    }
}
