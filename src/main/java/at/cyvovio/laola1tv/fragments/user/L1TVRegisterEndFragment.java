/*
 * Shows the closing screen of registration. An integer argument read in onCreate picks one of
 * three layouts, and unknown values fall back to the classic one. Once the view exists, the
 * template text in the title and body is filled with the user's name and email, and the upgrade
 * and finish buttons are wired to the hosting activity.
 */
package at.cyvovio.laola1tv.fragments.user;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.models.L1TVUserRegisterData;
import at.cyvovio.laola1tv.utils.L1TVUserHelper;

import butterknife.BindView;

public class L1TVRegisterEndFragment extends L1TVUserBaseFragment {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.text)
    TextView mText;
    @BindView(R.id.upgrade)
    Button mUpgrade;
    @BindView(R.id.finish)
    Button mFinish;

    /**
     * Set in onCreate, which a fragment runs before its view is created. The values 0, 1 and 2 map
     * to the classic, premium and cancelled-payment layouts, and any other value maps to classic.
     */
    private int mRegisterEndType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt returns 0 when the key is absent, so a missing argument gives the classic
        // layout.
        mRegisterEndType = getArguments().getInt("user_register_end_type");
    }

    @Override
    protected int getFragmentLayout() {
        switch (mRegisterEndType) {
            case 0:
                return R.layout.fragment_user_register_end_classic;
            case 1:
                return R.layout.fragment_user_register_end_premium;
            case 2:
                return R.layout.fragment_user_register_end_cancled_payment;
            default:
                return R.layout.fragment_user_register_end_classic;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserActivity.loadPaymentFragment(true);
            }
        });
        mFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 12 is handed to the activity before finish(), so it is in place when
                // the activity closes.
                mUserActivity.setActiviyResult(12);
                mUserActivity.finish();
            }
        });
        // Data held by the activity from the registration form takes priority, and the stored
        // helper values are used only when there is none.
        L1TVUserRegisterData userRegisterData = mUserActivity.getUserRegisterData();
        String userName = null, userEmail = null;
        if (userRegisterData != null) {
            userName = userRegisterData.getUsername();
            userEmail = userRegisterData.getEmail();
        } else {
            userName = L1TVUserHelper.getInstance(mUserActivity).getUserName();
            userEmail = L1TVUserHelper.getInstance(mUserActivity).getUserEmail();
        }
        // String.replace throws on a null replacement, so null values become empty strings.
        userName = userName == null ? "" : userName;
        userEmail = userEmail == null ? "" : userEmail;

        // The layout's title text holds the ###user### placeholder, and the result is parsed as
        // HTML so markup in the template renders.
        mTitle.setText(Html.fromHtml(mTitle.getText().toString().replace("###user###", userName)));
        // The email text stays plain text, with no HTML parsing.
        mText.setText(mText.getText().toString().replace("###email###", userEmail));
    }


}
