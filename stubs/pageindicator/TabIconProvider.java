/*
 * Stands in for the icon-provider interface of the ViewPagerIndicator library (IconPagerAdapter),
 * which no registry serves under this name: a pager adapter may give each tab an icon resource.
 */
package pageindicator;

public interface TabIconProvider {
    int getIconResId(int index);
}
