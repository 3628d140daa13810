/*
 * Constants only: string keys gathered in the Extras interface and integer codes for placing a
 * logo on the video view, read through nested interfaces whose fields are implicitly public static
 * final.
 */
package at.cyvovio.l1videolibrary.utils;

public class L1VideoConsts {

	// Extras
	public interface EXTRAS_KEYS {
		String EXTRA_VIDEO_URL = "videoUrl";
		String EXTRA_VIDEO_ID = "videoId";
		String EXTRA_VIDEO_SUBTITLE = "videoSubTitle";
		String EXTRA_VIDEO_TITLE = "videoTitle";
		String EXTRA_VIDEO_TEASER_URL = "videoTeaserImgUrl";
		String EXTRA_VIDEO_PLAYFOR = "videoPlayFor";

		String EXTRA_SHARE_URL = "shareUrl";
		String EXTRA_SHARE_MESSAGE = "shareMessage";

		String EXTRA_IS_TABLET = "isTablet";

		String EXTRA_INPUT_LABEL = "inputLabel";


		String EXTRA_MEDIATYPE_ID = "mediaTypeId";
		String EXTRA_PARTNER_ID = "partnerId";
		String EXTRA_ISLIVESTREAM = "isLivestream";
		String EXTRA_SERVER_TIMESTAMP = "serverTimestamp";

		String EXTRA_SEEKER_PROGRESS_DRAWABLE_ID = "seekerProgressColorId";
		String EXTRA_SEEKER_THUMB_ID = "seekerThumbId";
		
		String EXTRA_UNAS_SECRET = "unasSecret";

	}

	/**
	 * Codes 0 to 4, where 0 means no logo and the rest name the four corners.
	 */
	public interface VIDEO_VIEW_LOGO_POSITIONS {
		int NONE = 0;
		int TOP_LEFT = 1;
		int TOP_RIGHT = 2;
		int BOTTOM_LEFT = 3;
		int BOTTOM_RIGHT = 4;
	}

}
