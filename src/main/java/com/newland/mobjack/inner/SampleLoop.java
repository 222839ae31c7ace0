/*
 * Collects audio chunks from the SampleQueue into one buffer on the capture thread and decodes
 * them once a message is framed. Every 50 ms it takes a chunk. Before sync is found, the buffer
 * restarts with each chunk. After sync, chunks are appended until trimTail reports a tail or the
 * buffer passes its limit. decodeManchester then runs, and its result goes to
 * DriverContext.onDecoded. The loop ends when running is cleared and leaves it false.
 */
package com.newland.mobjack.inner;

/**
 * 录音缓冲区填充和解码循环
 */
class SampleLoop implements Runnable {

    final AudioCaptureThread owner;

    SampleLoop(AudioCaptureThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Holds 55000 samples; decoding is forced once more than 0xce3b (52795) are held.
        final short[] totalsamples = new short[55000];
        int lastSyncPos = 0;
        int sampleIndex = 0;
        while (owner.running) {
            try {
                Thread.sleep(50);
                short[] samples = owner.source.takeSamples();
                if (samples != null) {
                    if (!owner.syncFound) {
                        int syncIndex = WaveDecoder.findSyncStart(samples, 0, samples.length);
                        if (syncIndex >= 0) {
                            // Sync more than 200 samples into the chunk drops the previously
                            // buffered chunk. Sync nearer the start, for example at 150, keeps the
                            // earlier chunk ahead of this one.
                            if (syncIndex > 0xc8) {
                                sampleIndex = 0;
                            }
                            owner.context.onDecodeStart();
                            owner.syncFound = true;
                        } else {
                            // Each branch restarts the buffer at 0, so before sync only the
                            // current chunk is kept.
                            if (lastSyncPos < syncIndex) {
                                sampleIndex = 0;
                                lastSyncPos = syncIndex;
                            } else {
                                if ((syncIndex >= -3) && (lastSyncPos < -50)) {
                                    sampleIndex = 0;
                                    System.out.println("Perheps DATA");
                                }
                                if (syncIndex >= -3) {
                                    sampleIndex = 0;
                                    lastSyncPos = 0;
                                } else {
                                    sampleIndex = 0;
                                }
                            }
                        }
                    }
                    //try appending the samples
                    System.arraycopy(samples, 0, totalsamples, sampleIndex, samples.length);
                    sampleIndex = sampleIndex + samples.length;
                    // After decoding, sync is searched for again starting from an empty buffer.
                    if (owner.syncFound && ((WaveDecoder.trimTail(samples, 0, samples.length) > 0) || (sampleIndex > 0xce3b))) {
                        try {
                            if (owner.context.isDebug()) {
                                System.out.printf("To decode %d samples\n", sampleIndex);
                            }
                            DecodeResult decoderes = WaveDecoder.decodeManchester(totalsamples, sampleIndex);
                            if (decoderes != null) {
                                owner.context.onDecoded(decoderes);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        owner.syncFound = false;
                        sampleIndex = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        owner.running = false;
    }

}
