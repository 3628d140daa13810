/*
 * Decides which fetched app versions are newer than the installed one. The constructor reads the
 * installed versionCode, and checkAppVersions starts a download task on the stored URL with this
 * object as its listener. The parsed array comes back to onVersionsFetched, which keeps the
 * entries with a higher code and calls exactly one of the two listener methods.
 */
package at.elralix.versioning;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class LaolaVersionChecker implements LaolaVersionsDownloadTask.IOnVersionsFetchedListener {

	private Context context = null;
	/**
	 * Stays 0 if the package lookup fails, so every entry with a positive code then counts as
	 * newer.
	 */
	private int currentVersionCode = 0;
	private ArrayList<LaolaVersionObject> newerVersions = null;
	private IOnVersionCheckedListener versionCheckedListener = null;
	private String versionUrl = null;

	public interface IOnVersionCheckedListener {
		void onNewerVersionsAvailable(final ArrayList<LaolaVersionObject> newerVersions);

		void onNoNewVersionsAvailable();
	}

	public LaolaVersionChecker(Context context, String versionUrl, IOnVersionCheckedListener versionCheckedListener) {
		this.context = context;
		this.newerVersions = new ArrayList<>();
		this.versionUrl = versionUrl;
		this.versionCheckedListener = versionCheckedListener;

		try {
			currentVersionCode = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void checkAppVersions() {
		LaolaVersionsDownloadTask task = new LaolaVersionsDownloadTask(context, this);
		task.execute(versionUrl);
	}

	@Override
	public void onVersionsFetched(LaolaVersionObject[] pVersionObjects) {
		newerVersions = new ArrayList<>();
		// Example: installed code 12 and fetched codes 11, 12 and 14 leave only 14, so
		// onNewerVersionsAvailable gets a one-item list.
		for (LaolaVersionObject version : pVersionObjects) {
			// entries that could not be parsed are left null
			if (version != null && version.getVersionCode() > currentVersionCode) {
				newerVersions.add(version);
			}
		}

        if(newerVersions.size()<=0){
            this.versionCheckedListener.onNoNewVersionsAvailable();
        } else {
            this.versionCheckedListener.onNewerVersionsAvailable(newerVersions);
        }
	}

	/**
	 * Only prints the stack trace, so after a download or parse failure neither listener method is
	 * called.
	 */
	@Override
	public void onException(Exception e) {
		e.printStackTrace();
	}

}
