package ads.core;

/**
 * A wrapper interface for error information.
 */
public interface ErrorInfo {
    /**
     * Implementations may return a mapped code rather than the ad network's raw one.
     */
    int getCode();
    String getMessage();
}
