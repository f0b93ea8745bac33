/*
 * Names playback states; Paused is the only one, and its name() is what a broadcast carries.
 */
package com.mivorio.dev660523.app668443;

/**
 * The states that the audio service broadcasts.
 */
public final class AudioService {
    public enum PlaybackState {
        Paused
    }

    private AudioService() {
    }
}
