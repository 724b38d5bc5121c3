/*
 * Wraps one MediaActionSound for the live-view screen. The first getInstance call builds it and
 * loads both sounds, and later calls return the same object. playAudioFile maps the two public
 * type constants to the system sounds.
 */
package com.ralmetro.atg.cameralist;

import android.app.Application;
import android.media.MediaActionSound;

/**
 * Plays the short camera sounds of the live-view screen: the shutter for a capture and the
 * recording tone for a recording. One instance, with its sounds loaded once, serves the app.
 */
public class AudioPlayUtil {

    /** The shutter sound of a captured picture. */
    public static final int CAPTURE_SOUND = 0;
    /** The tone played when a recording starts or stops. */
    public static final int RECORD_SOUND = 1;

    private static AudioPlayUtil instance;

    /**
     * Created and loaded once in the constructor and never released here; the static instance
     * keeps it for the life of the process.
     */
    private final MediaActionSound sound;

    private AudioPlayUtil() {
        sound = new MediaActionSound();
        // Loading ahead keeps the first capture from waiting for the sound to be read.
        sound.load(MediaActionSound.SHUTTER_CLICK);
        sound.load(MediaActionSound.START_VIDEO_RECORDING);
    }

    /**
     * The system camera sounds need no context, so the application only marks the caller's scope.
     */
    public static synchronized AudioPlayUtil getInstance(Application application) {
        // Because the method is synchronized, two threads asking at once share one instance
        // instead of each building and loading its own.
        if (instance == null) {
            instance = new AudioPlayUtil();
        }
        return instance;
    }

    /**
     * Plays CAPTURE_SOUND or RECORD_SOUND; any other value plays nothing.
     */
    public void playAudioFile(int soundType) {
        switch (soundType) {
            case CAPTURE_SOUND:
                sound.play(MediaActionSound.SHUTTER_CLICK);
                break;
            case RECORD_SOUND:
                // RECORD_SOUND always plays the start-recording tone, whether the recording is
                // starting or stopping.
                sound.play(MediaActionSound.START_VIDEO_RECORDING);
                break;
            default:
                break;
        }
    }
}
