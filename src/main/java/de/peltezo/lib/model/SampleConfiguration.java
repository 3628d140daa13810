package de.peltezo.lib.model;

/**
 * Texts, logo and survey url of the invitation dialog of one sample, as the sampling service
 * sends them.
 */
public class SampleConfiguration {
    private final CharSequence invitationTitle;
    private final CharSequence invitationText;
    private final CharSequence participateButtonText;
    private final CharSequence doNotParticipateButtonText;
    private final CharSequence optOutButtonText;
    private final String logoURL;
    private final String surveyUrl;

    public SampleConfiguration(CharSequence invitationTitle, CharSequence invitationText,
                               CharSequence participateButtonText, CharSequence doNotParticipateButtonText,
                               CharSequence optOutButtonText, String logoURL, String surveyUrl) {
        this.invitationTitle = invitationTitle;
        this.invitationText = invitationText;
        this.participateButtonText = participateButtonText;
        this.doNotParticipateButtonText = doNotParticipateButtonText;
        this.optOutButtonText = optOutButtonText;
        this.logoURL = logoURL;
        this.surveyUrl = surveyUrl;
    }

    public CharSequence getInvitationTitle() {
        return invitationTitle;
    }

    public CharSequence getInvitationText() {
        return invitationText;
    }

    public CharSequence getParticipateButtonText() {
        return participateButtonText;
    }

    public CharSequence getDoNotParticipateButtonText() {
        return doNotParticipateButtonText;
    }

    public CharSequence getOptOutButtonText() {
        return optOutButtonText;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public String getSurveyUrl() {
        return surveyUrl;
    }
}
