/*
 * Status with a code and payload that ignores stop signals; CLOSED pairs 40001 with
 * CommonErrors.OK.
 */
package prirono;

public final class ClosedResult
extends StatusBase
implements StopListener
{
	public ClosedResult(final int status, final Object p)
	{
		code = status;
		payload = p;
	}

	@Override
	public final void onData(StopSignal sentinel)
	{
		// Dummy.
	}

	public static final ClosedResult CLOSED = 
		new ClosedResult(40001, CommonErrors.OK);
}
