package de.peltezo.lib.views;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.peltezo.lib.MeasurePointType;
import de.peltezo.lib.R;
import de.peltezo.lib.model.MeasurePoint;
import de.peltezo.lib.model.SampleConfiguration;
import de.peltezo.lib.model.tasks.ImageDownloadTask;
import de.peltezo.lib.services.PeltezoService;
import de.peltezo.lib.utils.IRLogger;

/**
 * Helps building {@link Dialog} / {@link DialogFragment}, which asks the User for participation.
 * 
 * Handles clicks on the Buttons accordingly
 * 
 **/
public class DialogBuilder implements View.OnClickListener {
	/** Logging tag */
	private static final String TAG = DialogBuilder.class.getCanonicalName();
	/** the Context of the Application */
	private Context context;

	/** the PeltezoService to send the MeasurePoints to */
	private PeltezoService peltezoService;

	/** the dialog, if we use one */
	private Dialog dialog;

	/** the DialogFragment, if we use one */
	private android.app.DialogFragment fragment;

	/** Configuration for the Dialogs */
	private SampleConfiguration config;

	public DialogBuilder() {
	};

	/**
	 * Constructs a DialogBuilder
	 * 
	 * @param pContext
	 *          the context of the application
	 * @param pPeltezoService
	 *          the service to send the answzer to
	 */
	private DialogBuilder(Context pContext, PeltezoService pPeltezoService) {
		context = pContext;
		peltezoService = pPeltezoService;
	}

	/**
	 * Creates an instance of a DialogBuilder
	 * 
	 * @param pContext
	 *          the context of the application
	 * @param pPeltezoService
	 *          the service to send the answzer to
	 */
	public static DialogBuilder create(Context pContext, PeltezoService pPeltezoService) {
		return new DialogBuilder(pContext, pPeltezoService);
	}

	/**
	 * Creates an Dialog from a SampleConfiguration
	 * 
	 * @param pConfig
	 *          the Configuration
	 * @return the Dialog
	 */
	public Dialog createAlertDialog(SampleConfiguration pConfig) {
		config = pConfig;

		dialog = new Dialog(context);
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(buildView(config, context, this));

		return dialog;
	}

	/**
	 * Creates a DialogFragment from this SampleConfiguration
	 * 
	 * @param pConfig
	 *          the Configuration
	 * @return the DialogFragment
	 */
	@TargetApi(11)
	public android.app.DialogFragment createAlertDialogFragment(SampleConfiguration pConfig) {
		config = pConfig;
		fragment = DialogFragment.newInstance(config, this);
		return fragment;
	}

	/**
	 * Builds the View of the Dialog
	 * 
	 * @param pConfig
	 *          the Configuration
	 * @param pContext
	 *          the Context of the Application
	 * @param pClickListener
	 *          the Listener to handle Clicks on the Buttons
	 * @return the View
	 */
	public static View buildView(SampleConfiguration pConfig, Context pContext, View.OnClickListener pClickListener) {
		LayoutInflater inflater = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View retView = inflater.inflate(R.layout.iamde_invitation_dialog, null);

		((TextView) retView.findViewById(R.id.invitationTitle)).setText(pConfig.getInvitationTitle());
		((TextView) retView.findViewById(R.id.invitationText)).setText(pConfig.getInvitationText());
		Button yesButton = (Button) retView.findViewById(R.id.participateButton);
		yesButton.setText(pConfig.getParticipateButtonText());
		yesButton.setOnClickListener(pClickListener);
		Button noButton = (Button) retView.findViewById(R.id.doNotParticipateButton);
		noButton.setText(pConfig.getDoNotParticipateButtonText());
		noButton.setOnClickListener(pClickListener);
		Button neverButton = (Button) retView.findViewById(R.id.neverParticipateButton);
		neverButton.setPaintFlags(neverButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		neverButton.setText(pConfig.getOptOutButtonText());
		neverButton.setOnClickListener(pClickListener);
		ImageView logo = (ImageView) retView.findViewById(R.id.customLogo);
		String logoURL = pConfig.getLogoURL();
		if (logoURL != null && !logoURL.equals("") && logo != null) {
			if (Build.VERSION.SDK_INT >= 11) {
				(new ImageDownloadTask(logo, pContext)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, logoURL);
			} else {
				(new ImageDownloadTask(logo, pContext)).execute(logoURL);
			}
		}

		return retView;
	}

	/** {@inheritDoc} **/
	@TargetApi(11)
	@Override
	public void onClick(View v) {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if (fragment != null) {
			fragment.dismiss();
			fragment = null;
		}

		// neverParticipate-Button for opting out
		MeasurePoint mp = null;
		if (v.getId() == R.id.neverParticipateButton) {
			mp = MeasurePoint.createByType(MeasurePointType.OPT_OUT, context);

		} else if (v.getId() == R.id.doNotParticipateButton) {
			// doNotParticipate - Button
			mp = MeasurePoint.createByType(MeasurePointType.DOES_NOT_PARTICIPATE, context);

		} else if (v.getId() == R.id.participateButton) {
			// doParticipate - Button
			mp = MeasurePoint.createByType(MeasurePointType.PARTICIPATE, context);

			String url = config.getSurveyUrl();

			IRLogger.logDebugMessage(TAG, "Opening url: " + url);
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			context.startActivity(i);
		}

		if (mp != null) {
			peltezoService.sendMeasurePoint(mp);
		}
	}

}
