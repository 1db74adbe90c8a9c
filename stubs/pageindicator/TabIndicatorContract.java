/*
 * Stands in for the ViewPagerIndicator library's TabPageIndicator.OnTabReselectedListener, which no
 * registry serves under this name: told when the tab of the current page is tapped again.
 */
package pageindicator;

public class TabIndicatorContract {
    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }
}
