package at.cyvovio.laola1tv.fragments.abstracts.onclicklisteners;

import at.cyvovio.laola1tv.config.cms.objects.container.L1TVAbsContainerDef;

/**
 * Interface which is used for a click on L1TVAbsContainerDef
 */
public interface IL1TVOnContainerClickListener {
    void onContainerClick(L1TVAbsContainerDef containerDef);
}
