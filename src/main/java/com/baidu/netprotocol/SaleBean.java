/*
 * Purchase-status reply parsed by Gson. It holds the account's gift amount and balance, a Status
 * compared against the STATUS_ constants, an AutoPandaMulityWMLStatus value and two lists of
 * SaleInfo purchase options. Gson also fills fields declared in BaseAction when their keys appear,
 * because it includes superclass fields. SaleInfo entries can be duplicated with the copy
 * constructor and retyped through setType.
 */
package com.baidu.netprotocol;

import com.baidu.shucheng.response.BaseAction;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 表示向服务端请求购买状态时,收到的回复Bean包体数据
 */
public class SaleBean extends BaseAction {

    public static final int STATUS_UNCKECK = 0;//未检查状态
    public static final int STATUS_CHECKED = 1;//已付款已购买状态
    public static final int STATUS_GONE = 2;//未购买状态

    /**
     * Gson calls this no-arg constructor, so both lists start empty and stay empty, not null, when
     * the reply omits their keys.
     */
    public SaleBean() {
        PandaMulityWMLInfoList = new ArrayList<SaleInfo>();
        CustomMulityWMLInfoList = new ArrayList<SaleInfo>();
    }

    private long UserGiftAmount;
    private long UserBalance;
    /**
     * Expected to hold STATUS_UNCKECK, STATUS_CHECKED or STATUS_GONE. Gson leaves it at 0, the
     * unchecked value, when the key is absent.
     */
    private int Status;
    private int AutoPandaMulityWMLStatus;
    private ArrayList<SaleInfo> PandaMulityWMLInfoList;
    private ArrayList<SaleInfo> CustomMulityWMLInfoList;

    public long getUserGiftAmount() {
        return UserGiftAmount;
    }

    public void setUserGiftAmount(long userGiftAmount) {
        this.UserGiftAmount = userGiftAmount;
    }

    public long getUserBalance() {
        return UserBalance;
    }

    public void setUserBalance(long userBalance) {
        this.UserBalance = userBalance;
    }


    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }


    public int getAutoPandaMulityWMLStatus() {
        return AutoPandaMulityWMLStatus;
    }

    public void setAutoPandaMulityWMLStatus(int autoPandaMulityWMLStatus) {
        this.AutoPandaMulityWMLStatus = autoPandaMulityWMLStatus;
    }


    public ArrayList<SaleInfo> getPandaMulityWMLInfoList() {
        return PandaMulityWMLInfoList;
    }

    public void setPandaMulityWMLInfoList(ArrayList<SaleInfo> pandaMulityWMLInfoList) {
        this.PandaMulityWMLInfoList = pandaMulityWMLInfoList;
    }

    /**
     * Parse exceptions are printed and swallowed, so a malformed reply returns null, just as null
     * or empty input does.
     */
    public static SaleBean getIns(String responseResult) {
        Gson gson = new Gson();
        SaleBean data = null;
        try {
            data = gson.fromJson(responseResult, SaleBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * SaleBean的内部数据类型
     */
    public static class SaleInfo {
        public static final int TYPE_SOLID_CHAPTER = 0;//表示以整章节的形式按照固定流程进行购买及优惠显示
        public static final int TYPE_CUSTOM = 1;//表示以自定义字数的形式变相按照往常的优惠显示打破原有固定购买及显示流程
        private int AutoID;
        private String Name;
        /**
         * Value and Discount are kept as strings exactly as received, and nothing in this class
         * parses them as numbers.
         */
        private String Value;
        private String Discount;
        private String Href;
        private long UserGiftAmount;
        private long UserBalance;
        /**
         * This initializer runs under Gson and under both non-copy constructors. An entry is
         * therefore a solid-chapter option unless the reply has a type key or setType changes it.
         */
        private int type = TYPE_SOLID_CHAPTER;
        private long SurplusChpCount;

        public SaleInfo() {
        }

        /**
         * Leaves type at TYPE_SOLID_CHAPTER and both UserGiftAmount and UserBalance at 0.
         */
        public SaleInfo(int autoID, String name, String value, String discount, String href, long surplusChpCount) {
            AutoID = autoID;
            Name = name;
            Value = value;
            Discount = discount;
            Href = href;
            SurplusChpCount = surplusChpCount;
        }

        /**
         * Copies type, AutoID, Name, Value, Discount, Href and SurplusChpCount. UserGiftAmount and
         * UserBalance are not copied, so they start at 0 in the new entry.
         */
        public SaleInfo(SaleInfo info) {
            type = info.getType();
            AutoID = info.getAutoID();
            Name = info.getName();
            Value = info.getValue();
            Discount = info.getDiscount();
            Href = info.getHref();
            SurplusChpCount = info.getSurplusChpCount();
        }

        public int getAutoID() {
            return AutoID;
        }

        public void setAutoID(int autoID) {
            AutoID = autoID;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            this.Name = name;
        }

        public String getValue() {
            return Value;
        }

        public void setValue(String value) {
            this.Value = value;
        }

        public String getDiscount() {
            return Discount;
        }

        public void setDiscount(String discount) {
            this.Discount = discount;
        }

        public String getHref() {
            return Href;
        }

        public void setHref(String href) {
            this.Href = href;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getSurplusChpCount() {
            return SurplusChpCount;
        }

        public void setSurplusChpCount(long surplusChpCount) {
            this.SurplusChpCount = surplusChpCount;
        }

        public long getUserBalance() {
            return UserBalance;
        }

        public long getUserGiftAmount() {
            return UserGiftAmount;
        }

        public void setUserBalance(long userBalance) {
            this.UserBalance = userBalance;
        }

        public void setUserGiftAmount(long SurplusGiftAmount) {
            this.UserGiftAmount = SurplusGiftAmount;
        }
    }

    public ArrayList<SaleInfo> getCustomMulityWMLInfoList() {
        return CustomMulityWMLInfoList;
    }

    public void setCustomMulityWMLInfoList(ArrayList<SaleInfo> CustomMulityWMLInfoList) {
        this.CustomMulityWMLInfoList = CustomMulityWMLInfoList;
    }
}
