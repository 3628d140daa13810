/*
 * Extends the web view fragment with a Switch from its own layout. Text, checked state and
 * listener can be set before the view exists. They are kept in fields, applied in onCreateView and
 * also applied at once whenever the switch already exists. Setting the checked state from code
 * never triggers the listener, so only user toggles reach it.
 */
package at.cyvovio.laola1tv.fragments.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.fragments.L1TVWebViewFragment;

public class L1TVWebviewWithSwitchFragment extends L1TVWebViewFragment {

    private Switch switcher;

    private String switchText;
    private boolean switchChecked;

    private CompoundButton.OnCheckedChangeListener switchListener;

    public static L1TVWebviewWithSwitchFragment newInstance(String url) {
        return newInstance(url, false);
    }

    /**
     * Has its own factory so the result is this subclass, and uses the inherited createArguments
     * so the argument keys match.
     */
    public static L1TVWebviewWithSwitchFragment newInstance(String url, boolean startNewLinkInBrowser) {
        L1TVWebviewWithSwitchFragment l1TVWebViewFragment = new L1TVWebviewWithSwitchFragment();
        Bundle args = L1TVWebviewWithSwitchFragment.createArguments(url, startNewLinkInBrowser);
        l1TVWebViewFragment.setArguments(args);
        return l1TVWebViewFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        switcher = v.findViewById(R.id.switcher);

        // All three stored values are applied to the new switch; setSwitchChecked afterwards
        // detaches and re-attaches the listener once more.
        setSwitchListener(switchListener);
        setSwitchText(switchText);
        setSwitchChecked(switchChecked);

        return v;
    }

    public void setSwitchText(String switchText) {
        this.switchText = switchText;
        if (switcher != null) switcher.setText(switchText);
    }

    /**
     * The listener is detached during setChecked, so programmatic changes never reach it.
     */
    public void setSwitchChecked(boolean switchChecked) {
        this.switchChecked = switchChecked;
        if (switcher != null) {
            switcher.setOnCheckedChangeListener(null);
            switcher.setChecked(switchChecked);
            switcher.setOnCheckedChangeListener(switchListener);
        }
    }

    /**
     * Passing null removes the listener; the stored value is also the one setSwitchChecked
     * re-attaches.
     */
    public void setSwitchListener(CompoundButton.OnCheckedChangeListener switchListener) {
        this.switchListener = switchListener;
        if (switcher != null) {
            this.switcher.setOnCheckedChangeListener(switchListener);
        }
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_webview_with_switch;
    }
}
