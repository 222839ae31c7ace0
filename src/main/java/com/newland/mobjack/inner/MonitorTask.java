/*
 * Polls the owner's sample queue every 50 ms while running is set. Once a chunk shows a signal
 * start, it collects chunks until the tail goes quiet or the buffer passes 27000 samples. The
 * collection then goes to the native decoder, and the decoded bytes are parsed and encrypted into
 * a ReaderInfo. It shares running, detected, settings and queue with SignalMonitor.
 */
package com.newland.mobjack.inner;

import com.newland.mobjack.NativeMD;

class MonitorTask implements Runnable {
    final SignalMonitor owner;

    MonitorTask(SignalMonitor signalmonitor) {
        owner = signalmonitor;
    }

    @Override
    public void run() {
        int i = 0;
        int maxBytes = 1000 * 32;

        short[] samples;
        // Chunks are appended at i. The 27000 cutoff resets i before this 32000-short buffer
        // overflows only if each chunk is at most 5000 samples.
        short[] data = new short[maxBytes];
        byte decodeData[];
        ReaderInfo info = null;
        int returnLength = 0;

        while (owner.running) {
            try {
                Thread.sleep(50);

                samples = owner.queue.takeSamples();

                if (samples != null) {
                    if (owner.settings.isDebug()) {
                        System.out.println(samples.length);
                    }

                    // Until a start is seen, i returns to 0, so the chunk that shows the start
                    // becomes the beginning of the buffer.
                    if (!owner.detected) {
                        if (SignalMonitor.isSignalStart(samples, 0, samples.length, (short) 600)) {
                            owner.detected = true;
                        } else {
                            i = 0;
                        }
                    }

                    System.arraycopy(samples, 0, data, i, samples.length);
                    i += samples.length;

                    // isSignalEnd is true while the chunk's tail still oscillates strongly, so its
                    // negation means the signal has stopped.
                    if (owner.detected && (!owner.isSignalEnd(samples, 0, samples.length, (short) 600) || i > 27000)) {
                        try {
                            decodeData = new byte[50];
                            returnLength = NativeMD.decodeT2(data, i, decodeData, 50);
                            if (returnLength > 0) {
                                info = RsaFrameCodec.parseFrame(decodeData, returnLength);
                                if (info == null) {
                                    info = new ReaderInfo();
                                }
                                byte[] payLoad = RsaFrameCodec.encryptFrame(decodeData, returnLength);
                                info.setPayload(payLoad);
                                info.setTimeout(returnLength);
                                info.setData("com.newland.mobjack");
                                info.setState(31);
                                for (int k = 0; k < returnLength; k++) {
                                    decodeData[k] = 0;
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Detection and buffer reset whether decoding succeeded, produced nothing
                        // or threw, so the next frame needs a fresh start.
                        owner.detected = false;
                        i = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
