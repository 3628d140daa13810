package at.elralix.versioning;

import android.content.Context;

import java.util.ArrayList;

public abstract class LaolaVersionCheckDialogHelper implements LaolaVersionChecker.IOnVersionCheckedListener {

	private Context context = null;

	/**
	 * Constructor
	 *
	 * @param context
	 *            Current context for example: AppMainActivity.this
	 */
	public LaolaVersionCheckDialogHelper(Context context) {
		this.context = context;
	}

	protected abstract String getVersionUrl();


	protected void checkIfUpdatesAreAvailable() {

		LaolaVersionChecker versionChecker = new LaolaVersionChecker(context, getVersionUrl(), this);
		versionChecker.checkAppVersions();
	}

	@Override
	public void onNewerVersionsAvailable(ArrayList<LaolaVersionObject> newerVersions) {
		// nothing to do here
	}

	@Override
	public void onNoNewVersionsAvailable() {
		// nothing to do here
	}

}
