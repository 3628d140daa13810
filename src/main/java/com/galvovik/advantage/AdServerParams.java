package com.galvovik.advantage;

import android.os.Build;
import android.text.TextUtils;

import com.galvovik.advantage.models.Size;
import com.galvovik.advantage.util.ENUM;
import com.galvovik.advantage.util.Log;

import java.util.HashMap;
import java.util.Locale;

/**
 * The device and app parameters the SDK adds to every ad request (targeting), next to the
 * publisher's own parameters (Core.addAdserverParameter). Core turns them into the query of the
 * ad server url (Core.getUrl), using the separator, key prefix and encoding of the licence.
 */
class AdServerParams extends HashMap<String, String> {

	private static final long serialVersionUID = 1L;

	/** Called once the parameters are collected. */
	abstract static class OnAdServerParametersReady {
		public abstract void OnReady(AdServerParams data);
	}

	private final transient Core core;

	AdServerParams(Core core) {
		this.core = core;
	}

	/**
	 * Collects the parameters and hands them to the listener.
	 */
	void getParameters(OnAdServerParametersReady listener) {
		clear();
		try {
			collect();
		} catch (Exception e) {
			Log.e("AdServerParams.getParameters(): " + e.getMessage());
		}
		if (listener != null) {
			listener.OnReady(this);
		}
	}

	private void collect() {
		putIfSet("sdkversion", Helper.getVersion(null));
		putIfSet("os", "android");
		putIfSet("osversion", Build.VERSION.RELEASE);
		putIfSet("lang", Locale.getDefault().getLanguage());

		if (core == null) {
			return;
		}
		if (core.getContext() != null) {
			putIfSet("app", core.getContext().getPackageName());
		}
		if (core.getPlacementType() != null) {
			putIfSet("placement", core.getPlacementType().name().toLowerCase(Locale.US));
		}

		Helper helper = core.getHelper();
		if (helper == null) {
			return;
		}
		putIfSet("manufacturer", helper.getDeviceManufacture());
		putIfSet("model", helper.getDeviceModel());
		putIfSet("density", helper.getDensityDpi());
		putIfSet("connection", helper.getConnectionType());

		Size screen = helper.getScreenSize(ENUM.SIZE_MEASURES.DIP);
		putIfSet("screenwidth", String.valueOf(screen.width));
		putIfSet("screenheight", String.valueOf(screen.height));

		double inches = helper.getPhysicalScreenSize(core.getActivity());
		if (inches > 0) {
			putIfSet("screeninches", String.valueOf(inches));
		}
	}

	private void putIfSet(String key, String value) {
		if (!TextUtils.isEmpty(value)) {
			put(key, value);
		}
	}
}
