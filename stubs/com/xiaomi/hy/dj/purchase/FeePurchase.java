/* Stand-in for the Xiaomi game SDK: see HyDJ. A purchase of a given amount, in fen. */
package com.xiaomi.hy.dj.purchase;

public class FeePurchase {
    private String cpOrderId;
    private String feeValue;
    private String displayName;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getFeeValue() {
        return feeValue;
    }

    public void setFeeValue(String feeValue) {
        this.feeValue = feeValue;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
