/*
 * Owns the monitoring thread. start sets running, clears detected and launches a MonitorTask that
 * reads this object's queue, settings and flags directly. stop clears running and waits briefly
 * for that thread. The two detectors count strong half-waves: isSignalStart scans forward from
 * startAt, and isSignalEnd scans backward from the last sample.
 */
package com.newland.mobjack.inner;

import com.newland.mobjack.NativeMD;

final class SignalMonitor extends NativeMD implements Controllable {   
    boolean       running;
    boolean       detected;
    private Thread worker;
    DriverContext settings;
    SampleQueue   queue;

    public SignalMonitor(DriverContext settings, SampleQueue queue) {
        this.settings = null;
        running = false;
        detected = false;
        this.settings = null;
        this.queue = queue;
        this.settings = settings;
    }

    /**
     * endAt acts as a length counted from startAt. A half-wave ends at each sign change, with zero
     * staying in the current polarity, and counts when its peak passed the threshold. With
     * threshold 600, a positive run peaking at 700 then a negative sample counts once, while one
     * peaking at 500 does not. The method returns false for fewer than 1000 samples or when none
     * has counted by the 502nd sample, and true only for more than 5.
     */
    public static boolean isSignalStart(short[] sampleData, int startAt, int endAt, short threshold) {

        int maxHeight = 0;
        int exactPreTime = 0;

        if (endAt < 1000) {
            return false;
        }

        for (int i = startAt; i < endAt + startAt; i++) {
            if (maxHeight >= 0) {
                if (sampleData[i] < 0) {
                    if (maxHeight > threshold) {
                        exactPreTime++;
                    }
                    maxHeight = sampleData[i];

                } else {
                    if (maxHeight <= sampleData[i]) {
                        maxHeight = sampleData[i];
                    }
                }
            } else {

                if (sampleData[i] > 0) {
                    if (maxHeight < -threshold) {
                        exactPreTime++;
                    }
                    maxHeight = sampleData[i];

                } else {
                    if (maxHeight >= sampleData[i]) {
                        maxHeight = sampleData[i];
                    }
                }
            }

            if (exactPreTime == 0 && i - startAt > 500) {
                return false;
            }
        }

        if (exactPreTime > 5) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void start() {
        running = true;
        detected = false;
        worker = new Thread(new MonitorTask(this));
        worker.start();
    }

    /**
     * Applies the same half-wave count backward from the last sample. It gives up if none has
     * counted within the last 501 samples, and it returns true only for more than 5 strong
     * half-waves.
     */
    public boolean isSignalEnd(short[] sampleData, int startAt, int endAt, short threshold) {

        int maxHeight = 0;
        int exactPreTime = 0;
        int k = 0;

        if (endAt < 1000) {
            return false;
        }

        for (int i = startAt + endAt - 1; i >= startAt; i--) {
            if (maxHeight >= 0) {
                if (sampleData[i] < 0) {
                    if (maxHeight > threshold) {
                        exactPreTime++;
                    }
                    maxHeight = sampleData[i];
                } else {
                    if (maxHeight <= sampleData[i]) {
                        maxHeight = sampleData[i];
                    }
                }
            } else {
                if (sampleData[i] > 0) {
                    if (maxHeight < -threshold) {
                        exactPreTime++;
                    }
                    maxHeight = sampleData[i];
                } else {
                    if (maxHeight >= sampleData[i]) {
                        maxHeight = sampleData[i];
                    }
                }
            }

            k++;
            if (exactPreTime == 0 && k > 500) {
                return false;
            }
        }

        if (exactPreTime > 5) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void stop() {
        try {
            if (running) {
                running = false;
                // Waits at most 30 ms, less than the worker's 50 ms sleep, so the worker can still
                // be running when stop returns.
                worker.join(30);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
