/*
 * Marker type for a granted reward; it declares no members.
 */
package ads.core;

public interface Reward {
}
