/*
 * Common base for page definitions; each subclass supplies its analytics data through
 * getPageAnalytics, and some subclasses return null there.
 */
package at.cyvovio.laola1tv.config.cms.objects.pages;

import at.cyvovio.laola1tv.config.cms.objects.L1TVAbsConfigObjectDefinition;
import at.cyvovio.laola1tv.config.cms.objects.subobjects.L1TVPageAnalytics;

public abstract class L1TVAbsPageDef extends L1TVAbsConfigObjectDefinition {
    /**
     * return Analytics definition for page
     * @return
     */
    public abstract L1TVPageAnalytics getPageAnalytics();
}
