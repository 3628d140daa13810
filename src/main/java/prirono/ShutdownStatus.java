package prirono;

/**
 * Status a task or operation has shut down with.
 */
public interface ShutdownStatus {
    
    int getCode();
    
    String getMessage();
    
    Object getData();
    
    boolean isSuccess();
    boolean isFailed();
    boolean isCancelled();

}
