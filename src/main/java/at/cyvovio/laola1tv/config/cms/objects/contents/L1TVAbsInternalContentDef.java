/*
 * Base for content that links inside the app. It adds a target page id and page type, plus sport
 * and league logo links, to the shared type, title, description and image.
 */
package at.cyvovio.laola1tv.config.cms.objects.contents;

import at.cyvovio.laola1tv.config.cms.types.L1TVPageType;

import org.json.JSONObject;

/**
 * Implementation represents an internal link in the L1TV CMS config
 * (this is stored as page+page type)
 */
public abstract class L1TVAbsInternalContentDef extends L1TVAbsContentDef
{
    /**
     * Package-private so L1TVBlockContentDef can build JSON with the same keys this constructor
     * reads.
     */
    static final String PAGE = "page";
    static final String PAGETYPE = "pagetype";

    private static final String LOGO_SPORT = "logo_sport";
    private static final String LOGO_LEAGUE = "logo_league";

    private String targetPageId;
    private L1TVPageType targetPageType;

    private String logoSport;
    private String logoLeague;

    public L1TVAbsInternalContentDef(JSONObject jsonObject) {
        super(jsonObject);

        if(jsonObject != null)
        {
            // Each string becomes empty when its key is missing; with null JSON all four fields
            // stay null.
            this.targetPageId = jsonObject.optString(PAGE);
            // The raw page type string is handed to L1TVPageType for lookup.
            this.targetPageType = L1TVPageType.getPageTypeFromString(jsonObject.optString(PAGETYPE));

            this.logoSport = jsonObject.optString(LOGO_SPORT);
            this.logoLeague = jsonObject.optString(LOGO_LEAGUE);
        }
    }

    public String getTargetPageId()
    {
        return this.targetPageId;
    }

    public L1TVPageType getTargetPageType()
    {
        return this.targetPageType;
    }

    /**
     * Returns the league-logo of this content.
     * @return the league-logo of this content.
     */
    public String getLogoLeague()
    {
        return this.logoLeague;
    }

    public String getLogoSport()
    {
        return this.logoSport;
    }
}
