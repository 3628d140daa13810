/*
 * Holds the product families in a single lazily created instance, as a list in their given order
 * plus a map keyed by family name. It can collect every product SKU across the families. It can
 * also swap a list of families for the stored families that have the same names. Both lookups give
 * empty results until setProductFamilies has been called.
 */
package at.cyvovio.laola1tv.providers;

import at.cyvovio.laola1clublibrary.pojos.v3.subobjects.L1ClubProductFamily;
import at.cyvovio.laola1clublibrary.pojos.v3.subobjects.L1ClubProductInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class L1TVBillingDataProvider
{
    private static L1TVBillingDataProvider mBillingDataProvider = null;

    public static L1TVBillingDataProvider getInstance()
    {
        if (mBillingDataProvider == null)
        {
            mBillingDataProvider = new L1TVBillingDataProvider();
        }
        return mBillingDataProvider;
    }

    private List<L1ClubProductFamily> mProductFamilies;
    /**
     * Built together with mProductFamilies; if two families share a name, the later one replaces
     * the earlier one here while the list keeps both.
     */
    private Map<String, L1ClubProductFamily> mProductFamilyMap;

    public void setProductFamilies(List<L1ClubProductFamily> pProductFamilies)
    {
        mProductFamilyMap = new HashMap<>();
        for(L1ClubProductFamily myFamily : pProductFamilies)
        {
            mProductFamilyMap.put(myFamily.getName(), myFamily);
        }

        // The list is copied, so later changes to the caller's list are not seen here.
        mProductFamilies = new ArrayList<>(pProductFamilies);
    }

    public List<L1ClubProductFamily> getProductFamilies()
    {
        // Returns null before any families have been set.
        return mProductFamilies;
    }

    public List<String> getSkusFromProductFamilies()
    {
        List<String> mySkus = new ArrayList<>();
        // With no families set, the result is an empty list rather than null.
        if (mProductFamilies != null)
        {
            for (L1ClubProductFamily myFamily : mProductFamilies)
            {
                List<L1ClubProductInfo> myInfos = myFamily.getProducts();
                for (L1ClubProductInfo myInfo : myInfos)
                {
                    // The SKUs are gathered family by family in list order, and duplicate SKUs are
                    // kept.
                    mySkus.add(myInfo.getSku());
                }
            }
        }
        return mySkus;
    }

    /**
     * Maps each given family, by name, to the stored family of that name and keeps the input
     * order. Example: given [A, X] where only A is stored, the result is [stored A, null]. An
     * empty list comes back when nothing has been set.
     */
    public List<L1ClubProductFamily> getUpdatedProductFamilies(List<L1ClubProductFamily> pProductFamilies)
    {
        List<L1ClubProductFamily> myFamilies = new ArrayList<>();
        if (mProductFamilies != null)
        {
            for (L1ClubProductFamily myFamily : pProductFamilies)
            {
                myFamilies.add(mProductFamilyMap.get(myFamily.getName()));
            }
        }
        return myFamilies;
    }
}
