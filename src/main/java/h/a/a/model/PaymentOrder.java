package h.a.a.model;

import com.sf.sdk.data.PictureSize;

/**
 * 支付订单支付详情模型
 */
public class PaymentOrder {
	/**
	 * 订单ID
	 */
	private String orderId;
	/**
	 * 支付金额
	 */
	private String price;
	/**
	 * 支付币种
	 */
	private String currency;
	/**
	 * 商品名称
	 */
	private String productName;
	/**
	 * 支付参数
	 */
	private PictureSize paymentInfo;
	/**
	 * 备注
	 */
	private String remark;
	/**
	 * 状态
	 */
	private int status;

	/**
	 * Plain holder with no validation. status is 0 until setStatus is called.
	 */
	public String getProductName() {
		return this.productName;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setPaymentInfo(PictureSize paymentInfo) {
		this.paymentInfo = paymentInfo;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getStatus() {
		return this.status;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRemark() {
		return this.remark;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return this.orderId;
	}

	/**
	 * The price is kept as the given string, with no numeric parsing or formatting.
	 */
	public void setPrice(String price) {
		this.price = price;
	}
}
