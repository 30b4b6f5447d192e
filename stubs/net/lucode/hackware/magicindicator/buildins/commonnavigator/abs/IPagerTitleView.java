/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which is not served: a tab
 * title, told by CommonNavigator how selected it is.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    /** Its page is now the pager's page. */
    void onSelected(int index, int totalCount);

    /** Another page is the pager's page. */
    void onDeselected(int index, int totalCount);

    /** Its page is being scrolled away from: percent goes from 0 (still shown) to 1 (gone). */
    void onLeave(int index, int totalCount, float leavePercent);

    /** Its page is being scrolled in: percent goes from 0 (not shown) to 1 (shown). */
    void onEnter(int index, int totalCount, float enterPercent);
}
