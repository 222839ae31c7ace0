/*
 * Runs one request/response exchange with the reader over audio through a native library. The
 * constructor opens a 44.1 kHz mono 16-bit AudioTrack and AudioRecord and hands both to the native
 * side. run() then sends comm.onSend(), frees the audio objects and tells the controller the run
 * has ended; only after that does it deliver an error status or the received bytes to comm. Every
 * native call is routed by isOld, either to JniComm's static methods or to this class's own native
 * methods.
 */
package com.welbera.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.welbera.util.LogUtil;

class AudioComm {
    static final int AUDIO_COMM_SUCCESS = 0;
    private static final LogUtil log = new LogUtil(AudioComm.class.getSimpleName(), false);
    boolean isOld = false;
    private AudioTrack audioTrack;
    private AudioRecord audioRecord;
    private Communicatable comm;
    private AudioController controller;
    private int timeout_s;
    private static String library;

    static void SetLibrary(String library) {
        AudioComm.library = library;
    }

    /**
     * Falls back to the library name "AudioComm" when SetLibrary was never called, and must run
     * before any native method here is used.
     */
    static void LoadLibrary() {
        if (library == null) AudioComm.SetLibrary("AudioComm");
        System.loadLibrary(library);
    }

    /**
     * initializeAudio runs first, so if it throws, the controller, comm and timeout are never
     * stored.
     */
    AudioComm(AudioController controller, Communicatable comm, int timeout_s, boolean isOld) throws InitException {
        this.isOld = isOld;
        initializeAudio();
        this.controller = controller;
        this.comm = comm;
        this.timeout_s = timeout_s;
    }

    /**
     * Audio is freed and controller.onStopRun() is called before the callback, so the controller
     * is no longer running when comm is notified and the callback may start another run.
     */
    void run() {
        int status = sendEx(comm.onSend(), timeout_s);
        finalizeAudio();
        controller.onStopRun();
        if (status != AUDIO_COMM_SUCCESS) comm.onError(status);
        else comm.onReceive(receiveEx());
    }

    void stopEx() {
        log.i("isOld " + isOld);
        if (isOld) JniComm.stop();
        else stop();
    }

    private void setAudioEx(Object audioTrack, Object audioRecord) {
        log.i("isOld " + isOld);
        if (isOld) JniComm.setAudio(audioTrack, audioRecord);
        else setAudio(audioTrack, audioRecord);
    }

    private void freeAudioEx() {
        log.i("isOld " + isOld);
        if (isOld) JniComm.freeAudio();
        else freeAudio();
    }

    private int sendEx(byte[] data, int timeout_s) {
        log.i("isOld " + isOld);
        return isOld ? JniComm.send(data, timeout_s) : send(data, timeout_s);
    }

    private byte[] receiveEx() {
        log.i("isOld " + isOld);
        return isOld ? JniComm.receive() : receive();
    }

    native void stop();

    /**
     * Buffers are 16 times the platform minimum. An unusable track or record raises InitException;
     * if handing them to the native side fails, the native audio is freed before the exception is
     * rethrown.
     */
    private void initializeAudio() throws InitException {
        audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                44100,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT) * 16,
                AudioTrack.MODE_STREAM);
        audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC,
                44100,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT) * 16);
        if (
                audioTrack == null
                        || audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED
                        || audioRecord == null
                        || audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) throw new InitException();
        try {
            setAudioEx(audioTrack, audioRecord);
        } catch (Exception e) {
            freeAudioEx();
            throw new InitException();
        }
    }

    private native void setAudio(Object audioTrack, Object audioRecord);

    private native int send(byte[] data, int timeout_s);

    private native byte[] receive();

    private native void freeAudio();

    /**
     * Native resources are freed before the Java audio objects are stopped and released.
     */
    private void finalizeAudio() {
        freeAudioEx();
        audioTrack.stop();
        audioTrack.release();
        audioRecord.stop();
        audioRecord.release();
    }

    static native void SetCommAmplitude(short amplitude);

    static native void SetCommFrequency(int frequency);

    static native void SetPreRecordTime(int time);

    static native void SetEmptyLength(int length);

    static native void SetRubbishLength(int length);

    static native void SetSaveDataFlag(boolean flag);

    static native String GetVersion();

    class InitException extends Exception {
    }
}
