/*
 * Callback through which the search list reports the id of the tapped result.
 */
package at.cyvovio.laola1tv.fragments.search.onclicklisteners;

public interface IL1TVOnSearchResultClickListener {

    void onSearchResultClicked(String id);

}
