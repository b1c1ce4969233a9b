/*
 * Describes guide pages by their count and a drawable resource id for each position.
 */
package com.baidu.shucheng91.common.guide;

public interface GuidePageSource {

    public int getPageDrawable(int position);

    public int getCount();

}
