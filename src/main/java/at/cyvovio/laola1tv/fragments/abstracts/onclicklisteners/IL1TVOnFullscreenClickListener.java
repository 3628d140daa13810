package at.cyvovio.laola1tv.fragments.abstracts.onclicklisteners;

import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVPlayerContentDef;

/**
 * interface to signalize, that the Fragment'sActivity should start playing the fullscreen
 */
public interface IL1TVOnFullscreenClickListener {
    void onFullscreenClicked(L1TVPlayerContentDef contentDef, int currentPosition);
}
