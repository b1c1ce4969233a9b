/*
 * Base for chained tasks: subclasses implement run, while the replace map, delete ids and handler
 * default to null.
 */
package com.baidu.shucheng91.home;

import android.os.Handler;

import java.util.List;
import java.util.Map;

public abstract class BaseTask {
	abstract public void run();
    public Map<String,String> getReplaceMap(){
    	return null;
    }
    public List<String> getDeleteIds(){
    	return null;
    }
    public Handler getHandler(){
    	return null;
    }
}
