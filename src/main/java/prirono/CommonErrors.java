package prirono;

/**
 * The shared reason of a successful end (status 40001). Its payload is itself, so code that
 * gets a reason's payload can compare it with this object.
 */
public final class CommonErrors {
    private CommonErrors() {
    }

    public static final ShutdownReason OK = new ShutdownReason() {
        @Override
        public int getCode() {
            return 40001;
        }

        @Override
        public Object getPayload() {
            return this;
        }

        @Override
        public String toString() {
            return "Ok";
        }
    };
}
