package at.cyvovio.laola1tv.fragments.abstracts.onclicklisteners;

import at.cyvovio.laola1tv.config.cms.objects.container.L1TVAbsContainerDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsExternalContentDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsInternalContentDef;
import at.cyvovio.laola1tv.config.cms.types.L1TVContentType;
import at.cyvovio.laola1tv.config.cms.types.L1TVPageType;

/**
 * Class which forwards content and container clicks to an
 * {@link at.cyvovio.laola1tv.fragments.abstracts.onclicklisteners.IL1TVOnPageItemClickListener}
 * with the target page type and page of the clicked item
 */
public class L1TVPageItemClickListener implements IL1TVOnContentClickListener, IL1TVOnContainerClickListener {

	/**
	 * callback to call when a pageType is clicked
	 */
	private IL1TVOnPageItemClickListener callback;

	public L1TVPageItemClickListener(IL1TVOnPageItemClickListener callback) {
		this.callback = callback;
	}

	@Override
	public void onContainerClick(L1TVAbsContainerDef containerDef) {
		callback.onContainerClicked(containerDef.getPageType(), containerDef.getPage());
	}

	/**
	 * depending on contentType this is called either back {@link IL1TVOnPageItemClickListener#onExternalContentClicked},
	 * {@link IL1TVOnPageItemClickListener#onInternalContentClicked} or {@link IL1TVOnPageItemClickListener#onContainerClicked}
	 *
	 * @param contentDef corresponding content which was clicked
	 */
	@Override
	public void onContentClick(L1TVAbsContentDef contentDef) {
		if (contentDef instanceof L1TVAbsInternalContentDef) {
			L1TVAbsInternalContentDef internalContentDef = (L1TVAbsInternalContentDef) contentDef;
			L1TVContentType type = internalContentDef.getType();
			L1TVPageType pageType = internalContentDef.getTargetPageType();
			String page = internalContentDef.getTargetPageId();

			if (pageType == L1TVPageType.BLOCK) {
				callback.onContainerClicked(pageType, page);
			} else {
				if (type == L1TVContentType.NEWS) {
					callback.onInternalContentClicked(page);
				} else if (type == L1TVContentType.SOCIAL) {
					callback.onExternalContentClicked(page);
				} else {
					callback.onInternalContentClicked(pageType, page);
				}
			}
		} else if (contentDef instanceof L1TVAbsExternalContentDef) {
			L1TVAbsExternalContentDef externalContentDef = (L1TVAbsExternalContentDef) contentDef;
			callback.onExternalContentClicked(externalContentDef.getTargetUrl());
		}
	}

}
