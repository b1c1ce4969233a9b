/*
 * Gson-mapped chapter record: getIns parses it from JSON, and getIntroduceString returns only
 * chpcontent, so the id and name fields have no accessors here.
 */
package com.baidu.netprotocol;

import com.google.gson.Gson;

public class BookChapterIntroduce {
    private int chpid;

    private String bookid;

    private String chpname;

    private String chpcontent;

    public String getIntroduceString(){
        return chpcontent;
    }

    public static BookChapterIntroduce getIns(String result){
        Gson gson = new Gson();
        return gson.fromJson(result, BookChapterIntroduce.class);
    }
}
