package prirono.util;

import prirono.ClosableReader;

/** Closes a reader when run. */
final class CloseReaderClosure implements Runnable {
    private final ClosableReader reader;

    CloseReaderClosure(ClosableReader reader) {
        this.reader = reader;
    }

    public void run() {
        reader.close();
    }
}
