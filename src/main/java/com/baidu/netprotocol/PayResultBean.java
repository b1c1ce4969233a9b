/*
 * Parses a purchase reply with Gson and makes sure callers always get a non-null data section, so
 * they can read its fields and its success or error part without null checks at those levels.
 * getIns builds the bean; the nested classes only hold what the reply carries, all as strings
 * except the balance bean.
 */
package com.baidu.netprotocol;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The answer to a purchase: on success the download url of what was bought, on failure the ways
 * to pay that the server offers; the buyer's balance either way. Gson fills the fields by their
 * JSON key names.
 */
public class PayResultBean {
    private String msg;
    private Data data;
    private UserBalanceInfoBean balance;

    /**
     * Returns null for malformed JSON, and an empty bean (empty data) for an empty answer.
     */
    public static PayResultBean getIns(String json) {
        try {
            // Gson returns null for null or empty input instead of throwing, and the next step
            // turns that into an empty bean.
            PayResultBean bean = new Gson().fromJson(json, PayResultBean.class);
            if (bean == null) {
                bean = new PayResultBean();
            }
            // Filling data here means getData never returns null on a bean from getIns; an answer
            // such as {"msg":"x"} still gets a Data whose paysuccess and payerror are the empty
            // defaults below.
            if (bean.data == null) {
                bean.data = new Data();
            }
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public UserBalanceInfoBean getUserBalance() {
        return balance;
    }

    public static class Data {
        /**
         * Flags such as iserror and isgiftbuy are kept as the strings sent; callers compare the
         * text themselves.
         */
        private String iserror;
        private String headtitle;
        private String toptip;
        private String bottomtip;
        private String isgiftbuy;
        /**
         * These defaults stay in place when the reply has no such key, so getPaySuccess and
         * getPayError are non-null in that case; an explicit JSON null would still replace them.
         */
        private PaySuccess paysuccess = new PaySuccess();
        private PayError payerror = new PayError();

        public String getIserror() {
            return iserror;
        }

        public String getHeadtitle() {
            return headtitle;
        }

        public String getToptip() {
            return toptip;
        }

        public String getBottomtip() {
            return bottomtip;
        }

        public String getIsgiftbuy() {
            return isgiftbuy;
        }

        public PaySuccess getPaySuccess() {
            return paysuccess;
        }

        public PayError getPayError() {
            return payerror;
        }

        public static class PaySuccess {
            private String downloadurl;
            private String type;
            private String returnmsg;

            public String getDownloadUrl() {
                return downloadurl;
            }

            public String getType() {
                return type;
            }

            public String getReturnmsg() {
                return returnmsg;
            }
        }

        public static class PayError {
            /**
             * Null when the reply carries no paylist.
             */
            private ArrayList<PayItem> paylist;

            public ArrayList<PayItem> getPaylist() {
                return paylist;
            }

            public static class PayItem {
                private String src;
                private String href;
                private String title;
                private String islastpay;
                private String acttype;

                public String getSrc() {
                    return src;
                }

                public String getHref() {
                    return href;
                }

                public String getTitle() {
                    return title;
                }

                public String getIsLastPay() {
                    return islastpay;
                }

                public String getActType() {
                    return acttype;
                }
            }
        }
    }
}
