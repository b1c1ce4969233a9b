/*
 * Adapter for the search dropdown with two row kinds. Book rows (KeywordItem type 5) are bound
 * from a BookInfo looked up by the item's path. Text rows show other types, with the current
 * keyword highlighted for types 1 and 2. SearchMessageHandler fills the items through addItems and
 * setItems, and SearchPanel sets the keyword and book map. Each row's tag tells
 * SearchItemClickListener what was clicked, and each book row's detail button carries its BookInfo
 * for SearchResultClickListener.
 */
package com.baidu.shucheng91.zone.search;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.shucheng91.bookshelf.BookInfo;
import com.baidu.shucheng91.bookshelf.BookShelfImageView;
import com.baidu.shucheng91.bookshelf.CoverCache;
import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchResultAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private String keyword;
    private ArrayList<KeywordItem> items;
    private HashMap<String, BookInfo> bookMap;
    private Drawable iconDrawable, defaultIconDrawable;
    
    private int coverWidth, coverHeight;

    public SearchResultAdapter(Activity activity) {
        super();
        this.activity = activity;
        
        inflater = activity.getLayoutInflater();
        Resources res = activity.getResources();
        // Icons shown before the author line: the first when the book has an author, the second
        // when the file extension is shown instead.
        iconDrawable = res.getDrawable(R.drawable.vn);
        defaultIconDrawable = res.getDrawable(R.drawable.vr);

        // Cover size in pixels, passed to CoverCache when loading row bitmaps.
        coverWidth = res.getDimensionPixelSize(R.dimen.dg);
        coverHeight = res.getDimensionPixelSize(R.dimen.df);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void addItems(ArrayList<KeywordItem> list) {
        // With no current list the given list is adopted as is, so later addItems calls add into
        // that same object. A null list leaves items unchanged.
        if (items == null) {
            items = list;
        } else if (list != null) {
            items.addAll(list);
        }
    }

    public void setItems(ArrayList<KeywordItem> list) {
        this.items = list;
    }

    public void setBookMap(HashMap<String, BookInfo> map) {
    	bookMap = map;
    }
    
    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public KeywordItem getItemAt(int position){
        // Positions at or past the end return null, which getView turns into a null row view.
        return position < getCount() ? items.get(position) : null;

    }
    
    @Override
    public Object getItem(int position) {
    	return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // BaseAdapter's default view type is 0, so type 5 items map to 0 (book rows) and all
        // others to 1 (text rows); for example, type 2 gives 1.
        return items.get(position).type == 5 
                ? super.getItemViewType(position) 
                : 1;
    }
    
    @Override
    public int getViewTypeCount() {
        // BaseAdapter's default of 1, plus one, gives 2, matching view types 0 and 1.
        return super.getViewTypeCount() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        KeywordItem ki = getItemAt(position);
        if (ki == null) {
        	return null;
        }
        
        switch (getItemViewType(position)) {
	        case 0:
	        {
	            SearchResultHolder holder = null;
	            // A new row gets its holder and the detail button's click listener once; recycled
	            // rows reuse both through the tag.
	            if (convertView == null) {
	                convertView = inflater.inflate(R.layout.dd, parent, false);
	                
	                holder = new SearchResultHolder();
	                holder.coverView = (BookShelfImageView)convertView.findViewById(R.id.ue);
	                holder.nameView = (TextView)convertView.findViewById(R.id.uf);
	                holder.authorView = (TextView)convertView.findViewById(R.id.ui);
	                holder.infoView = (TextView)convertView.findViewById(R.id.vr);
	                
	                holder.detailButton = (Button)convertView.findViewById(R.id.vq);
	                holder.detailButton.setOnClickListener(clickListener);
	                
	                convertView.setTag(holder);
	            } else {
	                holder = (SearchResultHolder)convertView.getTag();
	            }
	
	            // With no map, or no entry for ki.path, the recycled row keeps what its previous
	            // item bound.
	            if (bookMap != null) {
		        	BookInfo b = bookMap.get(ki.path);
		        	if (b != null) {
		        		// The button carries the BookInfo so SearchResultClickListener can open
		        		// its details.
		        		holder.detailButton.setTag(b);
		        		
		        		String cover = b.path;
		        		holder.filePath = cover;
		        		
		        		BookShelfImageView iv = holder.coverView;
	                    Bitmap bitmap = CoverCache.newInstance().getCoverBitmap(cover, "", coverWidth, coverHeight, false, false);
	                    // A null or recycled bitmap leaves whatever image the row already showed.
	                    if (!BitmapUtil.isBitmapNullOrRecycled(bitmap)) {
	                    	iv.setImageBitmap(bitmap);
	                    }
	                    
	                    boolean noBookId = TextUtils.isEmpty(b.bookId);
		        		
	                    if (!TextUtils.isEmpty(keyword)) {
	                    	SpannableString span = CommonUtils.highlightMatches(keyword, ki.text);
	                    	holder.nameView.setText(span);
	                    } else {
	                    	holder.nameView.setText(ki.text);
	                    }
	                    holder.nameView.setTextColor(activity.getResources().getColor(R.color.q));
	                    
	                    // INVISIBLE keeps the button's space. It is hidden when the book has no
	                    // id, since the click handler passes that id on to the detail screen.
	                    holder.detailButton.setVisibility(noBookId ? View.INVISIBLE : View.VISIBLE);
	                    
	                    String author = b.author;
	                    if (!TextUtils.isEmpty(author)) {
	                    	holder.authorView.setText(author);
	                    	holder.authorView.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
	                    } else {
	                    	// With no author, the upper-cased extension of the book path is shown
	                    	// with the default icon instead.
	                    	String ext = CommonUtils.getFileExtensionDot(cover);
	                    	holder.authorView.setText(ext.toUpperCase());
	                    	holder.authorView.setCompoundDrawablesWithIntrinsicBounds(defaultIconDrawable, null, null, null);
	                    }
	                    
	                    holder.filePath = cover;
		        	}
	            }
	            
	            return convertView;
	        }
	        case 1:
	        {
	        	LinearLayout layout = null;
		        TextView tv = null;
	        	if (convertView == null) {
		        	layout = (LinearLayout)inflater.inflate(R.layout.g9, parent, false);
		    		tv = (TextView)layout.findViewById(R.id.a5k);
	        	} else {
	        		layout = (LinearLayout)convertView;
		    		tv = (TextView)layout.findViewById(R.id.a5k);
	        	}
	        	
	            // Type 0 rows get a null tag, so their clicks are ignored, and types 1 to 4 tag
	            // the layout with their item. Any other type leaves a recycled row's old tag and
	            // text in place.
	            switch (ki.type) {
	                case 0:
	                {
	                	layout.setTag(null);
	                }
	                break;
	                
	                case 1:
	                case 2: 
	                case 3:
	                case 4: 
	                {
	                    // Only types 1 and 2 highlight keyword matches; types 3 and 4 show plain
	                    // text in the same color.
	                    if (ki.type == 1 || ki.type == 2) {
	                    	if (!TextUtils.isEmpty(keyword)) {
	                    		SpannableString span = CommonUtils.highlightMatches(keyword, ki.text);
	                    		tv.setText(span);
	                    	} else {
	                    		tv.setText(ki.text);
	                    	}
	                        tv.setTextColor(activity.getResources().getColor(R.color.q));
	                    } else if (ki.type == 3 || ki.type == 4) {
	                        tv.setText(ki.text);
	                        tv.setTextColor(activity.getResources().getColor(R.color.q));
	                    }
	                    
	                    layout.setTag(ki);
	                }
	                break;
	            }
	            
	            convertView = layout;
	        }
	        break;
        }
        
        return convertView;
    }

    private View.OnClickListener clickListener = new SearchResultClickListener(this);

}
