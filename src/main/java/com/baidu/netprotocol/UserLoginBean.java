/*
 * Holds a user's login response. getIns parses a JSON string with Gson into a new instance, and
 * the getters and setters then read or replace each field. Gson fills fields by reflection and
 * matches JSON keys to the exact field names, so renaming a field changes which key it reads.
 */
package com.baidu.netprotocol;

import com.google.gson.Gson;

public class UserLoginBean {
    /**
     * Four int constants follow. No code in this class compares any field against them, so their
     * meaning rests with callers.
     */
    public static final int OLD_USER = 0;
    public static final int NEW_USER = 1;
    public static final int NO_USER = 2;
    public static final int LOGIN_TYPE_H5 = 7;
    /**
     * Field names are the JSON keys, capitals and underscores included. A key missing from the
     * input leaves its field null, false or 0.
     */
    private String SessionID;
    private boolean Has_Psw;
    private String GiftCoinMessage;
    private String Bind_Phone;
    private String Token;
    private boolean ShowInfoWindow;
    private String Third_Name;
    private String UID;
    private int Gender;
    private String ChlID;
    private String Pic;
    private int UserVipLevel;
    private int Balance;
    private int Login_Type;
    private String Nick;
    /**
     * IsNew is read from the key IsNew. When that key is missing it stays 0, the same number as
     * OLD_USER.
     */
    private int IsNew;

    /**
     * Returns null when data is null or empty, as Gson does, and throws JsonSyntaxException on
     * malformed JSON. A new Gson is built on each call.
     */
    public static UserLoginBean getIns(String data) {
        return new Gson().fromJson(data, UserLoginBean.class);
    }

    public void setSessionID(String sessionID) {
        SessionID = sessionID;
    }

    public void setHas_Psw(boolean has_Psw) {
        Has_Psw = has_Psw;
    }

    public void setGiftCoinMessage(String giftCoinMessage) {
        GiftCoinMessage = giftCoinMessage;
    }

    public void setBind_Phone(String bind_Phone) {
        Bind_Phone = bind_Phone;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setShowInfoWindow(boolean showInfoWindow) {
        ShowInfoWindow = showInfoWindow;
    }

    public void setThird_Name(String third_Name) {
        Third_Name = third_Name;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public void setGender(int gender) {
        Gender = gender;
    }

    public void setChlID(String chlID) {
        ChlID = chlID;
    }

    public void setPic(String pic) {
        Pic = pic;
    }

    public void setUserVipLevel(int userVipLevel) {
        UserVipLevel = userVipLevel;
    }

    public void setBalance(int balance) {
        Balance = balance;
    }

    public void setLogin_Type(int login_Type) {
        Login_Type = login_Type;
    }

    public void setNick(String nick) {
        Nick = nick;
    }

    public String getSessionID() {
        return SessionID;
    }

    public boolean isHas_Psw() {
        return Has_Psw;
    }

    public String getGiftCoinMessage() {
        return GiftCoinMessage;
    }

    public String getBind_Phone() {
        return Bind_Phone;
    }

    public String getToken() {
        return Token;
    }

    public boolean isShowInfoWindow() {
        return ShowInfoWindow;
    }

    public String getThird_Name() {
        return Third_Name;
    }

    public String getUID() {
        return UID;
    }

    public int getGender() {
        return Gender;
    }

    public String getChlID() {
        return ChlID;
    }

    public String getPic() {
        return Pic;
    }

    public int getUserVipLevel() {
        return UserVipLevel;
    }

    public int getBalance() {
        return Balance;
    }

    public int getLogin_Type() {
        return Login_Type;
    }

    public String getNick() {
        return Nick;
    }

    public int getIsNew() {
        return IsNew;
    }

    public void setIsNew(int IsNew) {
        this.IsNew = IsNew;
    }

}
