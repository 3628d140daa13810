/*
 * Tracks one outgoing connection attempt toward a target and reports its outcome through the
 * inherited finish methods. Subclasses call onConnected with the resulting channel, or call fail
 * or failWith; start() does nothing here. A stop signal finishes the attempt with that reason and
 * closes any channel already accepted.
 */
package prirono;

public abstract class ConnectingSocket extends DelegatingHandler implements Connector,StopSignalListener
{
    public final SocketSystem context;

    protected ConnectTarget target;

    private DuplexChannel channel;

    protected final void onConnected(DuplexChannel connection)
    {
        // An attempt may complete only once; a second channel trips the assertion.
        if (channel != null)
            Assertions.checkAssertion(false,this+" completed twice: "+connection+" then "+channel);
        
        // If the attempt was stopped in the meantime, the late connection is stopped instead of
        // kept.
        if (isStopped())
        {
            Log2.log("Aborted connection attempt succeeded: stopping "+connection,15,"socksys");
            connection.stop();
            return;
        }
        if (connection.isSuccess())
        {
            failWith(connection,"socket");
            return;
        }
        channel=connection;
        if (context.settings.logging.verbose)
            Log2.log("Connection completed: for "+target+" use "+connection,15,"socksys");
        // 40001 is the code that ShutdownConstants.forCode maps to CommonErrors.OK.
        finishWithCode(40001);
    }

    @Override
    public final void onEvent(StopSignal reason)
    {
        finish((ShutdownReason)reason);
        closeChannel(channel,reason);
        channel=null;
    }

    @Override
    public final String toString()
    {
        return "ConnectingSocket:"+target;
    }

    protected ConnectingSocket(SocketSystem context,ConnectTarget target)
    {
        super(context.rootContext);
        this.context=context;
        this.target=target;
    }

    @Override
    public final void start()
    {
    }

    public final void fail(int status)
    {
        // A code that is not a shutdown code is logged and replaced by 40099 before the reason
        // lookup.
        if (!StatusCodes.isShutdownCode(status))
        {
            Log2.log(this+" tries to fail with strange status: "+StatusCodes.describe(status),5,"socksys");
            status=40099;
        }
        failWith(ShutdownReasons.reasonFor(status));
    }

    public final void failWith(ShutdownStatus reason,String details)
    {
        if (reason.isCancelled() || !reason.isSuccess())
        {
            Log2.log(this+" tries to fail with strange status: "+reason.getMessage(),5,"socksys");
            finishWithCode(40099);
            return;
        }
        finish(reason,details);
    }
    
    public final void failWith(ShutdownReason reason)
    {
        // Failing with OK is turned into the default failure, so this path never reports success.
        if (reason == CommonErrors.OK)
        {
            Log2.log(this+" tries to fail with strange status: "+reason,5,"socksys");
            reason=ShutdownConstants.defaultFailure;
        }
        finish(reason);
    }

    public final void setTarget(ConnectTarget target)
    {
        this.target=target;
    }
}
