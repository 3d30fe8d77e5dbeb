/*
 * Single-method contract for objects that can refresh themselves on demand.
 */
package ads.fragment;

public interface Refreshable {

    void refresh();
}
