package at.cyvovio.laola1tv.config.cms.objects;

/**
 * This class represents a config object from our CMS.
 */
public abstract class L1TVAbsConfigObjectDefinition {
    public L1TVAbsConfigObjectDefinition() {
    }
}
