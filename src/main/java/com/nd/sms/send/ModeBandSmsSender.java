/*
 * Records which provider columns carry the SIM slot on devices whose SMS table may have a mode
 * column and whose thread table may have mode or band. Nothing else is overridden. Each probe
 * queries with a null projection and sets a column name only when that column exists, closing the
 * cursor in finally.
 */
package com.nd.sms.send;

import android.content.Context;
import android.database.Cursor;

import com.mms.provider.Telephony.Conversation;
import com.mms.provider.Telephony.Sms;
import com.nd.common.util.CursorHelper;

import java.util.HashMap;

public class ModeBandSmsSender extends BaseSmsSender {

    public ModeBandSmsSender(Context context, String sliceName) {
        super(context,sliceName);
    }

    @Override
    protected void detectColumns() {
    	//检测是否含有mode字段
    	//檢測線程表

        Cursor cursor  = null;
        // The slot-handle map is created on first use and cleared on every call, so each detection
        // starts empty.
        if(slotHandles == null){
        	slotHandles = new HashMap<>();
        }
        slotHandles.clear();
        try {
            cursor = CursorHelper.wrap(resolver.query(Sms.CONTENT_URI, null, null, null, null));
            if(cursor != null && cursor.getColumnIndex("mode") != -1){
            	subIdColumn = "mode";
            }
        } finally{
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        try{
        	cursor  = CursorHelper.wrap(resolver.query(Conversation.sAllThreadsUri, null, null, null, null));
        	if(cursor != null){
        		// mode is checked first, so a thread table with both columns records mode; band is
        		// used only when mode is absent.
        		if(cursor.getColumnIndex("mode") != -1){
        			threadTypeColumn = "mode";
        		}else if(cursor.getColumnIndex("band") != -1){
        		    threadTypeColumn = "band";
        		}
        	}
        } finally{
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }

}
