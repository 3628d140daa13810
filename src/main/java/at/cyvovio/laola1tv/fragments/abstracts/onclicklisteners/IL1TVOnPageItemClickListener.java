package at.cyvovio.laola1tv.fragments.abstracts.onclicklisteners;

import at.cyvovio.laola1tv.config.cms.types.L1TVPageType;

/**
 * Interface for all click on Type of L1TVPageType
 *
 * @see L1TVPageType
 */
public interface IL1TVOnPageItemClickListener {
	void onContainerClicked(L1TVPageType pageType, String page);

	void onInternalContentClicked(L1TVPageType pageType, String page);

	void onInternalContentClicked(String page);

	void onExternalContentClicked(String target);
}
