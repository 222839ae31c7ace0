/*
 * Keeps a FIFO of sample chunks between a producer calling addSamples and MonitorTask calling
 * takeSamples, which returns the oldest chunk or null when empty. Each method holds the object's
 * monitor, and all but size also hold a private lock.
 */
package com.newland.mobjack.inner;

import java.util.ArrayList;
import java.util.List;

final class SampleQueue
{
    private List samples;
    private Object lock;

    public SampleQueue()
    {
        samples = new ArrayList();
        lock = new Object();
    }

    public synchronized void addSamples(short[] data)
    {
        synchronized (lock) {
            samples.add(data);
        }
    }

    public synchronized short[] takeSamples()
    {
        synchronized (lock) {
            short[] data = null;
            if(!samples.isEmpty())
            {
                data = (short[])samples.remove(0);
            }

            return data;
        }
    }

    public synchronized void clear()
    {
        synchronized (lock) {
            samples.clear();
        }
    }

    public synchronized int size()
    {
        return samples != null ? samples.size() : 0;
    }
}
