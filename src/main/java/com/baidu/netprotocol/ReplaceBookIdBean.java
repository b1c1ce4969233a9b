/*
 * Pairs book ids through the sc_bookid and xm_bookid fields of each MappingData. The pairs come
 * from a bare JSON array that getIns wraps as "{result:...}" before Gson parses it.
 */
package com.baidu.netprotocol;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 书籍ID替换映射
 */
public class ReplaceBookIdBean implements Serializable {

    private ArrayList<MappingData> result = null;

    public static class MappingData implements Serializable {

        private String sc_bookid = null;
        private String xm_bookid = null;

        public String getSc_bookid() {
            return sc_bookid;
        }

        public void setSc_bookid(String sc_bookid) {
            this.sc_bookid = sc_bookid;
        }

        public String getXm_bookid() {
            return xm_bookid;
        }

        public void setXm_bookid(String xm_bookid) {
            this.xm_bookid = xm_bookid;
        }
    }

    public ArrayList<MappingData> getResult() {
        return result;
    }

    public void setResult(ArrayList<MappingData> result) {
        this.result = result;
    }

    /**
     * Malformed input throws out of this method, while null input yields a bean whose result list
     * is null.
     */
    public static ReplaceBookIdBean getIns(String responseResult) {
        Gson gson = new Gson();
        return gson.fromJson("{result:" + responseResult + "}", ReplaceBookIdBean.class);
    }
}
