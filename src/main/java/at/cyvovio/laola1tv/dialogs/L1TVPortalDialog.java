/*
 * Shows a dialog for picking the portal and saves each pick at once to the shared settings.
 * onAttach records the portal stored at that moment. onCreateView checks the matching radio button
 * and shows either the AT/DE/INT group or the CIS group. When the dialog detaches, the host is
 * notified only if the stored portal now differs from the one recorded at attach and the host
 * implements IL1TVPortalObservable.
 */
package at.cyvovio.laola1tv.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.consts.L1TVPortal;
import at.cyvovio.laola1tv.observers.IL1TVPortalObservable;
import at.cyvovio.laola1tv.settings.L1TVSharedSettings;

public class L1TVPortalDialog extends DialogFragment implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Baseline read in onAttach, before the user can change anything; onDetach compares the stored
	 * portal against it.
	 */
	private L1TVPortal mPortalChosenBefore;
	/**
	 * Stays null when the host context does not implement the observable interface, and then no
	 * change notification is sent.
	 */
	private IL1TVPortalObservable mPortalObserable;

	private RadioGroup radioGrpAtDeInt = null;
	private RadioGroup radioGrpCis = null;

	private RadioButton radioPortalAt = null;
	private RadioButton radioPortalDe = null;
	private RadioButton radioPortalInt = null;

	private RadioButton radioPortalCis = null;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof IL1TVPortalObservable) {
          mPortalObserable = (IL1TVPortalObservable) context;
		}
		mPortalChosenBefore = L1TVSharedSettings.getPortalUsed(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The title bar is removed here because the dialog's content view has not been set yet,
		// and a window feature must be requested before that happens.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		View rootView = inflater.inflate(R.layout.dialog_portal, container);

		L1TVPortal portalUsed = L1TVSharedSettings.getPortalUsed(getContext());

		radioGrpAtDeInt = (RadioGroup) rootView.findViewById(R.id.radiogrp_portal_at_de_int);
		radioGrpCis = (RadioGroup) rootView.findViewById(R.id.radiogrp_portal_cis);

		// Only the AT/DE/INT group gets this listener, so only choices in that group are written
		// to the settings.
		radioGrpAtDeInt.setOnCheckedChangeListener(this);

		radioPortalAt = (RadioButton) rootView.findViewById(R.id.radiobtn_portal_at);
		radioPortalDe = (RadioButton) rootView.findViewById(R.id.radiobtn_portal_de);
		radioPortalInt = (RadioButton) rootView.findViewById(R.id.radiobtn_portal_int);

		radioPortalCis = (RadioButton) rootView.findViewById(R.id.radiobtn_portal_cis);

		// The listener is already attached, so checking the stored portal's button fires
		// onCheckedChanged and saves that same portal again, which leaves the setting unchanged.
		setCheckedPortal(portalUsed);
		showAppropriatePortals(portalUsed);

		return rootView;
	}

	/**
	 * The stored portal decides which group the user can choose from; for any other value both
	 * groups keep their layout visibility.
	 */
	private void showAppropriatePortals(L1TVPortal currentPortal) {
		if (currentPortal == L1TVPortal.AT || currentPortal == L1TVPortal.DE || currentPortal == L1TVPortal.INT) {
			radioGrpAtDeInt.setVisibility(View.VISIBLE);
			radioGrpCis.setVisibility(View.GONE);
		} else if (currentPortal == L1TVPortal.CIS) {
			radioGrpAtDeInt.setVisibility(View.GONE);
			radioGrpCis.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The other two buttons are unchecked explicitly; for CIS or any other value no button is
	 * touched.
	 */
	private void setCheckedPortal(L1TVPortal currentPortal) {

		if (currentPortal == L1TVPortal.AT) {
			radioPortalAt.setChecked(true);
			radioPortalDe.setChecked(false);
			radioPortalInt.setChecked(false);

		} else if (currentPortal == L1TVPortal.DE) {
			radioPortalAt.setChecked(false);
			radioPortalDe.setChecked(true);
			radioPortalInt.setChecked(false);
		} else if (currentPortal == L1TVPortal.INT) {
			radioPortalAt.setChecked(false);
			radioPortalDe.setChecked(false);
			radioPortalInt.setChecked(true);
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// RadioGroup reports -1 when its selection is cleared, and nothing is saved in that case.
		if (checkedId == -1) {
			return;
		}
		switch (checkedId) {
		case R.id.radiobtn_portal_at:
			L1TVSharedSettings.savePortalUsed(getContext(), L1TVPortal.AT);
			break;
		case R.id.radiobtn_portal_de:
			L1TVSharedSettings.savePortalUsed(getContext(), L1TVPortal.DE);
			break;
		case R.id.radiobtn_portal_int:
			L1TVSharedSettings.savePortalUsed(getContext(), L1TVPortal.INT);
			break;
		}
	}

	@Override
	public void onDetach() {
		// The stored value is compared, not the buttons. For example, switching from AT to DE and
		// back to AT before closing saves AT again, so no notification is sent.
		if (mPortalObserable != null && L1TVSharedSettings.getPortalUsed(getContext()) != mPortalChosenBefore) {
			mPortalObserable.notifyPortalHasChanged();
		}

		super.onDetach();
	}
}
