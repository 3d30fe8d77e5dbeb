package ads.core;

/**
 * The ad an event is about; implemented by the wrapper that holds the network's ad.
 */
public interface AdInfo {
}
