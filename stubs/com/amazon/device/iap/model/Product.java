/*
 * Stand-in for the Amazon In-App Purchasing API (not served; not the real SDK): only what the billing
 * code calls. Its store takes no payment: purchases fail, and the user owns nothing.
 */
package com.amazon.device.iap.model;

public final class Product {
    private final String sku;
    private final String productType;
    private final String title;
    private final String description;
    private final String price;

    public Product(String sku, String productType, String title, String description, String price) {
        this.sku = sku;
        this.productType = productType;
        this.title = title;
        this.description = description;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getProductType() {
        return productType;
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
}
