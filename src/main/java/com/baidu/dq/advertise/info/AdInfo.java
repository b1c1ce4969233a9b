/*
 * Holds the data for one advertisement as public mutable fields: ids, slot and creative types,
 * size, validity window, texts, image, icon and click URLs, and values for billing and reporting.
 * It implements Serializable, so an instance can be written as a Java object stream, and every
 * field except the image bitmap is part of that stream.
 */
package com.baidu.dq.advertise.info;

import android.graphics.Bitmap;

import com.baidu.dq.advertise.types.AdSlot;
import com.baidu.dq.advertise.types.CreativeType;
import com.baidu.dq.advertise.types.LandingType;
import com.baidu.dq.advertise.types.DisplayMode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广告信息
 */
public class AdInfo implements Serializable {

    public String downloadName;
    public String adName;
    public String planId; // 推广计划 id
    public String ideaId; // 创意 id
    public String apkFileName;


    public int ideaType; // 创意类型
    public LandingType landingType;
    public String placeId; // 广告位id
    /**
     * Transient, so Java serialization skips the decoded bitmap and a deserialized copy has
     * adImage set to null until it is loaded again.
     */
    public transient Bitmap adImage;

    public AdSlot adStyle; // 广告位样式
    public CreativeType creativeType; // 创意类型
    public int width; // 广告宽
    public int height; // 广告高
    public String unitId; // 创意单元id
    public DisplayMode displayMode; // 广告展示


    public String adUrl; // 广告地址
    public String adpUserId;



    public String title; // 标题
    public String content; // 内容


    public long startTime; // 有效期开始时间
    public long endTime; // 有效期结束时间


    public String token; // 回传的token
    /**
     * A boxed Integer, unlike the int fields, so it can stay null when no value was set.
     */
    public Integer chargingMode; // 扣费模式
    public String finalPrice; // 出价


    public String imageUrl; //图片地址
    public String iconUrl; // ICON地址
    public String packageName;
    public String buttonText; //按钮文字
    public String extra; //扩展参数
    public ArrayList<String> clickUrls; // 点击URL
    public int isSwitch;
    public ArrayList<String> imageUrls; //展示URL
    public int switchTime;
    public int dduTime;


}
