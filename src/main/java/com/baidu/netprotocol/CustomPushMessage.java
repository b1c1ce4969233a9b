/*
 * Parses a push payload into an API name and a URL, whose getters substitute "" for missing
 * values.
 */
package com.baidu.netprotocol;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class CustomPushMessage {

  @SerializedName("apiname")
  private String apiName;

  @SerializedName("url")
  private String url;

  public String getApiName() {
    return apiName == null ? "" : apiName;
  }

  public String getUrl() {
    return url == null ? "" : url;
  }

  public static CustomPushMessage getIns(String data) {
    Gson gson = new Gson();
    CustomPushMessage bean = null;
    try {
      bean = gson.fromJson(data, CustomPushMessage.class);
    } catch (Exception e) {
      // Malformed JSON yields an empty message, but null or empty input still returns null.
      bean = new CustomPushMessage();
    }
    return bean;
  }
}
