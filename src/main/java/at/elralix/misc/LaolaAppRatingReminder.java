package at.elralix.misc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public abstract class LaolaAppRatingReminder {

    private Context c = null;
    private String title, text, url;
    private AlertDialog show;

    public LaolaAppRatingReminder(Context c) {
        super();
        this.c = c;
        this.url = "market://details?id=" + c.getPackageName();
    }

    public LaolaAppRatingReminder(Context context, String title, String text) {
        this(context);
        this.title = title;
        this.text = text;
    }

    public LaolaAppRatingReminder(Context context, String title, String text, String url) {
        this(context, title, text);
        this.url = url;
    }

    public void remind() {
        if (conditions() && isReminderNotShownYet()) {
            showReminder();
        }
    }

    protected AlertDialog.Builder createDialogBuilder() {
        AlertDialog.Builder ratingReminder = new AlertDialog.Builder(c);
        ratingReminder.setTitle(title == null ? "Wie gefällt dir unsere App?" : title);
        ratingReminder.setMessage(text == null ? "Bewerte jetzt die " + returnAppName() + " App!" : text);
        ratingReminder.setPositiveButton("Jetzt bewerten", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                try {
                    setIfReminderShouldShowAgain(false);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    c.startActivity(browserIntent);
                } catch (Exception e) {
                }
            }
        });
        ratingReminder.setNeutralButton("Später erinnern", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                setIfReminderShouldShowAgain(true);
            }
        });
        ratingReminder.setNegativeButton("Nicht mehr erinnern", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                setIfReminderShouldShowAgain(false);
            }
        });
        return ratingReminder;
    }

    private final void showReminder() {
        AlertDialog.Builder ratingReminderBuilder = createDialogBuilder();
        show = ratingReminderBuilder.show();
    }



    public void dismissReminder() {
        if (show != null) {
            show.dismiss();
        }
    }

    /**
     * You need to override this method to return a boolean whether or not the conditions for the Reminder are met.
     *
     * @return
     */
    public abstract boolean conditions();

    /**
     * override this method to give whether or not the app has to show a reminder for the user to rate it if the conditions are met
     *
     * @return
     */
    public abstract boolean isReminderNotShownYet();

    /**
     * name of the App which should be read out in the reminder. Override this method to return your App-Name
     *
     * @return
     */
    public abstract String returnAppName();

    /**
     * override in your code and save in Shared Preferences if the app has to display once more the message
     *
     * @param value
     */
    public abstract void setIfReminderShouldShowAgain(boolean value);

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * @param text the text to set
     */
    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public Context getContext() {
        return c;
    }
}
