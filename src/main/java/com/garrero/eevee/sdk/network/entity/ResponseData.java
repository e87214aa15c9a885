/*
 * Holds eight fields describing a purchase result. The constructor fills them by position, and
 * plain getters and setters read or replace them with no conversion or checks. Several names match
 * RequestData fields (order_desc, transaction_id, source_product_id, product_desc,
 * product_quantity), while pay_status, order_id and buy_time appear only here.
 */
package com.garrero.eevee.sdk.network.entity;

public class ResponseData {
    /**
     * Parameters are assigned in the same order as the field declarations, and any of them may be
     * null because every type is boxed.
     */
    public ResponseData(Integer pay_status, String order_id, String order_desc, Long buy_time, String transaction_id, String source_product_id, String product_desc, Integer product_quantity) {
        this.pay_status = pay_status;
        this.order_id = order_id;
        this.order_desc = order_desc;
        this.buy_time = buy_time;
        this.transaction_id = transaction_id;
        this.source_product_id = source_product_id;
        this.product_desc = product_desc;
        this.product_quantity = product_quantity;
    }

    private Integer pay_status;
    private String order_id;
    private String order_desc;
    /**
     * Stored as a Long with no unit conversion, so getBuy_time returns exactly what was passed in.
     */
    private Long buy_time;
    private String transaction_id;
    private String source_product_id;
    private String product_desc;
    private Integer product_quantity;

    /**
     * The accessors below read and write fields directly, so changing a value after construction
     * affects every holder of this instance.
     */
    public Integer getPay_status() {
        return pay_status;
    }

    public void setPay_status(Integer pay_status) {
        this.pay_status = pay_status;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_desc() {
        return order_desc;
    }

    public void setOrder_desc(String order_desc) {
        this.order_desc = order_desc;
    }

    public Long getBuy_time() {
        return buy_time;
    }

    public void setBuy_time(Long buy_time) {
        this.buy_time = buy_time;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getSource_product_id() {
        return source_product_id;
    }

    public void setSource_product_id(String source_product_id) {
        this.source_product_id = source_product_id;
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
}
