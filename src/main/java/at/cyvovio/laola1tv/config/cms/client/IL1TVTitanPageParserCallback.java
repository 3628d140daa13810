package at.cyvovio.laola1tv.config.cms.client;

import at.cyvovio.laola1tv.config.cms.objects.pages.L1TVAbsPageDef;

/**
 * Callback of {@link L1TVTitanClient}: a CMS page was loaded and parsed, the CMS answered with an
 * HTTP error, or loading/parsing failed with an exception.
 */
public interface IL1TVTitanPageParserCallback {

    void onPageParsingFinished(L1TVAbsPageDef absPageDef);

    void onError(int errorCode, String errorMessage);

    void onException(Exception exception);
}
