/*
 * Runs one search off the UI thread and passes the merged list to ResultUpdateTask on the UI
 * thread. When fromShelf is set, shelf books whose file name contains the keyword come first. Page
 * 1 of the network search, with up to 50 items, is then appended. Unfiltered searches send a
 * report with the local and online counts. An error code tells the UI whether the request failed.
 */
package com.baidu.shucheng91.zone;

import android.text.TextUtils;

import com.baidu.netprotocol.SearchResultBean;
import com.baidu.netprotocol.SearchResultBean.SearchResult;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.epub.EpubBook;
import com.baidu.shucheng91.bookread.ndlcache.NdlBookCache;
import com.baidu.shucheng91.bookshelf.BookInfo;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.StatHelper;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class SearchResultLoader implements Runnable {
    
    final SearchResultFragment owner;
    final boolean fromShelf;
    final String keyword;
    final String siteId;
    
    SearchResultLoader(SearchResultFragment owner,
            boolean fromShelf, String keyword, String siteId) {
        this.owner = owner;
        this.fromShelf = fromShelf;
        this.keyword = keyword;
        this.siteId = siteId;
    }
    
    @Override
    public void run() {
        List<SearchResult> localBookList = new ArrayList<SearchResult>();
        
        if (fromShelf) {
            HashMap<String, BookInfo> books = SearchFragment.getLocalBooks();
            // The adapter receives the whole shelf map, not only the matching books.
            owner.resultAdapter.setItemCache(books);
            if (books != null && books.size() > 0) {
                Iterator<String> it = books.keySet().iterator();
                while (it.hasNext()) {
                    String absolutePath = it.next();
                    String bookName = CommonUtils.getFileNameNoExt(absolutePath);
                    // Matching is a case-sensitive substring test on the name from
                    // getFileNameNoExt: keyword Sea matches a book named Search but not one named
                    // search.
                    if (bookName != null && keyword != null && bookName.contains(keyword)) {
                        BookInfo bookInfo = books.get(absolutePath);
                        SearchResult book = new SearchResult();
                        String bookId = bookInfo.bookId;
                        book.setBook_id(bookId);
                        book.setSite_id(bookInfo.siteId);
                        book.setBook_name(bookName);
                        book.setType(SearchResult.TYPE_LOCAL);
                        boolean noBookId = TextUtils.isEmpty(bookId);
                        String bookDesc = bookInfo.description;
                        
                        // Checked before getResources(), which needs an attached fragment;
                        // returning here posts no result at all.
                        if (owner.isActivityGone()) {
                            return;
                        }
                        
                        // A book without a book id gets the shared default description, and its
                        // author field holds getFileExtensionDot of its path.
                        if (noBookId) {
                            if (owner.defaultDesc == null) {
                                owner.defaultDesc = owner.getResources().getString(R.string.v0);
                            }
                            bookDesc = owner.defaultDesc;
                        }
                        book.setBook_desc(bookDesc);
                        
                        String bookAuthor = bookInfo.author;
                        if (noBookId) {
                            bookAuthor = CommonUtils.getFileExtensionDot(bookInfo.path);
                        } else {
                            String path = bookInfo.path;
                            // For an EPUB with a book id whose EpubBook loads, the publisher
                            // replaces the description and the EPUB name goes into the author
                            // field.
                            if (NdlBookCache.isEpubFile(path)) {
                                EpubBook epubBook = EpubBook.getBook(path);
                                if (epubBook != null) {
                                    bookDesc = epubBook.getPublisher();
                                    bookAuthor = epubBook.getName();
                                    book.setBook_desc(bookDesc);
                                }
                            }
                        }
                        book.setAuthor_name(bookAuthor);
                        book.setAbsolutePath(absolutePath);
                        localBookList.add(book);
                    }
                }
            }
        } 
        // offset is the number of local matches, kept to work out how many books the network
        // added.
        int offset = localBookList.size();
        
        // The network request runs for every search, shelf searches included, asking for page 1
        // with 50 items and the optional site id.
        BdwxResponse response = owner.dataPullover.load(
                RequestType.ACT,
                7001,
                UrlBuilder.getSearchPageUrl(keyword, siteId, 1, 50),
                BdwxResponse.class);
        
        String result;
        boolean failed = true;
        if (response != null && response.getCode() == 0 
                && !TextUtils.isEmpty((result = response.getResult()))) {
            SearchResultBean ins = SearchResultBean.getIns(result);
            if (ins != null) {
                List<SearchResult> books = ins.getBooks();
                if (books != null && books.size() > 0) {
                    failed = false;
                    List<SearchResult> list = localBookList;
                    list.addAll(books);
                }
            }
        }
        // Example: 3 local matches and 20 online books give a list of 23, with onlineCount 20 and
        // offset 3.
        int onlineCount = localBookList.size() - offset;
        
        // Reported only when no site filter was used and the keyword is non-empty.
        if (TextUtils.isEmpty(siteId) && !TextUtils.isEmpty(keyword)) {
            StatHelper.reportSearch(ApplicationInit.appContext, keyword, onlineCount, offset);
        }
        
        // 2 means no response, 1 means a response without usable books (non-zero code, empty
        // result or no books), and 0 means success. Local matches are delivered with every code.
        final int errCode = response != null ? failed ? 1 : 0 : 2;
        
        owner.runOnUi(new ResultUpdateTask(this, localBookList, errCode));
    }

}
