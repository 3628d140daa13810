package at.cyvovio.laola1clublibrary.pojos.v3.data;

public class L1ClubRestorableAmazonProduct {
    private String productIdentifier;
    private String receiptId;
    private String userId;

    public L1ClubRestorableAmazonProduct(String productIdentifier, String receiptId, String userId){
        this.productIdentifier = productIdentifier;
        this.receiptId = receiptId;
        this.userId = userId;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getUserId() {
        return userId;
    }
}
