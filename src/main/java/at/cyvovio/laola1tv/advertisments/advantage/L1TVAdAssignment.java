/*
 * Walks a page's containers in order and attaches the page's advertisement ids to them. Header and
 * channel-header containers take super banners one by one, and every second automated or editorial
 * container takes the next content ad. Counts come from the page's ad arrays, so a page without
 * advertisements leaves every container untouched.
 */
package at.cyvovio.laola1tv.advertisments.advantage;

import at.cyvovio.laola1tv.config.cms.objects.container.L1TVAbsContainerDef;
import at.cyvovio.laola1tv.config.cms.objects.pages.L1TVPagePageDef;
import at.cyvovio.laola1tv.config.cms.objects.subobjects.L1TVPageAdvertisements;
import at.cyvovio.laola1tv.config.cms.types.L1TVContainerType;
import at.cyvovio.laola1tv.utils.L1TVAdUtils;

import java.util.List;

public class L1TVAdAssignment {

    private final static int CONTENT_AD_APPEARENCE_INTERVAL = 2;

    private List<L1TVAbsContainerDef> containerList;
    private L1TVPageAdvertisements advertisements;
    private int superBannerCount = 0;
    private int contentAdCount = 0;

    /**
     * The indexes and the counter are instance fields that are never reset, so calling assign
     * again continues after the ads already handed out.
     */
    private int superBannerIndex = 0;
    private int contentAdIndex = 0;

    private int contentAdContainerCounter = 0; // counts the occurrence of content ads containers for e.g. the content ad appearance interval

    public L1TVAdAssignment(L1TVPagePageDef pageContainer) {
        containerList = pageContainer.getContainerList();
        advertisements = pageContainer.getAdvertisements();

        init();
    }

    private void init() {
        if(advertisements != null) {
            superBannerCount = advertisements.getSuperBanners() != null ? advertisements.getSuperBanners().length : 0;
            contentAdCount = advertisements.getContentAds() != null ? advertisements.getContentAds().length : 0;
        }
    }

    public void assign() {

        for(L1TVAbsContainerDef container : containerList) {

            if(container.getType() == L1TVContainerType.HEADER || container.getType() == L1TVContainerType.CHANNELHEADER) {

                // Headers beyond the number of super banners get no banner.
                if(superBannerIndex < superBannerCount) {
                    container.setBannerId(advertisements.getSuperBanners()[superBannerIndex]);
                    container.setAdType(L1TVAdUtils.AdType.BANNER);

                    superBannerIndex++;
                }
            }

            if(container.getType() == L1TVContainerType.AUTOMATED || container.getType() == L1TVContainerType.EDITORIAL) {

                contentAdContainerCounter++;

                // With five editorial containers and one content ad, the counter runs from 1 to 5
                // and only the 2nd and 4th qualify. The 2nd gets ad 0; the 4th gets nothing
                // because contentAdIndex 1 equals contentAdCount 1.
                if(contentAdContainerCounter % CONTENT_AD_APPEARENCE_INTERVAL == 0) {

                    if(contentAdIndex < contentAdCount) {
                        container.setBannerId(advertisements.getContentAds()[contentAdIndex]);
                        container.setAdType(L1TVAdUtils.AdType.CONTENT_AD);

                        contentAdIndex++;
                    }
                }
            }
        }
    }
}
