/*
 * Holds shared shutdown reasons and maps two codes to reasons: 40004 to the shutdown stop signal
 * and 40001 to OK; other codes give null.
 */
package prirono;

public final class ShutdownConstants
{

    public static ShutdownReason forCode(int code)
    {
        switch (code)
        {
        case 40004:
            return StopSignal.shutdownStop;
        case 40001:
            return CommonErrors.OK;
        }
        return null;
    }
    

    public static final ShutdownReason defaultFailure=ShutdownReasons.reasonFor(40025);
    public static final ShutdownReason gatewayTimeout=StatusResult.createResult(504,ShutdownReasons.reasonFor(40105));
}
