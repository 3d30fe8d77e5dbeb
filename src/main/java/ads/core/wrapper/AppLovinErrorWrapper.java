/*
 * Exposes an AppLovin MaxError through ErrorInfo, converting its code with ErrorCodeMapper and
 * passing the message through unchanged.
 */
package ads.core.wrapper;

import com.applovin.mediation.MaxError;

import ads.core.ErrorInfo;
import h.a.a.errorcodes.ErrorCodeMapper;

/**
 * Error wrapper
 */
public class AppLovinErrorWrapper implements ErrorInfo {

    private final MaxError error;

    public AppLovinErrorWrapper(MaxError error) {
        this.error = error;
    }

    @Override
    public int getCode() {
        // The mapping is applied on every call; nothing is cached.
        return ErrorCodeMapper.mapCode(this.error.getCode());
    }

    @Override
    public String getMessage() {
        return this.error.getMessage();
    }
}
