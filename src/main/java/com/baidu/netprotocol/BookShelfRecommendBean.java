package com.baidu.netprotocol;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The bookshelf header's recommendation: the books of today's free list, the recommended words
 * (a slogan with the place it leads to) and the list's other info (server time and a link to
 * more books). Parsed with Gson from the response's result, e.g.
 * {"books":[{"bookid":"1","bookname":"...","authorname":"...","description":"...",
 * "frontcover":"http://...","isepub":0,"epub_download":""}],
 * "words":[{"word":"...","value":"1","type":0}],
 * "other":{"current_time":"2026-01-01 00:00:00","books_url":"http://..."}}
 */
public class BookShelfRecommendBean implements Serializable {

    private ArrayList<BooksBean> books;
    private ArrayList<WordsBean> words;
    private Other other;

    /** The bean of a JSON result, or null when it is not valid JSON. */
    public static BookShelfRecommendBean getIns(String result) {
        try {
            return new Gson().fromJson(result, BookShelfRecommendBean.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public ArrayList<BooksBean> getBooks() {
        return books;
    }

    public ArrayList<WordsBean> getWords() {
        return words;
    }

    public Other getOther() {
        return other;
    }

    /** One recommended book. */
    public static class BooksBean implements Serializable {
        private String bookid;
        private String bookname;
        private String authorname;
        private String description;
        private String frontcover;
        /** 1 when the book is downloaded as one epub file from epub_download. */
        private int isepub;
        private String epub_download;

        public String getBookid() {
            return bookid;
        }

        public String getBookname() {
            return bookname;
        }

        public String getAuthorname() {
            return authorname;
        }

        public String getDescription() {
            return description;
        }

        public String getFrontcover() {
            return frontcover;
        }

        public int getIsepub() {
            return isepub;
        }

        public String getEpub_download() {
            return epub_download;
        }
    }

    /**
     * A recommended word: its text and where a click leads. type 0: value is a book id (the
     * book's detail page); 1: value is a URL of the app's site (web view); 2: a recharge URL
     * (web view after login); 3: any other URL (opened with ACTION_VIEW).
     */
    public static class WordsBean implements Serializable {
        public static final int TYPE_BOOK = 0;
        public static final int TYPE_INNER_URL = 1;
        public static final int TYPE_RECHARGE_URL = 2;
        public static final int TYPE_OUTER_URL = 3;

        private String word;
        private String value;
        private int type;

        public String getWord() {
            return word;
        }

        public String getValue() {
            return value;
        }

        public int getType() {
            return type;
        }

        /** True when the value is a URL rather than a book id. */
        public boolean isGoWebView() {
            return type != TYPE_BOOK;
        }

        public boolean isInnerUrl() {
            return type == TYPE_INNER_URL;
        }

        public boolean isRechargeUrl() {
            return type == TYPE_RECHARGE_URL;
        }
    }

    /** The list's other info: the server's current time and the link to more free books. */
    public static class Other implements Serializable {
        private String current_time;
        private String books_url;

        public String getCurrent_time() {
            return current_time;
        }

        public String getBooks_url() {
            return books_url;
        }
    }
}
