/*
 * Parses a recommendation list that arrives as a bare JSON array. getIns wraps the array in an
 * object with a single result key, so Gson can fill the list of RecommendData entries. Each entry
 * turns its type caption into a numeric resource type through getResType.
 */
package com.baidu.netprotocol;

import android.text.TextUtils;

import com.baidu.shucheng91.download.DownloadData;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <li>推荐功能 json 消息体
 * <li>{"result":[ { "authorid":"lj001", "author":"...", "bookid":"11111",
 *            "bookname":"斗破苍穹", "readOnlineHref":"www.baidu.com" }, ...
 *            ] }
 */
public class RecommendBean implements Serializable {

    /**
     * There is no no-arg constructor, so Gson creates entries without running the constructor, and
     * fields missing from the JSON stay null.
     */
    public static class RecommendData implements Serializable {

        public String bookid = null;//书籍id
        public String bookname = null;//书籍名
        public String restypecaption = null;//书籍类型
        public String imgurl = null;//书籍图片
        public String readOnlineHref = null;//书籍url
		public String introduction;//介绍
		public String author;//作者

        public RecommendData(String author, String bookName, String bookId, String resType,
                             String imgUrl, String readUrl, String bookIntroduction) {
            this.author = author;
            this.bookname = bookName;
            this.bookid = bookId;
            this.restypecaption = resType;
            this.imgurl = imgUrl;
            this.readOnlineHref = readUrl;
            this.introduction = bookIntroduction;
        }

        /**
         * A null or empty caption gives 5, and an all-digit caption such as "12" is parsed to 12.
         * Any other text is passed to DownloadData.parseTypeName.
         */
        public int getResType() {
            return TextUtils.isEmpty(restypecaption) ? 5 : TextUtils.isDigitsOnly(restypecaption) ? Integer.parseInt(restypecaption) : DownloadData.parseTypeName(restypecaption);
        }

        @Override
        public String toString() {
            return "RecommendData [bookid=" + bookid + ", bookname=" + bookname
                    + ", restypecaption=" + restypecaption + ", imgurl=" + imgurl
                    + ", readOnlineHref=" + readOnlineHref + "]";
        }
    }

    private ArrayList<RecommendData> result = null;

    /**
     * Input "[{...}]" reaches Gson as "{result:[{...}]}", and Gson's lenient parsing accepts the
     * unquoted key. A null argument becomes "{result:null}", which gives a bean whose list is
     * null.
     */
    public static RecommendBean getIns(String responseResult) {
        Gson gson = new Gson();
        return gson.fromJson("{result:" + responseResult + "}", RecommendBean.class);
    }

    public ArrayList<RecommendData> getRecommendList() {
        return result;
    }

    public void setRecommendList(ArrayList<RecommendData> result) {
        this.result = result;
    }
}
