package at.cyvovio.laola1tv.fragments.abstracts.onclicklisteners;

import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;

/**
 * Interface which is used for a click on L1TVAbsContentDef
 */
public interface IL1TVOnContentClickListener {
    void onContentClick(L1TVAbsContentDef contentDef);
}
