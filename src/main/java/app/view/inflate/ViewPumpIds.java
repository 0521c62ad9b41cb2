/*
 * Holds two int id constants; one is assigned in a static initializer.
 */
package app.view.inflate;

public final class ViewPumpIds {

    public static final int viewpump_layout_res;
    public static final int viewpump_tag_id = 2131297300;

    static {
        viewpump_layout_res = 2131297299;
    }
}
