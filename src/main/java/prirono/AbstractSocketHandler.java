package prirono;

public abstract class AbstractSocketHandler extends ConnectionHandler2 implements Handle2 {

	/** The main system the handler runs on. */
	protected final MainSystem dispatcher;

	/** The component sockets handed to this handler are moved to. */
	public final Stallable target;

	protected AbstractSocketHandler(MainSystem sys) {
		super((Stallable) sys);
		this.dispatcher = sys;
		this.target = (Stallable) sys;
	}

	public final boolean isStopped() {
		return isShutdown();
	}

}
