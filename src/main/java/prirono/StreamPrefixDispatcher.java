package prirono;

import prirono.collect.util.HashMap;

public final class StreamPrefixDispatcher extends EventLoop implements Handle2, Runnable, IndexedTask {
	private LinkEndpoint activeLink = null;
	private final HashMap prefixMap = new HashMap();
	private final WaitMonitor prefixLock = WaitMonitor.create(this);
	private HashMap objMap = null;
	private final SocketSystem socketSystem;
	private EndpointAddress baseAddress;

	@Override
	public void run() {
		if (activeLink == null) {
			activeLink = baseAddress.openLink(owner.getContext(), this);
			attachChild(activeLink);
			activeLink.setListener(this);
			activeLink.addListener((Runnable) this);
		} else {
			if (activeLink.isSuccess()) {
				shutdownFrom((ShutdownStatus) activeLink, "prefixbase");
				return;
			} else if (activeLink.isReady()) {
				final EndpointAddress address = activeLink.getAddress();
				if (baseAddress != address && baseAddress.isWildcard()) {
					baseAddress = address;
					synchronized (socketSystem.dispatcherNames) {
						socketSystem.dispatchers.put(baseAddress, this);
					}
				}
				runPending();
				final Object[] dispatchers;
				synchronized (prefixLock) {
					dispatchers = prefixMap.values();
				}
				for (int i = 0; i < dispatchers.length; i++) {
					final PrefixHandler streamService = (PrefixHandler) dispatchers[i];
					streamService.onBound(this, "prefix", baseAddress);
				}
			}
		}
	}

	public static void bindPrefix(final ServiceContext svcContext, final EndpointAddress base, final int[] ports, final PrefixHandler handler) {
		final SocketSystem socksys = svcContext.socketSystem;
		final EndpointAddress base2 = base.normalize(EntryFilter.ALL);
		synchronized (socksys.dispatcherNames) {
			final Object obj = socksys.dispatchers.get(base2);
			StreamPrefixDispatcher dispatcher;
			if (obj instanceof StreamPrefixDispatcher) {
				dispatcher = (StreamPrefixDispatcher) obj;
			} else {
				dispatcher = new StreamPrefixDispatcher(svcContext.root, base2);
				if (!base2.isWildcard())
					socksys.dispatchers.put(base2, dispatcher);
			}
			int j = 0;
			for (int p = 0; p < ports.length; p++) {
				final int prefix = dispatcher.allocatePrefix(ports[p], handler, svcContext.prefixGenerator);
				// 88888 marks a failed bind; 99999 asks for a dynamically chosen prefix
				if (prefix == 88888) {
					for (; j < p; j++)
						dispatcher.removePrefix(ports[j]);
					handler.reject(40106, "Already bound: prefix " + ports[p] + " at " + base2);
					return;
				}
				if (ports[p] == 99999)
					ports[p] = prefix;
			}
			handler.onBound(dispatcher, "prefix", dispatcher.baseAddress);
			handler.setReleaser(new ArrayRunnable(dispatcher, ports));
		}
	}

	/**
	 * Binds the ports as prefixes of the inner address for the stream; the
	 * dispatcher runs on the connect handler's component.
	 */
	static void register(final ConnectHandler p, final AddressBase inner, final int[] ports, final AcceptHandler stream) {
		final ServiceContext context = new ServiceContext(p.parent, p.system, new PrefixGenerator(new java.util.Random()));
		bindPrefix(context, inner, ports, (PrefixHandler) stream);
	}

	public void removePrefix(final int prefix) {
		synchronized (prefixLock) {
			prefixMap.remove(new Short((short) prefix));
			if (!prefixMap.isEmpty())
				return;
		}
		owner.execute(new RetryTask3(this));
	}

	@Override
	public void handle(final prirono.util.OctoBuffer buf, final SocketHandler handler) {
		Short prefixS;
		if (objMap != null) {
			synchronized (prefixLock) {
				prefixS = (Short) objMap.get(handler.getSender());
			}
		} else {
			prefixS = null;
		}
		int prefix;
		if (prefixS != null) {
			prefix = prefixS;
			if (prefix < (short) 0)
				prefix += 0x10000;
			final prirono.util.OctoBuffer buf1 = new prirono.util.OctoBuffer(2);
			buf1.writeShort(prefix);
			int written = handler.write((prirono.util.WritableBuffer) buf1);
			if (written != 2) {
				Log2.log("Couldn't write 2 bytes on " + handler, 138, "socksys");
				handler.onClose();
				return;
			}
		} else
			prefix = -1;
		final TimedThread thread = new TimedThread(handler, 2);
		thread.start();
		if (!thread.isSuccess())
			thread.setTimeout(5000);
		thread.whenDone(new SubportAcceptTask(this, thread, handler, prefix));
	}

	private int allocatePrefix(final int desiredPrefix, final PrefixHandler streamService, final PrefixGenerator protCreator) {
		if (!isFailed()) {
			Log2.log("Attempt to register in shut-down dispatcher for " + baseAddress, 5, "socksys");
			return 88888;
		}
		Short prefixS;
		synchronized (prefixLock) {
			if (desiredPrefix == 99999) {
				if (prefixMap.size() >= 21834) {
					Log2.log("Very many prefixes on " + baseAddress + " in use; rejecting new dynamic port request", 10, "socksys");
					return 88888;
				}
				short rand = protCreator.first();
				while (true) {
					prefixS = new Short(rand);
					if (!prefixMap.containsKey(prefixS))
						break;
					rand = protCreator.next();
				} ;
			} else {
				prefixS = new Short((short) desiredPrefix);
				if (prefixMap.containsKey(prefixS)) {
					Log2.log("Cannot register " + baseAddress + ":" + desiredPrefix + " -- already bound", 12, "socksys");
					return 88888;
				}
			}
			prefixMap.put(prefixS, streamService);
		}
		if (socketSystem.settings.verbose)
			Log2.log("Registered stream prefix " + prefixS + " on " + baseAddress, 15, "socksys");
		return prefixS;
	}

	private StreamPrefixDispatcher(final ServiceContext svcContext, final EndpointAddress base) {
		super(svcContext.owner);
		socketSystem = svcContext.socketSystem;
		baseAddress = base;
		svcContext.owner.execute(this);
	}

	private PrefixHandler[] drainHandlers(final boolean ifEmpty) {
		synchronized (socketSystem.dispatcherNames) {
			final PrefixHandler[] returnedServices;
			synchronized (prefixLock) {
				if (ifEmpty && !prefixMap.isEmpty())
					return null;
				final HashMap temp = prefixMap;
				returnedServices = new PrefixHandler[prefixMap.size()];
				temp.values(returnedServices);
				prefixMap.clear();
			}
			if (socketSystem.dispatchers.get(baseAddress) == this)
				socketSystem.dispatchers.remove(baseAddress);
			if (activeLink != null)
				activeLink.close();
			return returnedServices;
		}
	}

	static PrefixHandler[] drainHandlersOf(final StreamPrefixDispatcher dispatcher, final boolean ifEmpty) {
		return dispatcher.drainHandlers(ifEmpty);
	}

	static HashMap getPrefixMap(final StreamPrefixDispatcher dispatcher) {
		return dispatcher.prefixMap;
	}

	@Override
	public void process(final int[] prefixes) {
		removePrefixes(prefixes);
	}

	public void removePrefixes(final int[] prefixes) {
		for (int i = 0; i < prefixes.length; i++)
			removePrefix(prefixes[i]);
	}

	static EndpointAddress getBaseAddress(final StreamPrefixDispatcher dispatcher) {
		return dispatcher.baseAddress;
	}

	@Override
	protected Object resolveShutdown(final int code, final Object reason) {
		final PrefixHandler[] handlers = drainHandlers(false);
		final Object obj = super.resolveShutdown(code, reason);
		setStatusAndReason(code, obj);
		if (handlers == null || handlers.length == 0)
			return obj;
		final ShutdownReason shutdownReason = ShutdownReasons.reasonWithText(this, "prefix");
		for (int i = 0; i < handlers.length; i++)
			handlers[i].shutdown(shutdownReason);
		return obj;

	}

	static boolean requestShutdown(final StreamPrefixDispatcher dispatcher, final int code) {
		return dispatcher.shutdownWithCode(code);
	}

	static WaitMonitor getPrefixLock(final StreamPrefixDispatcher dispatcher) {
		return dispatcher.prefixLock;
	}

	static SocketSystem getSocketSystem(final StreamPrefixDispatcher dispatcher) {
		return dispatcher.socketSystem;
	}
}
