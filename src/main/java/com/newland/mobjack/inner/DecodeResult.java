/*
 * Collects decoded frames as byte arrays; status starts at -1, becomes 0 once any non-null frame
 * is added, and setStatusIfEmpty records an error code only while no frame exists, so a later
 * failure never hides an earlier success.
 */
package com.newland.mobjack.inner;

import java.util.ArrayList;

final class DecodeResult {   
    int     status;
    int     mode;
    ArrayList frames;

    DecodeResult(int mode) {
        this.status = -1;
        this.mode = 0;
        this.mode = mode;
        frames = new ArrayList(3);
    }

    int getStatus() {
        return status;
    }

    void addFrame(byte[] frame) {
        if (frame != null) {
            frames.add(frame);
            status = 0;
        }
    }

    void setStatusIfEmpty(int status) {
        if (frames.size() <= 0) {
            this.status = status;
        }
    }

    int frameCount() {
        return frames.size();
    }

    byte[] getFrame(int index) {
        if (index < frames.size())
            return (byte[]) frames.get(index);
        else
            return null;
    }
}
