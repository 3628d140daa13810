/*
 * Plain holder for three strings about a purchase to restore: a product identifier, the purchase
 * JSON and its signature. Each can be replaced later through a setter.
 */
package at.cyvovio.laola1clublibrary.pojos.v3.data;

public class L1ClubRestorableGoogleProduct {
    private String productIdentifier;
    private String purchaseJson;
    private String signature;

    /**
     * Values are stored as given, with no checks, so any of them may be null.
     */
    public L1ClubRestorableGoogleProduct(String productIdentifier, String purchaseJson, String signature){
        this.productIdentifier = productIdentifier;
        this.purchaseJson = purchaseJson;
        this.signature = signature;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public String getPurchaseJson() {
        return purchaseJson;
    }

    public void setPurchaseJson(String purchaseJson) {
        this.purchaseJson = purchaseJson;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
