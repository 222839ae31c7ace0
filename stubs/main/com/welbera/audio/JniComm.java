package com.welbera.audio;

/**
 * Stand-in for Welbera's old-mode native modem (vendor JNI library, not served by any registry).
 * Compile-only: AudioComm reaches it only after AudioController.setOldMode(), which nothing calls,
 * and no library is loaded, so a call fails as it would without the vendor's .so.
 */
class JniComm {

    static native void stop();

    static native void setAudio(Object audioTrack, Object audioRecord);

    static native void freeAudio();

    static native int send(byte[] data, int timeout_s);

    static native byte[] receive();
}
