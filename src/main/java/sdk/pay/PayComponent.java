/*
 * Contract for a payment plugin that PaymentManager registers and drives. BasePayComponent
 * provides the shared flow and leaves steps such as startOrder and parsePurchase to subclasses.
 */
package sdk.pay;

import android.app.Activity;

import com.sf.sdk.data.OrderInfo;

import h.a.a.model.BaseModel;

import sdk.plugin.Plugin;

import java.util.List;

import org.json.JSONObject;

/**
 * 支付功能组件
 */
public interface PayComponent extends Plugin {
    boolean isPaying();
    void startPay(Activity activity, OrderInfo orderInfo);
    void startOrder(OrderInfo orderInfo);
    void setCurrentActivity(final Activity activity);

    BaseModel parsePurchase(JSONObject purchaseObject);

    void reset();

    void setProductIds(List<String> productIds);

}
