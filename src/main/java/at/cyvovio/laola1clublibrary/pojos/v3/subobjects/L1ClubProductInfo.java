/*
 * Holds one product's catalogue data and lets it travel in a Parcel. The JSON constructor fills
 * the identifier, duration, description and image URL, and takes sku and productId from a nested
 * payment object. Price, currency and priceRepresentation stay unset until their setters are
 * called. Parcel writing and reading list the nine fields in the same order.
 */
package at.cyvovio.laola1clublibrary.pojos.v3.subobjects;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class L1ClubProductInfo implements Parcelable{

    private double price;
    private int duration;
    private String identifier;
    private String currency;
    private String description;
    private String sku;
    private String productId;
    private String imageUrl;
    private String priceRepresentation;

    private static final String VALUE = "value";
    private static final String CURRENCY = "currency";

    /**
     * jsonObject must not be null, as its opt methods are called directly. Missing keys give ""
     * for strings and 0 for duration.
     */
    public L1ClubProductInfo(JSONObject jsonObject) {

        identifier = jsonObject.optString("identifier");
        duration = jsonObject.optInt("duration");
        description = jsonObject.optString("description");
        imageUrl = jsonObject.optString("image");

        JSONObject payment = jsonObject.optJSONObject("payment");

        // Without a payment object, sku and productId stay null. A payment object that lacks those
        // keys gives empty strings, so callers may see either value.
        if (payment != null) {
            sku = payment.optString("sku");
            productId = payment.optString("productId");
        }

    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDuration() {
        return duration;
    }

    public String getSku() {
        return sku;
    }

    public String getProductId() {
        return productId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Only set from outside, for example to hold a formatted price text. It is null until then,
     * and that null is carried through a Parcel.
     */
    public void setPriceRepresentation(String priceRepresentation) {
        this.priceRepresentation = priceRepresentation;
    }

    public String getPriceRepresentation() {
        return priceRepresentation;
    }

    /**
     * Private, so a Parcel is read only through CREATOR. Each read must match writeToParcel in
     * type and position; swapping sku and productId here, for example, would swap their values
     * after a round trip.
     */
    private L1ClubProductInfo(Parcel in) {
        price = in.readDouble();
        duration = in.readInt();
        identifier = in.readString();
        currency = in.readString();
        description = in.readString();
        sku = in.readString();
        productId = in.readString();
        imageUrl = in.readString();
        priceRepresentation = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // price is 0.0 and currency null when no setter was called. writeString accepts null, and
        // readString then returns null on the other side.
        dest.writeDouble(price);
        dest.writeInt(duration);
        dest.writeString(identifier);
        dest.writeString(currency);
        dest.writeString(description);
        dest.writeString(sku);
        dest.writeString(productId);
        dest.writeString(imageUrl);
        dest.writeString(priceRepresentation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<L1ClubProductInfo> CREATOR = new Creator<L1ClubProductInfo>() {
        @Override
        public L1ClubProductInfo createFromParcel(Parcel in) {
            return new L1ClubProductInfo(in);
        }

        @Override
        public L1ClubProductInfo[] newArray(int size) {
            return new L1ClubProductInfo[size];
        }
    };
}
