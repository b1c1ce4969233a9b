/*
 * Opens BookDetailActivity for the BookInfo stored on a clicked detail button, passing its book id
 * and site id. Views whose tag is not a BookInfo are ignored.
 */
package com.baidu.shucheng91.zone.search;

import android.content.Context;
import android.view.View;

import com.baidu.shucheng.ui.bookdetail.BookDetailActivity;
import com.baidu.shucheng91.bookshelf.BookInfo;
import com.brivirix.compat.obletec.ObleTecCompat;

class SearchResultClickListener implements View.OnClickListener {
	
	final SearchResultAdapter adapter;
	
	SearchResultClickListener(SearchResultAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
    public void onClick(View v) {
    	Object tag = v.getTag();
        if (tag instanceof BookInfo) {
        	BookInfo book = (BookInfo)tag;
        	Context context = v.getContext();
        	
        	String guid = book.bookId;
        	String site = book.siteId;
        	// For sites ObleTecCompat recognises, the stored id is mapped through getRealBookId
        	// before launching.
        	boolean cml = ObleTecCompat.isCMLSite(site);
        	if (cml) {
                guid = ObleTecCompat.getRealBookId(guid);
        	}
        	
        	// guid is the raw bookId unless the site check replaced it; site is passed unchanged.
        	BookDetailActivity.start(context, guid, site);
        }
    }
	
}
