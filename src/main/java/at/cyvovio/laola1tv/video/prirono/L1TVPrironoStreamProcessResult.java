/*
 * Extends the library's process result with three Octo authorization strings.
 * L1TVPrironoVideoConfiguration.resolveYourself fills them in, and the Prirono video controller
 * reads them when it authorizes its stream player. Only the info and hash values are read there;
 * the id is only carried along.
 */
package at.cyvovio.laola1tv.video.prirono;

import at.cyvovio.l1videolibrary.result.L1VideoAbstractProcessResult;

/**
 * Processed Video Result for Prirono Stream
 * <p/>
 */
public class L1TVPrironoStreamProcessResult extends L1VideoAbstractProcessResult {

    private String octoAuthId;
    private String octoAuthHash;
    private String octoAuthInfo;

    public String getOctoAuthId() {
        return octoAuthId;
    }

    public void setOctoAuthId( String octoAuthId ) {
        this.octoAuthId = octoAuthId;
    }

    public String getOctoAuthHash() {
        return octoAuthHash;
    }

    public void setOctoAuthHash( String octoAuthHash ) {
        this.octoAuthHash = octoAuthHash;
    }

    public String getOctoAuthInfo() {
        return octoAuthInfo;
    }

    public void setOctoAuthInfo( String octoAuthInfo ) {
        this.octoAuthInfo = octoAuthInfo;
    }
}
