package prirono;

public class ShutdownTask implements Runnable {

	final ImmediateShutdown immediateShutdown;

	@Override
	public void run() {
		immediateShutdown.onStop();
	}

	ShutdownTask(ImmediateShutdown immediateShutdown) {
		this.immediateShutdown=immediateShutdown;
	}
	
}
