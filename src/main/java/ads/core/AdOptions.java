package ads.core;

/**
 * Rendering options for native ads.
 */
public class AdOptions {
}
