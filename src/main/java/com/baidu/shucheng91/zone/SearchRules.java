package com.baidu.shucheng91.zone;

import com.baidu.shucheng91.util.CommonUtils;
import com.brivirix.compat.obletec.ObleTecCompat;

public class SearchRules {

    public static int getMaxCount() {
        return 5;
    }
    
    /**
     * True only when count is below 1 and either auto-buy is off or ObleTecCompat.isCMLSite accepts
     * siteId.
     */
    public static boolean isAllowedSite(int count, String siteId) {
        return count < 1 && (!CommonUtils.isBookAutoBuy() 
                || ObleTecCompat.isCMLSite(siteId));
    }

}
