/*
 * Orders two Files or two shelf items by the time BookshelfManager.getLastModified reports, most
 * recent first, and falls back to FileNamePinyinComparator's name order on equal times. Shelf
 * items put directories ahead of files before any time is read. Null arguments throw
 * IllegalArgumentException, and any other pairing compares as 0.
 */
package com.baidu.shucheng91.browser.sort;

import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.bookshelf.model.ShelfItem;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;

public class FileSizeComparator implements ResettableComparator<Object> {
	
	public FileSizeComparator(String rootDir) {
    	
    }
    
    public FileSizeComparator() {
    	this(StoragePaths.getOrCreateAppDir());
    }
    
    private FileNamePinyinComparator fallbackComparator;
    {
    	fallbackComparator = new FileNamePinyinComparator();
    }
    
    @Override
    public int compare(Object object1, Object object2) {
        if (object1 == null || object2 == null) {
            throw new IllegalArgumentException("The file of one is null");
        }
        int result = 0;
        if ((object1 instanceof File && object2 instanceof File) 
        		|| (object1 instanceof ShelfItem && object2 instanceof ShelfItem)) {
        	long lastModified1 = 0; 
        	long lastModified2 = 0; 
        	if (object1 instanceof File &&object2 instanceof File){
        		lastModified1 = BookshelfManager.getLastModified((File)object1); 
        		lastModified2 = BookshelfManager.getLastModified((File)object2);
        	} else if (object1 instanceof ShelfItem && object2 instanceof ShelfItem){
        		
        		ShelfItem item1 = (ShelfItem)object1;
        		ShelfItem item2 = (ShelfItem)object2;
        		
        		// A directory-versus-file pair is decided by kind alone, so times are only
        		// compared between two directories or between two files.
        		if(item1.getFile().isDirectory() && item2.getFile().isFile())
        			return -1;
        		else if(item2.getFile().isDirectory() && item1.getFile().isFile())
        			return 1;
        		//非目录文件区分时间
        		lastModified1 = BookshelfManager.getLastModified(item1.getFile()); 
        		lastModified2 = BookshelfManager.getLastModified(item2.getFile());
        	}
        	
        	// Example: lastModified1 = 1000 and lastModified2 = 2000 give 1, so the more recent
        	// object2 sorts first.
        	if(lastModified1<lastModified2)
        		result =  1;
        	else if(lastModified1>lastModified2)
        		result =  -1;
        	else
        		result = fallbackComparator.compare(object1, object2);
        } 
        return result;
    }

	@Override
	public void reset() {
	    
	}

}
