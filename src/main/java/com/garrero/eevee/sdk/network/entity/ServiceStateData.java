/*
 * Describes a service state as eight strings: a pay state, an error code and error info, plus an
 * optional verify code, order number, purchase token, skuID and goodsID. The three shorter
 * constructors fill the unused fields with null and delegate to the eight-argument one. The nested
 * Builder requires the first three values and passes the rest through, as null if they were never
 * set. Every field stays mutable through its setter.
 */
package com.garrero.eevee.sdk.network.entity;

import androidx.annotation.NonNull;

public class ServiceStateData  {

    private String PayState;
    private String ErrorCode;
    private String ErrorInfo;
    private String VerifyCode;
    private String PayOrderNum;
    private String PurchaseToken;
    private String SkuID;
    private String GoodsID;

    /**
     * Takes only the three required values, so the other five fields end up null.
     */
    public ServiceStateData(String payState, String errorCode, String errorInfo) {
        this(payState, errorCode, errorInfo, null, null,null,null,null);
    }

    /**
     * Adds only verifyCode, so order number, purchase token, skuID and goodsID stay null.
     */
    public ServiceStateData(String payState, String errorCode, String errorInfo, String verifyCode) {
        this(payState, errorCode, errorInfo, verifyCode, null,null,null,null);
    }

    /**
     * This order-related overload passes null as verifyCode in the fourth slot of the full
     * constructor. Every parameter is a String, so a seven-argument call lands here while an
     * eight-argument call expects verifyCode fourth. Inserting or dropping one argument therefore
     * shifts every value after it.
     */
    public ServiceStateData(String payState, String errorCode, String errorInfo, String payOrderNum, String purchaseToken, String skuID, String goodsID) {
        this(payState, errorCode, errorInfo, null, payOrderNum, purchaseToken, skuID, goodsID);
    }


    /**
     * Full constructor, which every other constructor and the Builder call to set the fields.
     */
    public ServiceStateData(String payState, String errorCode, String errorInfo, String verifyCode, String payOrderNum, String purchaseToken, String skuID, String goodsID) {
        PayState = payState;
        ErrorCode = errorCode;
        ErrorInfo = errorInfo;
        VerifyCode = verifyCode;
        PayOrderNum = payOrderNum;
        PurchaseToken = purchaseToken;
        SkuID = skuID;
        GoodsID = goodsID;
    }

    public String getPayState() {
        return PayState;
    }

    public void setPayState(String payState) {
        PayState = payState;
    }

    public String getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(String errorCode) {
        ErrorCode = errorCode;
    }

    public String getErrorInfo() {
        return ErrorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        ErrorInfo = errorInfo;
    }

    public String getVerifyCode() {
        return VerifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        VerifyCode = verifyCode;
    }

    public String getPayOrderNum() {
        return PayOrderNum;
    }

    public void setPayOrderNum(String payOrderNum) {
        PayOrderNum = payOrderNum;
    }

    public String getPurchaseToken() {
        return PurchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        PurchaseToken = purchaseToken;
    }

    public String getSkuID() {
        return SkuID;
    }

    public void setSkuID(String skuID) {
        SkuID = skuID;
    }

    public String getGoodsID() {
        return GoodsID;
    }

    public void setGoodsID(String goodsID) {
        GoodsID = goodsID;
    }

    /**
     * The Builder constructor is private, so this is the only way to get a Builder from outside
     * the class.
     */
    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String payState;
        private String errorCode;
        private String errorInfo;
        private String verifyCode;
        private String payOrderNum;
        private String purchaseToken;
        private String skuID;
        private String goodsID;

        private Builder() {
        }

        /**
         * Each setter overwrites any earlier value and returns this for chaining.
         */
        @NonNull
        public Builder setPayState(@NonNull String payState) {
            this.payState = payState;
            return this;
        }

        @NonNull
        public Builder setErrorCode(@NonNull String errorCode) {
            this.errorCode=errorCode;
            return this;
        }

        @NonNull
        public Builder setErrorInfo(@NonNull String errorInfo) {
            this.errorInfo=errorInfo;
            return this;
        }

        @NonNull
        public Builder setVerifyCode(@NonNull String verifyCode) {
            this.verifyCode=verifyCode;
            return this;
        }

        @NonNull
        public Builder setPayOrderNum(@NonNull String payOrderNum) {
            this.payOrderNum=payOrderNum;
            return this;
        }

        @NonNull
        public Builder setPurchaseToken(@NonNull String purchaseToken) {
            this.purchaseToken=purchaseToken;
            return this;
        }

        @NonNull
        public Builder setSkuID(@NonNull String skuID) {
            this.skuID=skuID;
            return this;
        }

        @NonNull
        public Builder setGoodsID(@NonNull String goodsID) {
            this.goodsID=goodsID;
            return this;
        }

        @NonNull
        public ServiceStateData build() {
            // The required fields are checked in the order payState, errorCode, errorInfo, and the
            // first missing one decides the exception message. The optional fields are not
            // checked. Calling build again on the same Builder produces another independent
            // instance holding the Builder's current values.
            if (payState==null) {
                throw new IllegalArgumentException("payState must be set");
            }
            if (errorCode==null) {
                throw new IllegalArgumentException("errorCode must be set");
            }
            if (errorInfo==null) {
                throw new IllegalArgumentException("errorInfo must be set");
            }
            return new ServiceStateData(payState, errorCode, errorInfo, verifyCode, payOrderNum, purchaseToken, skuID,goodsID);
        }
    }
}
