/*
 * Shows one swipeable page per purchasable product and forwards each page's buy, restore and
 * cancel clicks to the callback given at construction. setData swaps the product list and tells
 * the pager to refresh. Until then the count is zero, so instantiateItem never reads a null list.
 * Each page's root view doubles as its key object, which is why destroyItem removes it directly
 * and isViewFromObject compares by identity.
 */
package at.cyvovio.laola1tv.fragments.user.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.laola1clublibrary.pojos.v3.subobjects.L1ClubProductInfo;
import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.fragments.user.listener.L1ClubPaymentCallback;

import com.squareup.picasso.Picasso;

import java.util.List;

public class L1TVPaymentAdapter extends PagerAdapter {
    private List<L1ClubProductInfo> mProducts;
    private L1ClubPaymentCallback mCallback;
    private Context mContext;

    public L1TVPaymentAdapter(final Context context, L1ClubPaymentCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    public void setData(List<L1ClubProductInfo> products) {
        mProducts = products;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final L1ClubProductInfo info = mProducts.get(position);
        View root = LayoutInflater.from(mContext).inflate(R.layout.item_user_payment, null);
        TextView title = (TextView) root.findViewById(R.id.title);
        ImageView image = (ImageView) root.findViewById(R.id.image);
        Button buy = (Button) root.findViewById(R.id.buy);
        Button restore = (Button) root.findViewById(R.id.restore);
        View cancel = root.findViewById(R.id.cancel);

        // The product travels on the buy button's tag and is read back in the click handler, so
        // the listener needs no captured position.
        buy.setTag(info);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                L1ClubProductInfo productInfo = (L1ClubProductInfo) view.getTag();
                mCallback.onBuyClicked(productInfo);
            }
        });
        restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallback.onRestorClicked();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onCancelClicked();
            }
        });

        Picasso.with(mContext).load(info.getImageUrl()).into(image);
        title.setText(info.getDescription());

        // The label is the price, a slash and the duration in months; for example, a price
        // representation of 4.99 and a duration of 12 give "4.99 / 12 Monate".
        buy.setText(info.getPriceRepresentation() + " / " + info.getDuration() + " Monate");

        container.addView(root);

        return root;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list counts as no pages, which keeps the pager from asking for any item.
        return mProducts != null ? mProducts.size():0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
