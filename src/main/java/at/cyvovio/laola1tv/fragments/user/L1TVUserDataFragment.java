/*
 * Hosts the user's account screen: a header with the user name and a premium or classic badge,
 * above a ViewPager with a profile tab and a premium tab. The two child fragments and their
 * adapter are built in onCreate, after onAttach has set mUserActivity, and the pager is wired to
 * that adapter each time the view is created. User data is read from L1TVUserHelper into two
 * fields that fillHeader then renders, and every activity result is passed down to both tabs.
 */
package at.cyvovio.laola1tv.fragments.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.fragments.user.adapters.L1TVUserDataAdapter;
import at.cyvovio.laola1tv.utils.L1TVUserHelper;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

public class L1TVUserDataFragment
        extends L1TVUserBaseFragment {

    @BindView(R.id.username)
    TextView mUsername;

    @BindView(R.id.user_type)
    TextView mUserType;

    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    private L1TVUserDataAdapter mAdapter;
    private List<L1TVUserBaseFragment> mFragments;
    private L1TVUserDataProfilFragment mProfilFragment;
    private L1TVUserDataPremiumFragment mPremiumFragment;

    private boolean mIsPremium;
    private String mUsernameString;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_user_data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, not onViewCreated, so the child instances are made once per fragment
        // instance and not on every view re-creation.
        createFragments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewPager.setAdapter(mAdapter);

        getUserInfos();

        fillHeader();
    }

    private void createFragments() {
        mFragments = new ArrayList<>();
        mProfilFragment = new L1TVUserDataProfilFragment();
        mPremiumFragment = new L1TVUserDataPremiumFragment();

        mFragments.add(mProfilFragment);
        mFragments.add(mPremiumFragment);

        mAdapter = new L1TVUserDataAdapter(getChildFragmentManager(), mUserActivity, mFragments);
    }

    private void getUserInfos() {
        mIsPremium = L1TVUserHelper.getInstance(mUserActivity).isUserPremium();
        mUsernameString = L1TVUserHelper.getInstance(mUserActivity).getUserName();
    }

    private void fillHeader() {
        int userTextId = mIsPremium ? R.string.user_premium : R.string.user_classic;
        int userColorId = mIsPremium ? R.color.l1tv_premium : R.color.l1tv_classic;

        mUsername.setText(mUsernameString);
        mUserType.setText(userTextId);
        mUserType.setTextColor(mUserActivity.getResources().getColor(userColorId));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 10 re-reads the premium state and user name, then redraws the header.
        if (requestCode == 10) {
            getUserInfos();
            fillHeader();
        }

        // Every result, code 10 included, is also forwarded to each tab; the premium tab uses this
        // to reload memberships on result code 12.
        if (mFragments != null) {
            for (Fragment fragment : mFragments) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

}
