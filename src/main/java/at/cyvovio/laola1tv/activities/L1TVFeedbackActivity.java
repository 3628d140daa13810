/*
 * Builds a feedback screen that pre-fills the Android release with a store label and the device
 * model, then on Send composes an email. The email holds user, device, Android and app version
 * lines followed by the typed message, and is handed to an app chooser. The support address comes
 * from the application's config, read in onCreate and again in onConfigReady, so a config that
 * loads late still enables sending. Until an address is found, taps on Send do nothing.
 */
package at.cyvovio.laola1tv.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import at.cyvovio.laola1tv.L1TVApplication;
import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.app.objects.L1TVAppConfigDef;
import at.cyvovio.laola1tv.consts.L1TVConsts;
import at.cyvovio.laola1tv.utils.L1TVUserHelper;
import at.elralix.misc.LaolaCheckDeviceUtils;

import butterknife.BindView;

public class L1TVFeedbackActivity extends L1TVToolbarActivity
{
    private String betr = "CYVOVIO.TV Android Feedback";
    /**
     * Stays empty if the package lookup fails, so the email then shows a blank APP Version.
     */
    private String appversion = "";

    @BindView(R.id.feedback_msg)
    EditText msg;
    @BindView(R.id.feedback_version)
    EditText version;
    @BindView(R.id.feedback_device)
    EditText device;
    @BindView(R.id.feedback_send)
    Button send;

    private String supportEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the listener is set; if the config is not loaded yet, supportEmail stays
        // null until onConfigReady fills it.
        initSupportEmail();

        PackageInfo pi = null;
        PackageManager pm = getPackageManager();
        try
        {
            pi = pm.getPackageInfo(getPackageName(), 0);
            // For example, versionName 2.1 and versionCode 45 give "2.1 (VersionCode: 45)".
            appversion = pi.versionName + " (VersionCode: " + pi.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        String Android = String.valueOf(android.os.Build.VERSION.RELEASE);
        String Device = String.valueOf(android.os.Build.MODEL);
        String userName = L1TVUserHelper.getInstance(this).getUserName();
        // Without this, Java string concatenation would put the text "null" into the email's User
        // line.
        if(userName == null) userName = "";

        String store = "Google Store";
        if(LaolaCheckDeviceUtils.usesAmazonDevice())
            store = "Amazon Store";

        // The click handler reads this field back instead of rebuilding the value, so any edits
        // the user makes to it reach the email.
        version.setText("Android "+Android+" - "+store);
        device.setText(Device);
        // Copied into a final local so the anonymous listener can capture it.
        final String user_txt = userName;

        send.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    // With no address yet, the tap is ignored and nothing opens.
                    if(supportEmail == null)
                        return;

                    String txt = "User: " + user_txt + "\n"
                            + "Device: " + device.getText() + "\n"
                            + "Android Version: " + version.getText() + "\n"
                            + "APP Version: " + appversion + "\n\n"
                            + msg.getText().toString();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // This MIME type limits the chooser to apps that handle email messages.
                    intent.setType("message/rfc822");
                    intent.putExtra(Intent.EXTRA_EMAIL,
                            new String[] { supportEmail });
                    intent.putExtra(Intent.EXTRA_SUBJECT, betr);
                    intent.putExtra(Intent.EXTRA_TEXT, txt);
                    startActivity(Intent.createChooser(intent,
                            "Send Feedback..."));
                }
            });
    }

    @Override
    protected void onConfigReady() {
        initSupportEmail();
    }

    private void initSupportEmail() {
        L1TVAppConfigDef appConfig = ((L1TVApplication)getApplicationContext()).getL1TVAppConfig();
        if(appConfig != null) {
            supportEmail = appConfig.getMiscByKey(L1TVConsts.MISC_KEYS.SUPPORT);
        }
    }

    @Override
	public boolean onSupportNavigateUp() {
		// The explicit finish closes this screen, and returning true reports the up navigation as
		// handled.
		super.onSupportNavigateUp();
		this.finish();
		
		return true;
	}

    @Override
    protected int getContentView() {
        return R.layout.activity_feedback;
    }
}
