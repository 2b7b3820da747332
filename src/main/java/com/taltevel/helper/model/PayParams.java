/*
 * Holds one payment request: six strings fixed at construction, plus notifyUrl and payChannel,
 * which can be set later. toString prints every field.
 */
package com.taltevel.helper.model;

/**
 * What the game asks to pay: the amount, its own order information (attach) and the product.
 */
public class PayParams {
    /**
     * The amount is kept as text, and nothing here checks its format.
     */
    private final String amount;
    private final String attach;
    private final String productName;
    private final String productId;
    private final String productDesc;
    private final String goodsNum;
    /**
     * notifyUrl stays null and payChannel stays 0 until their setters run.
     */
    private String notifyUrl;
    private int payChannel;

    public PayParams(String amount, String attach, String productName, String productId,
                     String productDesc, String goodsNum) {
        this.amount = amount;
        this.attach = attach;
        this.productName = productName;
        this.productId = productId;
        this.productDesc = productDesc;
        this.goodsNum = goodsNum;
    }

    public String getAmount() {
        return amount;
    }

    public String getAttach() {
        return attach;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    /**
     * Prints all eight fields, including unset ones; a fresh object shows notifyUrl=null and
     * payChannel=0.
     */
    @Override
    public String toString() {
        return "PayParams [amount=" + amount + ", attach=" + attach + ", productName=" + productName
                + ", productId=" + productId + ", productDesc=" + productDesc + ", goodsNum=" + goodsNum
                + ", notifyUrl=" + notifyUrl + ", payChannel=" + payChannel + "]";
    }
}
