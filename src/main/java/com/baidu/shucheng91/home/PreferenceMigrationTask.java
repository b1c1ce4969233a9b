/*
 * Renames or removes per-book boolean entries in the "setting" preferences, using the delegate's
 * replacement map and delete-id list, and commits once, only if some key matched.
 */
package com.baidu.shucheng91.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.baidu.shucheng91.ApplicationInit;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class PreferenceMigrationTask extends DelegateTask{

	public PreferenceMigrationTask(BaseTask baseTask) {
		super(baseTask);
	}

	@Override
	public void run() {
		SharedPreferences pref = ApplicationInit.appContext.getSharedPreferences("setting",Context.MODE_PRIVATE);
		Map<String,?> maps = pref.getAll();
		Iterator<?> itt = maps.entrySet().iterator();
		Editor editor = pref.edit();
		boolean commit = false;
		while(itt.hasNext()){
			Entry<String,?> entry = (Entry<String, ?>) itt.next();
			String key = entry.getKey();
			// matches needs the whole key to be digits, an underscore, then text ending in ndl;
			// the id is the part before the first underscore.
			if(key.matches("\\d*?_.*?ndl")){
				Map<String,String> replace = delegate.getReplaceMap();
				String id = key.substring(0,key.indexOf("_"));
				commit = true;
				String newId = replace.get(id);
				if(newId != null){
					// For example, 123_a.ndl with 123→456 becomes 456_a.ndl set to true, whatever
					// its old value.
					editor.putBoolean(key.replace(id, newId), true);
					editor.remove(key);
				}else{
					if(delegate.getDeleteIds().contains(key.substring(0,key.indexOf("_")))){
						editor.remove(key);
					}
				}
			}
		}
		if (commit) {
			editor.commit();
		}
	}
}
