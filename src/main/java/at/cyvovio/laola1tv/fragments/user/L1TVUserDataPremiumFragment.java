/*
 * Premium tab of the account screen: it fetches the user's active memberships from the club API,
 * renders each one as an inflated row, and offers buttons to buy premium, manage the subscription
 * in the store, restore purchases and contact support. A restore only starts when the host
 * activity reports both billing checks as valid. The restore button is dimmed when they are not,
 * and brightened again once the activity signals that config is ready. The fragment listens for
 * restore results only between onResume and onPause; a finished restore either marks the user
 * premium and opens the premium welcome page, or shows a toast.
 */
package at.cyvovio.laola1tv.fragments.user;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.cyvovio.billing.listeners.L1OnIabRestoringListener;
import at.cyvovio.laola1clublibrary.api.L1ClubApiClient;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubActiveMembershipsData;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubMembership;
import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.billing.L1TVBillingController;
import at.cyvovio.laola1tv.consts.L1TVUser;
import at.cyvovio.laola1tv.fragments.user.listener.L1TVClubListener;
import at.cyvovio.laola1tv.observers.IL1TVConfigReadyObservable;
import at.cyvovio.laola1tv.observers.IL1TVConfigReadyObserver;
import at.cyvovio.laola1tv.utils.L1TVActivityHelper;
import at.cyvovio.laola1tv.utils.L1TVUserHelper;

import butterknife.BindView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class L1TVUserDataPremiumFragment
        extends L1TVUserBaseFragment
        implements L1OnIabRestoringListener, IL1TVConfigReadyObserver {

    @BindView(R.id.buy)
    Button mBuy;
    @BindView(R.id.manage)
    Button mManage;
    @BindView(R.id.restore)
    Button mRestore;
    @BindView(R.id.support)
    TextView mSupport;
    @BindView(R.id.subscriptionsContainer)
    View mSubscriptionsContainer;
    @BindView(R.id.subscriptions)
    LinearLayout mSubscriptionsListContainer;
    /**
     * Last list received from the server; it stays null until the first successful load, and a
     * success with null data keeps the previous list.
     */
    private List<L1ClubMembership> mMemberships;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_user_data_premium;
    }

    @Override
    public void onAttach(Context context) {
        // Registers for config-ready callbacks only when the host supports them; onDetach undoes
        // this.
        if (context instanceof IL1TVConfigReadyObservable) {
            ((IL1TVConfigReadyObservable) context).attachConfigReadyObserver(this);
        }
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        if (getContext() instanceof IL1TVConfigReadyObservable) {
            ((IL1TVConfigReadyObservable) getContext()).detachConfigReadyObserver(this);
        }
        super.onDetach();
    }

    @Override
    public void onConfigReady() {
        // The callback can arrive while no view is bound, so the button may still be null.
        if (mRestore != null) {
            mRestore.setAlpha(1.0f);
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadActiveMemberships();

        mBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L1TVActivityHelper.startUserAcivity(mUserActivity, L1TVUser.ENTRYPOINTS.PROMO_PREMIUM);
            }
        });

        mManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appPackageName = mUserActivity.getPackageName();
                try {
                    // Tries the store app first; if no activity handles the market scheme, the
                    // store web page opens instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    anfe.printStackTrace();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        mRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dimmed alpha is only visual, so the click checks both billing flags again
                // and does nothing if either fails. The spinner shown here is hidden in
                // onRestoringFinished.
                if (mUserActivity.isBillingControllerValid() &&
                        mUserActivity.isBillingSubscriptionsValid()) {
                    showProgress();
                    L1TVBillingController.getInstance(getContext()).restoreSubscriptions();
                }
            }
        });

        mSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L1TVActivityHelper.startFeedbackActivity(mUserActivity);
            }
        });

        // Dims the button while either billing check fails; onConfigReady sets it back to full
        // opacity.
        if (!mUserActivity.isBillingControllerValid()
                || !mUserActivity.isBillingSubscriptionsValid()) {
            mRestore.setAlpha(0.5f);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so restore callbacks reach this fragment only while
        // it is resumed.
        L1TVBillingController.getInstance(getContext()).addOnRestoringListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        L1TVBillingController.getInstance(getContext()).removeOnGoogleRestoringListener(this);
    }

    private void setSubscriptions() {

        // A null list leaves the rows as they were, and an empty list hides the whole section.
        // Otherwise all rows are rebuilt from scratch, so repeated loads do not duplicate them.
        if (mMemberships != null) {
            mSubscriptionsListContainer.removeAllViews();
            if (mMemberships.size() == 0) {
                mSubscriptionsContainer.setVisibility(View.GONE);
            } else {
                mSubscriptionsContainer.setVisibility(View.VISIBLE);
                for (L1ClubMembership membership : mMemberships) {
                    if (membership != null) {
                        View view = LayoutInflater.from(mUserActivity).inflate(R.layout.item_user_subscription, mSubscriptionsListContainer, false);
                        mSubscriptionsListContainer.addView(view);
                        SubscriptionViewHolder holder = new SubscriptionViewHolder(view);

                        holder.title.setText(membership.getDescription());
                        // Price and currency are joined with a space, e.g. 9.99 and EUR give "9.99
                        // EUR".
                        holder.costs.setText(membership.getPrice() + " " + membership.getCurrency());
                        if (membership.getTransaction() != null) {
                            holder.active.setText(getFormattedDate(membership.getTransaction().getPurchaseDate()));
                            String expiration = membership.getTransaction().getExpiration();
                            // The literal text "null" is treated like a missing expiration, which
                            // leaves the valid field with its layout default.
                            if (expiration != null && !expiration.equals("null")) {
                                holder.valid.setText(expiration);
                            }
                            holder.payment.setText(membership.getPaymentType());
                        }

                        // Picasso is only asked to load when there is a non-empty image URL.
                        if (membership.getImage() != null && membership.getImage().length() > 0) {
                            Picasso.with(mUserActivity).load(membership.getImage()).into(holder.image);
                        }
                    }
                }
            }
        }
    }

    private void loadActiveMemberships() {
        showProgress();
        // The spinner stays visible until one of the two callbacks runs.
        L1ClubApiClient.getInstance(mUserActivity).getV3Functions().getActiveMemberships(new L1TVClubListener<L1ClubActiveMembershipsData>() {
            @Override
            public void onSuccess(L1ClubActiveMembershipsData l1ClubActiveMembershipData) {
                if (l1ClubActiveMembershipData != null) {
                    mMemberships = l1ClubActiveMembershipData.getActiveMemberships();
                }
                setSubscriptions();
                hideProgress();
            }

            @Override
            public void onError(String[] errorMessages, int errorDisplayType) {
                hideProgress();
                mUserActivity.createErrorDialog(errorMessages);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Matches on the result code, not the request code; the parent fragment forwards every
        // result here.
        if (resultCode == 12) {
            loadActiveMemberships();
        }
    }

    @Override
    public void onRestoringFinished(List<String> restoredProducts) {
        hideProgress();

        // Any non-empty list counts as success, whatever products it holds.
        if (restoredProducts.size() > 0) {
            L1TVUserHelper.getInstance(getContext()).setUserPremium(true);
            L1TVActivityHelper.startUserAcivity(mUserActivity, L1TVUser.ENTRYPOINTS.WELCOME_PAGE_PREMIUM);
        } else {
            Toast.makeText(getContext(), "Restoring failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds the child views of one subscription row, looked up once when the row is inflated;
     * costs is bound to the price view.
     */
    private class SubscriptionViewHolder {
        public View view;

        public TextView title;
        public TextView active;
        public TextView costs;
        public TextView valid;
        public TextView payment;
        public ImageView image;

        public SubscriptionViewHolder(View view) {
            this.view = view;

            title = (TextView) view.findViewById(R.id.title);
            active = (TextView) view.findViewById(R.id.active);
            costs = (TextView) view.findViewById(R.id.price);
            valid = (TextView) view.findViewById(R.id.valid);
            payment = (TextView) view.findViewById(R.id.payment);
            image = (ImageView) view.findViewById(R.id.image);
        }

    }
}
