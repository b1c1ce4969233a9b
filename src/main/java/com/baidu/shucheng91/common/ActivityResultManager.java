/*
 * Hands results back to callers from two stores: a stack drained from the top for callers without
 * a key, and a map looked up by key. Each entry produces its value through deliver(extras), and
 * the single instance is reached through getInstance.
 */
package com.baidu.shucheng91.common;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Stack;

public class ActivityResultManager {

    private Stack<PendingResult> resultStack;
    private HashMap<String, PendingResult> resultsByKey;
    
    ActivityResultManager() {
        resultStack = new Stack<PendingResult>();
        resultsByKey = new HashMap<String, PendingResult>();
    }

    public static ActivityResultManager getInstance() {
        return ResultManagerHolder.INSTANCE;
    }


    /**
     * Only the top entry is read, and it is popped after delivering. A null entry on top stays in
     * place and null is returned.
     */
    public Object popResult(Bundle extras) {
        if(resultStack.size() > 0) {
            PendingResult pendingResult = resultStack.peek();

            if(pendingResult != null) {
                Object result = pendingResult.deliver(extras);
                resultStack.pop();
                return result;
            }
        } 
        return null;
    }

    public Object takeResult(String key, Bundle extras) {
        Object result = null;
        if(TextUtils.isEmpty(key)) {
            result = popResult(extras);
        } else {
            PendingResult pendingResult = resultsByKey.get(key);
            if(pendingResult != null) {
                result = pendingResult.deliver(extras);
                // A keyed entry is dropped after delivering unless it yields Boolean false, which
                // keeps it for a later call. True, any other object, or null all remove it.
                if(result != null) {
                    if(result instanceof Boolean) {
                        boolean success = ((Boolean)result).booleanValue();
                        if(success) {
                            resultsByKey.remove(key);
                        }
                    } else {
                        resultsByKey.remove(key);
                    }
                } else {
                    resultsByKey.remove(key);
                }
            }
        }
        return result;
    }

}
