/*
 * Runnable that only calls the owner ToneSender's playTrack on its thread.
 */
package com.newland.mobjack.inner;

class ServiceTask implements Runnable {
    final ToneSender owner;

    ServiceTask(ToneSender toneSender) {
        owner = toneSender;
    }

    @Override
    public void run() {
        owner.playTrack();
    }
}
