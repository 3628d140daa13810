package de.peltezo.lib.views;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import de.peltezo.lib.model.SampleConfiguration;

/**
 * The invitation dialog as a fragment (API 11 and up). Its view is the one
 * {@link DialogBuilder#buildView} builds; the DialogBuilder handles the clicks on its buttons.
 */
@TargetApi(11)
public class DialogFragment extends android.app.DialogFragment {

    private SampleConfiguration config;
    private DialogBuilder builder;

    public DialogFragment() {
    }

    /**
     * Creates the dialog fragment for the given configuration; clicks go to the builder.
     */
    public static android.app.DialogFragment newInstance(SampleConfiguration config, DialogBuilder builder) {
        DialogFragment fragment = new DialogFragment();
        fragment.config = config;
        fragment.builder = builder;
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the configuration and the builder are kept across configuration changes
        setRetainInstance(true);
        setCancelable(false);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (config == null || builder == null) {
            // restored without its configuration: nothing to show
            dismissAllowingStateLoss();
            return null;
        }
        return DialogBuilder.buildView(config, getActivity(), builder);
    }

    @Override
    public void onDestroyView() {
        // keeps the retained dialog from being dismissed on rotation
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
