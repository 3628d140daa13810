/*
 * Groups products under a family name and is built either from a JSON array or from a Parcel.
 * writeToParcel and the Parcel constructor must handle the name first and the product list second,
 * or a round trip misreads the data.
 */
package at.cyvovio.laola1clublibrary.pojos.v3.subobjects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class L1ClubProductFamily implements Parcelable {

    /**
     * Initialised at declaration because the Parcel constructor fills this list in place rather
     * than creating one.
     */
    private ArrayList<L1ClubProductInfo> products = new ArrayList<>();
    private String name;

    /**
     * jsonArray must not be null, since its length is read directly. Entries that are not JSON
     * objects, such as a number or null, are skipped, so products can be shorter than the array.
     */
    public L1ClubProductFamily(String name, JSONArray jsonArray) {

        this.name = name;

        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject temp = jsonArray.optJSONObject(i);

            if (temp != null) {
                products.add(new L1ClubProductInfo(temp));
            }
        }
    }

    public void addProduct(L1ClubProductInfo l1ClubProductInfo) {
        products.add(l1ClubProductInfo);
    }

    /**
     * Returns the live list, so changes made by the caller alter this family.
     */
    public ArrayList<L1ClubProductInfo> getProducts() {
        return products;
    }

    public String getName() {
        return name;
    }

    public L1ClubProductFamily(Parcel in) {
        name = in.readString();
        // readTypedList rebuilds each entry through L1ClubProductInfo.CREATOR, in the order
        // writeTypedList wrote them.
        in.readTypedList(products, L1ClubProductInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(products);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<L1ClubProductFamily> CREATOR = new Creator<L1ClubProductFamily>() {
        @Override
        public L1ClubProductFamily createFromParcel(Parcel in) {
            return new L1ClubProductFamily(in);
        }

        @Override
        public L1ClubProductFamily[] newArray(int size) {
            return new L1ClubProductFamily[size];
        }
    };
}
