/*
 * Connects to one address by trying ports from a port source in turn, one attempt at a time. Each
 * attempt registers the connect handler on a TCP address, wrapped in a prefix stream address with
 * prefix 2 unless flagN is set, and then posts the retry task onto the resulting queue. When that
 * task runs, it fails the attempt with 40001 if the queue is not done, and otherwise moves to the
 * next port. An exhausted source shuts the attempt down with 40106. Stop events are handled here
 * first, then forwarded to the current queue.
 */
package prirono;

import prirono.util.Closures;

public final class ConnectionAttempt extends AbstractStage implements StopSignalListener {

        private TaskQueue current;

        /**
         * One retry task is reused and posted after every connect.
         */
        private final Runnable retryTask = new RetryTask2(this);

        private ConnectHandler handler;

        private OctoAddress address;

        private PortSource attempts;

        private boolean flagM;

        private boolean flagN;

        @Override
        public final void onEvent(StopSignal event) {
            handleStop(event);
            forwardStop(current,event);
        }

        private void tryNextAttempt() {
            final int n = attempts.next();
            if (n == -1) {
                shutdown(40106);
                return;
            }
            current = connect(new EndPoint(address,n));
            current.post(retryTask);
        }

        public ConnectionAttempt(ConnectHandler h, OctoAddress addr, PortSource src,
                boolean m, boolean n) {
               super (h.parent);
               handler = h;
               address = addr;
               attempts = src;
               flagM = m; flagN = n;
               addShutdownHook(Closures.closeWith(this,this));
        }
        
        protected TaskQueue connect(final EndPoint e) {
                return buildStream(e).listen(handler);
        }

        @Override
        protected final void onShutdown() {
            if (isShutdown()) return;
            tryNextAttempt();
        }

        protected final  AddressBase buildStream (final EndPoint e) {
                final TcpAddress tcp = new TcpAddress(e,flagM);
                return flagN ? (AddressBase)tcp :
                        (new PrefixStreamAddress(2,tcp));
        }

        static boolean failWith(ConnectionAttempt o,int n) {
            return o.shutdown(n);
        }

        static TaskQueue currentOf(ConnectionAttempt o) {
            return o.current;
        }

        /** The ports of a local service: firstPort, then every step-th port, maxPorts in all. */
        public static RetryPolicy create(int firstPort, int step, int maxPorts) {
            // The policy is the sequence's next method, so (8000, 2, 3) yields 8000, 8002, 8004,
            // then -1.
            return createPortSequence(firstPort, step, maxPorts)::next;
        }

        public static PortSource createPortSequence(int firstPort, int step, int maxPorts) {
            // The constructor takes the count before the step.
            return new PortSequence(firstPort, maxPorts,step);
        }

        static void retry(ConnectionAttempt o) {
            o.tryNextAttempt();
        }

        public final LinkEndpoint currentConnection() {

            return (LinkEndpoint)current;
        }
}
