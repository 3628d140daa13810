/*
 * Builds product families from a JSON object whose keys are family names and whose values are
 * product arrays. Each array is handed to L1ClubProductFamily, after the superclass constructor
 * has read the failure fields.
 */
package at.cyvovio.laola1clublibrary.pojos.v3.data;

import at.cyvovio.laola1clublibrary.pojos.v3.subobjects.L1ClubProductFamily;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class L1ClubPurchaseableProductsData extends L1ClubAbsFailData {

    /**
     * Stays empty when the input is null or holds no keys, so it is never null.
     */
    ArrayList<L1ClubProductFamily> productFamilies = new ArrayList<>();

    public L1ClubPurchaseableProductsData(JSONObject jsonObject) {

        super(jsonObject);

        if (jsonObject != null) {

            // Families are added in the order the key iterator yields them, and org.json does not
            // tie that order to the source text.
            Iterator<String> familyNames = jsonObject.keys();

            while (familyNames.hasNext()) {

                String familyName = familyNames.next();

                try {

                    JSONArray sp = jsonObject.getJSONArray(familyName);

                    L1ClubProductFamily productFamily = new L1ClubProductFamily(familyName, sp);

                    productFamilies.add(productFamily);

                } catch (JSONException e) {
                    // A key whose value is not an array throws here, so that family is skipped and
                    // the remaining keys are still parsed.
                    e.printStackTrace();
                }

            }
        }
    }

    public ArrayList<L1ClubProductFamily> getProductFamilies() {
        return productFamilies;
    }
}
