package sdk.core;

import com.sf.sdk.data.MessageInfo;

import java.util.List;

/**
 * Single-method callback that hands over the whole message list at once.
 */
public interface ListCallback {
    void onDataReceived(List<MessageInfo> data);
}
