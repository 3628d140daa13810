/*
 * Receives the parsed results once a search request's XML response has been parsed.
 */
package at.cyvovio.laola1tv.config.search.client;

import at.cyvovio.laola1tv.config.search.objects.L1TVSearchResultDef;

import java.util.List;

public interface IL1TVSearchApiCallback {

    /**
     * return parsed search result list
     * @param searchResultList
     */
    void onSearchResult(List<L1TVSearchResultDef> searchResultList);
}
