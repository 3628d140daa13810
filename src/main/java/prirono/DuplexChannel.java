package prirono;

public interface DuplexChannel extends ShutdownStatus, Handler2 {
	
}
