/*
 * Callback that is handed the type of guide an action concerns.
 */
package com.baidu.shucheng91.common.guide;

public interface GuideActionListener {

	void onGuideAction(GuideType guideType);
}
