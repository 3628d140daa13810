/*
 * Video configuration for a Prirono stream, built through its builder. PrironoSpecificDataBuilder
 * collects the stream URL and three Octo authorization values, and build() passes the builder to
 * the private constructor. That constructor lets the base class take the common data and then
 * copies the Prirono fields. resolveYourself turns the configuration into an
 * L1TVPrironoStreamProcessResult carrying title, play time, URL and the auth values, the result
 * type the Prirono controller casts to.
 */
package at.cyvovio.laola1tv.video.prirono;

import android.content.Context;

import at.cyvovio.l1videolibrary.config.L1VideoAbstractConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoConfiguration;
import at.cyvovio.l1videolibrary.result.L1VideoAbstractProcessResult;

public class L1TVPrironoVideoConfiguration extends L1VideoAbstractConfiguration {

    private String url;
    private String octoAuthId;
    private String octoAuthHash;
    private String octoAuthInfo;

    /**
     * The constructor is private, so instances come only through the builder; the fields are
     * copied once and have no setters.
     */
    private L1TVPrironoVideoConfiguration( PrironoSpecificDataBuilder builder ) {
        super( builder );

        url = builder.url;
        octoAuthId = builder.octoAuthId;
        octoAuthHash = builder.octoAuthHash;
        octoAuthInfo = builder.octoAuthInfo;
    }

    @Override
    public L1VideoAbstractProcessResult resolveYourself() {
        // A fresh result is made on each call; its media URL is what videoStart later hands to the
        // stream player.
        L1TVPrironoStreamProcessResult videoProcessResult = new L1TVPrironoStreamProcessResult();
        videoProcessResult.setTitle( getTitle() );
        videoProcessResult.setPlayTime( getPlayTime() );
        videoProcessResult.setMediaUrl( getUrl() );
        videoProcessResult.setOctoAuthId( octoAuthId );
        videoProcessResult.setOctoAuthHash( octoAuthHash );
        videoProcessResult.setOctoAuthInfo( octoAuthInfo );
        return videoProcessResult;
    }

    public String getUrl( ) {
        return url;
    }

    public String getOctoAuthId( ) {
        return octoAuthId;
    }

    public String getOctoAuthHash( ) {
        return octoAuthHash;
    }

    public String getOctoAuthInfo( ) {
        return octoAuthInfo;
    }

    public static class PrironoSpecificDataBuilder extends L1VideoConfiguration.VideoSpecificDataBuilder {

        private String url;
        private String octoAuthId;
        private String octoAuthHash;
        private String octoAuthInfo;

        /**
         * All four values are required as constructor arguments; none is checked for null here.
         */
        public PrironoSpecificDataBuilder( Context context, String url, String octoAuthId, String octoAuthHash, String octoAuthInfo ) {
            super( context );
            this.url = url;
            this.octoAuthId = octoAuthId;
            this.octoAuthHash = octoAuthHash;
            this.octoAuthInfo = octoAuthInfo;
        }

        @Override
        public L1VideoConfiguration build( ) {
            return new L1TVPrironoVideoConfiguration( this );
        }
    }
}
