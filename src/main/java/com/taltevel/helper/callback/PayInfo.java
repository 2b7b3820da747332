/*
 * Carries one payment request or result: amount, attach data, product id and name, order id and
 * goods count, all as strings. It is Parcelable so it can be passed between Android components.
 * toJSONString renders it as JSON and logs it.
 */
package com.taltevel.helper.callback;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevel.helper.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfo implements Parcelable {
	/**
	 * Any field a constructor does not set stays null.
	 */
	private String	amount;
	private String	attach;
	private String	productId;
	private String	productName;
	/**
	* 道具数量
	*/
	private String 	goodsNum;
	/**
	 * 订单号
	 */
	private String 	orderId;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String productNum) {
		this.goodsNum = productNum;
	}

	/**
	 * Sets only amount, product id and order id, so attach, productName and goodsNum stay null.
	 */
	public PayInfo(String amount, String productId, String orderId) {
		this.amount = amount;
		this.productId = productId;
		this.orderId = orderId;
	}
	
	/**
	 * The last argument is stored in goodsNum, and attach stays null.
	 */
	public PayInfo(String amount, String productId, String productName, String orderId, String productNum) {
		this.amount = amount;
		this.productId = productId;
		this.productName = productName;
		this.orderId = orderId;
		this.goodsNum = productNum;
	}
	
	public PayInfo(String amount, String attach, String productId, String productName, String orderId, String productNum) {
		this.amount = amount;
		this.attach = attach;
		this.productId = productId;
		this.productName = productName;
		this.orderId = orderId;
		this.goodsNum = productNum;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order here must match the read order in the Parcel constructor; null strings
		// round-trip as null.
		out.writeString(amount);
		out.writeString(attach);
		out.writeString(productId);
		out.writeString(productName);
		out.writeString(orderId);
		out.writeString(goodsNum);
	}
	
	public static final Parcelable.Creator<PayInfo> CREATOR = new Parcelable.Creator<PayInfo>() {
		@Override
		public PayInfo[] newArray(int size) {
			return new PayInfo[size];
		}
		
		@Override
		public PayInfo createFromParcel(Parcel in) {
			return new PayInfo(in);
		}
	};
	
	/**
	 * Used by CREATOR to rebuild an instance from a Parcel.
	 */
	private PayInfo(Parcel parcel) {
		amount = parcel.readString();
		attach = parcel.readString();
		productId = parcel.readString();
		productName = parcel.readString();
		orderId = parcel.readString();
		goodsNum = parcel.readString();
	}
	
	public String toJSONString() {
		JSONObject object = new JSONObject();
		
		try {
			// Null fields are dropped from the JSON, since put with a null value removes the key.
			// For example, an object from the three-argument constructor yields only amount,
			// productId and orderId.
			object.put("amount", amount);
			object.put("attach", attach);
			object.put("productId", productId);
			object.put("productName", productName);
			object.put("orderId", orderId);
			object.put("goodsNum", goodsNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String json = object.toString();
		
		// Nothing is removed before logging, so the full payload, orderId included, is logged.
		Logger.d("PayInfo : " + json);
		
		return json;
	}
	
	@Override
	public String toString() {
		return "PayInfo [amount=" + amount + ", attach=" + attach + ", productId=" + productId + ", productName=" + productName + ", orderId=" + orderId
				+ ", goodsNum=" + goodsNum + "]";
	}
}
