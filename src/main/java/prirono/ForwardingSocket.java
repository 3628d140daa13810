package prirono;

import prirono.util.OctoBuffer;

public class ForwardingSocket extends AbstractSocketHandler implements LinkEndpoint, AcceptHandler {

	private final SocketSystem system;
	private Handler3 receiver;
	private RouteTarget route;

	public void handle(OctoBuffer src, final SocketHandler sender) {
		dispatcher.ensureStarted();
		if(isStopped() || receiver==null) {
			if(system().settings.warnEnabled) {
				Log2.log("Rejecting "+sender.getSender()+" --> "+route+(isStopped() ? ": server socket has shut down" : ": no receiver set"),15,"socksys");
			}
			sender.onClose();
			return;
		}
		if(system().settings.traceEnabled && !(receiver instanceof Handle2)) {
			Log2.log("Received "+sender.getSender()+" --> "+route+" --> "+receiver,15,"socksys");

		}
		receiver.handle(src,sender);
	}
	
	public final SocketSystem system() {
		return system;
	}

	public final void setRoute(RouteTarget route) {
		this.route=route;
	}

	@Override
	public Route getRoute() {
		return getAddress();
	}
	
	public final void setListener(Handler3 receiver) {
		this.receiver=receiver;
	}

	public ForwardingSocket(ConnectContext context, RouteTarget initialRoute) {
		super(context.main);
		system=context.system;
		this.route=initialRoute;
	}

	@Override
	public final void shutdownListener(Handle km) {
		super.shutdownListener(km);
	}

	@Override
	protected void onEvent(Attachment event) {
		if(!event.equals(route)) {
			if(event.getClass()!=route.getClass()) Assertions.debugCheck(false,route+" became "+event+" in "+this);
			route=(RouteTarget) event;
		}
	}
	
	public final RouteTarget getAddress() {
		return route;
	}

	@Override
	public Route createEvent() {
		return route;
	}

	/** The task runs when this socket shuts down. */
	public final void addCloseable(Runnable closer) {
		queueTask(closer);
	}

	/** The listener could not be set up: this socket ends with its status. */
	public final void failed(ShutdownStatus task, String where) {
		shutdownFrom(task, where);
	}

	/** True once the listener is set up and the socket has not shut down. */
	@Override
	public final boolean isReady() {
		return isRunning() && !isShutdown();
	}

	/** The listener is set up: queued work can run. */
	public final void ready() {
		runPending();
	}


}
