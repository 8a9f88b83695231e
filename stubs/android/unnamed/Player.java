// Stand-in for the video player service's player and its listener interfaces.
package unnamed;

public interface Player {
    void setPlayerEventListener(PlayerEventListener listener);

    void setPlayerStateListener(PlayerStateListener listener);

    void loadVideo(String videoId);

    interface InitListener {
        void onInitializationSuccess(Provider provider, Player player, boolean wasRestored);

        void onInitializationFailure(Provider provider, InitResult result);
    }

    interface Provider {
        void initialize(String key, InitListener listener);
    }

    interface PlayerStateListener {
        void onPlaying();

        void onBuffering(boolean buffering);

        void onSeekTo(int millis);

        void onPaused();

        void onStopped();
    }

    interface PlayerEventListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onError(ErrorReason reason);

        void onVideoStarted();

        void onVideoEnded();
    }

    /**
     * UNKNOWN is the only reason here, where the real player has many; LocalPlayer never calls
     * onError.
     */
    enum ErrorReason {
        UNKNOWN
    }
}
