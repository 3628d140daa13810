/*
 * When run, logs the call and replaces the stream signal listener on the player behind owner, so
 * the change happens on whatever thread runs the task.
 */
package prirono.osa2;

import prirono.osa2.listeners.StreamSignalListener;

public class SetSignalListenerTask implements Runnable {

    final PlayerCore owner;

    private final StreamSignalListener listener;

    SetSignalListenerTask(PlayerCore streamPlayer2, StreamSignalListener listener2) {
        this.owner = streamPlayer2;
        this.listener = listener2;

    }

    @Override
    public void run() {
        PlayerCore.playerOf(owner).log("setStreamSignalListener called", 15, PlayerCore.nameOf(owner));
        PlayerCore.playerOf(owner).streamSignalListener = listener;
    }

}
