package at.cyvovio.laola1tv.config.cms.objects;

public interface IL1TVTypeIdentifiedConfigObject
{
    /**
     * The key for the TYPE-Field in a CMS JSON object.
     */
    public final static String TYPE = "type";
}
