package prirono;

/**
 * Write handler of a ReadPump: when the pipe can take data again the pump takes another step.
 */
final class ChannelStateListener implements WriteHandler {
    private final ReadPump pump;

    ChannelStateListener(ReadPump pump) {
        this.pump = pump;
    }

    @Override
    public void dispose() {
        pump.step();
    }
}
