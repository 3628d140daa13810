package prirono;

/**
 * A shutdown reason made of a status code and a message.
 */
public class MessageReason implements ShutdownReason {
    private final int code;
    private final String message;

    public MessageReason(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public Object getPayload() {
        return message;
    }

    @Override
    public String toString() {
        return message + " (" + code + ")";
    }
}
