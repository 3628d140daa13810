package at.cyvovio.billing.utilgoogle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store details of one product (SKU): title, description and price.
 */
public class BillingData {
    private final String itemType;
    private final String sku;
    private final String title;
    private final String description;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    public BillingData(String itemType, String json) throws JSONException {
        this.itemType = itemType;
        JSONObject object = new JSONObject(json);
        this.sku = object.getString("productId");
        this.title = object.optString("title");
        this.description = object.optString("description");
        this.price = object.optString("price");
        this.priceAmountMicros = object.optLong("price_amount_micros");
        this.priceCurrencyCode = object.optString("price_currency_code");
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
