package sdk.core;

import com.sf.sdk.data.ProductInfo;

import java.util.List;

/**
 * Single-method callback that hands over the whole product list at once.
 */
public interface ListCallback {
    void onDataReceived(List<ProductInfo> data);
}
