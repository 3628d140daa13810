package at.elralix.versioning;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public abstract class LaolaUpdateAvailableDialogHelper {

	private Context context = null;
	private List<LaolaVersionObject> availableUpdates = null;

	/**
	 * Constructor
	 * @param context Current context for example: AppMainActivity.this
	 */
	public LaolaUpdateAvailableDialogHelper(Context context) {
		this.context = context;
	}

	/**
	 * Implement this getter method to receive the url to fetch available app versions
	 * @return Url to fetch latest and available app versions
	 */
	protected abstract String getVersionUrl();

	/**
	 * Implement to return a message string for what's new dialog
	 * @param data List of versions that are newer than the version that is currently installed
	 * @return Message string
	 */
	protected abstract String getMessageText(List<LaolaVersionObject> data);

	/**
	 * Implement to return a title string for what's new dialog
	 * @param data List of versions that are newer than the version that is currently installed
	 * @return String for title of what's new dialog
	 */
	protected abstract String getTitleText(List<LaolaVersionObject> data);

	/**
	 * Implement to return a button text for what's new dialog
	 * @param data List of versions that are newer than the version that is currently installed
	 * @return String for positive button of dialog
	 */
	protected abstract String getPositiveButtonText(List<LaolaVersionObject> data);

	/**
	 * Implement to return a button text for what's new dialog
	 * @param data List of versions that are newer than the version that is currently installed
	 * @return String for negative button of dialog
	 */
	protected abstract String getNegativeButtonText(List<LaolaVersionObject> data);

	/**
	 * Method called if positive button is pressed.
	 * Is by default handling to start google play store by intent, see super method.
	 * @param dialog Calling dialog
	 * @param data List of versions that are newer than the version that is currently installed
	 */
	protected void onPositivButtonClick(DialogInterface dialog , final List<LaolaVersionObject> data) {
		String packageUriPart = null;
		try {

			packageUriPart = data.get(0).getTarget();

			if (packageUriPart == null || packageUriPart.length() <= 0) {
				packageUriPart = this.context.getPackageName();
			}

			this.context.startActivity(
					new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageUriPart)));
		} catch (ActivityNotFoundException anfe) {
			this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/details?id=" + packageUriPart)));
		}

	}

	/**
	 * Method called if negative button is pressed.
	 * Is by default only dismissing dialog not executing more code, see super method.
	 * @param dialog Calling dialog
	 */
	protected void onNegativButtonClick(DialogInterface dialog) {
		dialog.dismiss();
	}

	/**
	 * Starts fetching app versions and the dialog with "What s New" text if a new version is available
	 */
	public void showUpdateDialogIfUpdatesAvailable() {

			LaolaVersionChecker versionChecker = new LaolaVersionChecker(context, getVersionUrl(), new LaolaVersionChecker.IOnVersionCheckedListener() {
				@Override
				public void onNewerVersionsAvailable(final ArrayList<LaolaVersionObject> newerVersions) {
					availableUpdates = newerVersions;
					createWhatsNewDialog(availableUpdates).show();
				}

				@Override
				public void onNoNewVersionsAvailable() {
					// nothing to do here
				}
			});
			versionChecker.checkAppVersions();
	}

	/**
	 * Create a dialog with the update messages and a button to proceed to google play store (or else which is implemented in this class)
	 *
	 * @return Dialog showing the newer versions
	 */
	private final Dialog createWhatsNewDialog(final List<LaolaVersionObject> data) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String title = getTitleText(data);
		if (title != null && title.length() > 0) {
			builder.setTitle(title);
		}
		builder.setMessage(getMessageText(data));

		builder.setPositiveButton(getPositiveButtonText(data),new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				onPositivButtonClick(dialog, data);
			}
		});

		builder.setNegativeButton(getNegativeButtonText(data), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				onNegativButtonClick(dialog);
			}
		});

		return builder.create();
	}

	/**
	 * @return the context
	 */
	public Context getContext() {
		return context;
	}

}
