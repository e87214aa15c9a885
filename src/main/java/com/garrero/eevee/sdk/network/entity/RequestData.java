/*
 * Holds the fields of a purchase request, which are set through an eighteen-argument constructor
 * or through individual setters. The nested Builder takes only five identifiers, checks that each
 * one has been supplied, and maps them onto the request, while build gives every other field a
 * fixed literal. All fields stay mutable after construction, and the getters return them
 * unchanged.
 */
package com.garrero.eevee.sdk.network.entity;

import androidx.annotation.NonNull;

public class RequestData {
    /**
     * Arguments are stored by position in declaration order. Several neighbouring parameters share
     * a type (buyer_from, buyer_id and buyer_desc are all String), so reordering them compiles but
     * stores values under the wrong fields.
     */
    public RequestData(Boolean test,
                       String receipt,
                       Integer platform,
                       Integer source,
                       Integer buyer_type,
                       String buyer_from,
                       String buyer_id,
                       String buyer_desc,
                       String source_product_id,
                       String product_id,
                       String product_desc,
                       Integer product_quantity,
                       String transaction_id,
                       String order_desc,
                       Integer currency,
                       Double amount,
                       Integer user_from,
                       Integer user_id) {
        this.test = test;
        this.receipt = receipt;
        this.platform = platform;
        this.source = source;
        this.buyer_type = buyer_type;
        this.buyer_from = buyer_from;
        this.buyer_id = buyer_id;
        this.buyer_desc = buyer_desc;
        this.source_product_id = source_product_id;
        this.product_id = product_id;
        this.product_desc = product_desc;
        this.product_quantity = product_quantity;
        this.transaction_id = transaction_id;
        this.order_desc = order_desc;
        this.currency = currency;
        this.amount = amount;
        this.user_from = user_from;
        this.user_id = user_id;
    }

    /**
     * Boxed types let every field be null, and no validation happens here or in the setters.
     */
    private Boolean test;
    private String receipt;
    private Integer platform;
    private Integer source;
    private Integer buyer_type;
    private String buyer_from;
    private String buyer_id;
    private String buyer_desc;
    private String source_product_id;
    private String product_id;
    private String product_desc;
    private Integer product_quantity;
    private String transaction_id;
    private String order_desc;
    private Integer currency;
    private Double amount;
    private Integer user_from;
    private Integer user_id;

    /**
     * The accessors below read and write fields directly, so values set after build replace the
     * literals that the Builder filled in.
     */
    public Boolean getTest() {
        return test;
    }

    public void setTest(Boolean test) {
        this.test = test;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public Integer getPlatform() {
        return platform;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public Integer getBuyer_type() {
        return buyer_type;
    }

    public void setBuyer_type(Integer buyer_type) {
        this.buyer_type = buyer_type;
    }

    public String getBuyer_from() {
        return buyer_from;
    }

    public void setBuyer_from(String buyer_from) {
        this.buyer_from = buyer_from;
    }

    public String getBuyer_id() {
        return buyer_id;
    }

    public void setBuyer_id(String buyer_id) {
        this.buyer_id = buyer_id;
    }

    public String getBuyer_desc() {
        return buyer_desc;
    }

    public void setBuyer_desc(String buyer_desc) {
        this.buyer_desc = buyer_desc;
    }

    public String getSource_product_id() {
        return source_product_id;
    }

    public void setSource_product_id(String source_product_id) {
        this.source_product_id = source_product_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public Integer getProduct_quantity() {
        return product_quantity;
    }

    public void setProduct_quantity(Integer product_quantity) {
        this.product_quantity = product_quantity;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getOrder_desc() {
        return order_desc;
    }

    public void setOrder_desc(String order_desc) {
        this.order_desc = order_desc;
    }

    public Integer getCurrency() {
        return currency;
    }

    public void setCurrency(Integer currency) {
        this.currency = currency;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Integer getUser_from() {
        return user_from;
    }

    public void setUser_from(Integer user_from) {
        this.user_from = user_from;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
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
        private String skuId;
        private String purchaseToken;
        private String orderId;
        private String productId;
        private String userId;

        private Builder() {
        }

        /**
         * Each setter overwrites the previous value and returns this. Calls can therefore be
         * chained in any order, and a repeated call keeps the last value.
         */
        @NonNull
        public Builder setSkuId(@NonNull String skuId) {
            this.skuId = skuId;
            return this;
        }

        @NonNull
        public Builder setPurchaseToken(@NonNull String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        @NonNull
        public Builder setOrderId(@NonNull String orderId) {
            this.orderId = orderId;
            return this;
        }

        @NonNull
        public Builder setProductId(@NonNull String productId) {
            this.productId = productId;
            return this;
        }

        @NonNull
        public Builder setUserId(@NonNull String userId) {
            this.userId = userId;
            return this;
        }

        @NonNull
        public RequestData build() {
            // The checks run in a fixed order and stop at the first missing value. If both orderId
            // and userId are unset, the exception message names only the Order Id.
            if (skuId==null) {
                throw new IllegalArgumentException("Sku Id must be set");
            }
            if (purchaseToken==null) {
                throw new IllegalArgumentException("Purchase Token must be set");
            }
            if (orderId==null) {
                throw new IllegalArgumentException("Order Id must be set");
            }
            if (productId==null) {
                throw new IllegalArgumentException("Product Id must be set");
            }
            if(userId==null){
                throw new IllegalArgumentException("User Id must be set");
            }
            // Builder values map as follows: purchaseToken becomes receipt, userId becomes
            // buyer_id, skuId becomes source_product_id, productId fills both product_id and
            // product_desc, and orderId becomes transaction_id. Every other argument is a fixed
            // literal, including test false, quantity 1, amount 23.0 and user_id 123456, so none
            // of these can be changed through the Builder, only through setters on the built
            // object.
            return new RequestData(
                    false, purchaseToken, 2, 2, 1, "1", userId, "Buyer Description", skuId, productId, productId, 1,
                    orderId, "order_id", 2, 23.0, 1, 123456);
        }
    }
}
