/*
 * Wraps the SensorsDataAPI analytics SDK. init configures the shared instance with the endpoint
 * URLs and debug mode, identifies the device, registers properties for every later event, sends a
 * one-time install event and hands a first-day flag to AppUtils. Each track method fills a
 * JSONObject and sends it under a fixed event name. Each one swallows every exception, so a
 * reporting failure never reaches the caller. The one-argument sharedInstance calls elsewhere use
 * the instance that init configures. The short methods near the end are other names that forward
 * to these track methods.
 */
package com.baidu.shucheng91.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import cn.common.base.util.AppUtils;

import com.baidu.shucheng.setting.theme.BackgroundType;
import com.baidu.shucheng.setting.theme.Theme;
import com.baidu.shucheng.setting.theme.ThemeStore;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.nd.android.pandareader.push.PushChannelManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StatHelper {

    /**
     * Both URLs take their base host from a system property, falling back to the built-in default.
     * They differ only in path and share the same project query.
     */
    public static final String sensorsUrl = System.getProperty("pandareader.host", "http://analytics.example:8106") + "/sa?project=demo";
    public static final String configUrl = System.getProperty("pandareader.host", "http://analytics.example:8106") + "/config/?project=demo";
    /**
     * Assigned DEBUG_OFF in the static block at the end of the class. Because it is final, it is
     * fixed once the class loads.
     */
    public static final SensorsDataAPI.DebugMode debugMode;

    /**
     * Order matters. The instance is created first, so identify and the other calls find it. Super
     * properties are registered before trackInstallation, so the install event already carries
     * them.
     */
    public static void init(Context con) {
        SensorsDataAPI.sharedInstance(con, sensorsUrl, configUrl, debugMode);
        try {
            // identify ties later events to the device id. A failure here is ignored so that the
            // rest of the setup still runs.
            SensorsDataAPI.sharedInstance(con).identify(AppUtils.getDeviceId(con));
        } catch (Exception ignore) {
        }
        registerSuperProperties(con);
        trackInstallation(con);
        try {
            // AppUtils receives 1 on the SDK's first day and 0 otherwise. isFirstDay itself
            // returns false when its reflective call fails.
            AppUtils.setFirstDay(con, isFirstDay(con) ? 1 : 0);
        } catch (Exception ignore) {
        }
    }

    /**
     * Sends installLaunch only while the is_first_start preference is true, then stores false so
     * the event is sent once. If anything throws before setFirstStart, the flag stays true and the
     * next init tries again.
     */
    private static void trackInstallation(Context context) {
        try {
            if (isFirstStart(context)) {
                JSONObject installConfigs = new JSONObject();
                installConfigs.put("install_channel", AppUtils.getChannel(context));
                installConfigs.put("platform", AppUtils.getPlatform(context));
                installConfigs.put("install_time", new SimpleDateFormat("").format(new Date()));
                SensorsDataAPI.sharedInstance(context).trackInstallation("installLaunch", installConfigs);
                setFirstStart(context, false);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * A missing key reads as true, so a fresh install or cleared app data counts as a first start.
     */
    private static boolean isFirstStart(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("sensors_data_agent_pref", Context.MODE_PRIVATE);
        return preferences.getBoolean("is_first_start", true);
    }

    private static void setFirstStart(Context context, boolean isFirstSt) {
        SharedPreferences preferences = context.getSharedPreferences("sensors_data_agent_pref", Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is stored before init goes on to the next step.
        preferences.edit().putBoolean("is_first_start", isFirstSt).commit();
    }

    /**
     * The SDK attaches super properties to every later event, and registering again replaces
     * values under the same keys. initReport and reportLogin call this again to refresh the user
     * id, channel and platform. Failures are ignored.
     */
    public static void registerSuperProperties(Context context) {
        try {
            JSONObject superProperties = new JSONObject();
            superProperties.put("login_user_id", AppUtils.getUserId(context) + "");
            superProperties.put("channel", AppUtils.getChannel(context));
            superProperties.put("platform", AppUtils.getPlatform(context));
            superProperties.put("current_channel", AppUtils.getCurrentChannel(context));
            SensorsDataAPI.sharedInstance(context).registerSuperProperties(superProperties);
        } catch (Exception ignore) {
        }
    }

    public static void trackLaunch(Context context) {
        try {
            JSONObject launch = new JSONObject();
            // True when the push channel returns a non-empty token, false for a null or empty one.
            launch.put("system_push_open", !TextUtils.isEmpty(PushChannelManager.getChannel().getPushToken(context)));
            int sex = SettingPrefs.getXiaoYaoState();
            String defaultSex = "nothing";
            // Maps the stored setting to a label: 2 gives female, 1 gives male, and any other
            // value, such as 0, gives nothing.
            if (sex == 2) {
                defaultSex = "female";
            } else if (sex == 1) {
                defaultSex = "male";
            }
            launch.put("default_sex", defaultSex);
            launch.put("default_readBox", SettingPrefs.isNeedOpenLastRead());
            SensorsDataAPI.sharedInstance(context).track("launch", launch);
        } catch (Exception ignore) {
        }
    }

    /**
     * Overload without extra properties. Passing null makes the five-argument form start from an
     * empty JSONObject.
     */
    public static void trackClick(Context context, String click_name, String pageModule, String clickType) {
        //点击事件
        StatHelper.trackClick(context, click_name, pageModule, clickType, null);
    }

    public static void trackClick(Context context, String click_name, String pageModule, String clickType, Map<String, Object> object) {
        //点击事件
        try {
            JSONObject clickJson;
            // Extra properties seed the JSON first, and click_name, page_module and click_type are
            // put on top, so a map entry with one of those keys is overwritten. With a null value,
            // JSONObject.put removes the key, so onEvent's null page module and click type leave
            // those fields out.
            if (object != null && object.size() > 0) {
                clickJson = new JSONObject(object);
            } else {
                clickJson = new JSONObject();
            }
            clickJson.put("click_name", click_name);
            clickJson.put("page_module", pageModule);
            clickJson.put("click_type", clickType);
            SensorsDataAPI.sharedInstance(context).track("click", clickJson);
        } catch (Exception ignore) {
        }
    }

    /**
     * Overload without extra properties; the null map gives an event with only page_module and
     * page_path.
     */
    public static void trackView(Context context, String pageModule, String pagePath) {
        //浏览事件
        StatHelper.trackView(context, pageModule, pagePath, null);
    }

    public static void trackView(Context context, String pageModule, String pagePath, Map<String, Object> object) {
        //浏览事件
        try {
            JSONObject view;
            // Same pattern as trackClick: map entries go in first, then page_module and page_path
            // overwrite any entries with those names. The result is sent as a view event.
            if (object != null && object.size() > 0) {
                view = new JSONObject(object);
            } else {
                view = new JSONObject();
            }
            view.put("page_module", pageModule);
            view.put("page_path", pagePath);
            SensorsDataAPI.sharedInstance(context).track("view", view);
        } catch (Exception ignore) {
        }
    }

    /**
     * Online and offline result counts travel together in one search event. A local-only search
     * goes through trackLocalSearch as a separate localSearch event with a single count.
     */
    public static void trackSearch(Context context, String query, int online_result_num, int offline_result_num) {
        //搜索事件
        try {
            JSONObject search = new JSONObject();
            search.put("query", query);
            search.put("online_result_num", online_result_num);
            search.put("offline_result_num", offline_result_num);
            SensorsDataAPI.sharedInstance(context).track("search", search);
        } catch (Exception ignore) {
        }
    }

    public static void trackLocalSearch(Context context, String query, int result_num) {
        //本地搜索事件
        try {
            JSONObject localSearch = new JSONObject();
            localSearch.put("query", query);
            localSearch.put("result_num", result_num);
            SensorsDataAPI.sharedInstance(context).track("localSearch", localSearch);
        } catch (Exception ignore) {
        }
    }

    /**
     * Reported as a click named secondNav in page module shucheng, with nav_type as an extra
     * property. trackClick already swallows its own exceptions, so this try only guards building
     * the map.
     */
    public static void trackSecondNav(Context context, String clickType, String navType) {
        //二级导航栏点击事件
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("nav_type", navType);
            StatHelper.trackClick(context, "secondNav", "shucheng", clickType, map);
        } catch (Exception ignore) {
        }
    }

    /**
     * file_size goes in as a JSON number, and pre_install as a JSON boolean. Every other value
     * except dir_tree is sent as a string.
     */
    public static void trackClickShelf(Context context, String book_id, String file_format, long file_size, String file_name, int dir_tree, String click_pos, boolean pre_install, String extraInfo) {
        //点击书架事件
        try {
            JSONObject clickShelf = new JSONObject();
            clickShelf.put("book_id", book_id);
            clickShelf.put("file_format", file_format);
            clickShelf.put("file_size", file_size);
            clickShelf.put("file_name", file_name);
            clickShelf.put("dir_tree", dir_tree);
            clickShelf.put("click_pos", click_pos);
            clickShelf.put("pre_install", pre_install);
            clickShelf.put("", extraInfo);
            SensorsDataAPI.sharedInstance(context).track("clickShelf", clickShelf);
        } catch (Exception ignore) {
        }
    }

    /**
     * Book and directory counts go in as JSON numbers and the two flags as JSON booleans, not as
     * strings.
     */
    public static void trackViewShelf(Context context, int offline_book_num, int online_book_num, int directory_num, String view_order, boolean directory_first, String view_type, boolean has_latest_book) {
        //浏览书架事件
        try {
            JSONObject viewShelf = new JSONObject();
            viewShelf.put("offline_book_num", offline_book_num);
            viewShelf.put("online_book_num", online_book_num);
            viewShelf.put("directory_num", directory_num);
            viewShelf.put("view_order", view_order);
            viewShelf.put("directory_first", directory_first);
            viewShelf.put("view_type", view_type);
            viewShelf.put("has_latest_book", has_latest_book);
            SensorsDataAPI.sharedInstance(context).track("viewShelf", viewShelf);
        } catch (Exception ignore) {
        }
    }

    /**
     * recommendation_type is the fixed string "2", and exp_id and strategy_id are fixed constants.
     * trackClickRecommendBook uses the same layout, so view and click events for a recommended
     * book share their properties.
     */
    public static void trackViewRecommendBook(Context context, String book_id, String recommendation_source, String recommendation_pos, String logid) {
        //推荐书籍浏览事件
        try {
            JSONObject viewRecommendBook = new JSONObject();
            viewRecommendBook.put("book_id", book_id);
            viewRecommendBook.put("recommendation_source", recommendation_source);
            viewRecommendBook.put("recommendation_type", "2");
            viewRecommendBook.put("recommendation_pos", recommendation_pos);
            viewRecommendBook.put("logid", logid);
            viewRecommendBook.put("exp_id", "");
            viewRecommendBook.put("strategy_id", "");
            SensorsDataAPI.sharedInstance(context).track("viewRecommendBook", viewRecommendBook);
        } catch (Exception ignore) {
        }
    }

    /**
     * Reported as a click named shelfSetting in module shelf with click type button; the chosen
     * menu goes in click_menu.
     */
    public static void trackShelfSetting(Context context, String clickMenu) {
        //书架设置点击事件
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("click_menu", clickMenu);
            StatHelper.trackClick(context, "shelfSetting", "shelf", "button", map);
        } catch (Exception ignore) {
        }
    }

    /**
     * Paired with trackCancelAddShelf, which sends the same two properties under the
     * cancelAddShelf event.
     */
    public static void trackAddShelf(Context context, String book_id, String book_name) {
        //添加书架事件
        try {
        	JSONObject addShelf = new JSONObject();
			addShelf.put("book_id", book_id);
			addShelf.put("book_name", book_name);
            SensorsDataAPI.sharedInstance(context).track("addShelf", addShelf);
        } catch (Exception ignore) {
        }
    }

    public static void trackCancelAddShelf(Context context, String book_id, String book_name) {
        //取消添加书架事件
        try {
        	JSONObject cancelAddShelf = new JSONObject();
			cancelAddShelf.put("book_id", book_id);
			cancelAddShelf.put("book_name", book_name);
            SensorsDataAPI.sharedInstance(context).track("cancelAddShelf", cancelAddShelf);
        } catch (Exception ignore) {
        }
    }

    /**
     * Reported as a click named readSetting in module readBox, with the chosen menu in click_menu
     * and the caller's click type.
     */
    public static void trackReadSetting(Context context, String clickType, String clickMenu) {
        //阅读设置点击事件
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("click_menu", clickMenu);
            StatHelper.trackClick(context, "readSetting", "readBox", clickType, map);
        } catch (Exception ignore) {
        }
    }

    public static void trackListenContent(Context context, String book_id, String book_name, String chapter_id, String chapter_name, String voice_sex, String voice_type, String voice_speed, float chapter_order) {
        //收听事件
        try {
            JSONObject listenContent = new JSONObject();
            // When book_id is null or empty, both book_id and chapter_id are sent as "-1".
            // Otherwise chapter_id is sent as given, even if it is empty.
            listenContent.put("book_id", TextUtils.isEmpty(book_id) ? "-1" : book_id);
            listenContent.put("book_name", book_name);
            listenContent.put("chapter_id", TextUtils.isEmpty(book_id) ? "-1" : chapter_id);
            listenContent.put("chapter_name", chapter_name);
            listenContent.put("voice_sex", voice_sex);
            listenContent.put("voice_type", voice_type);
            listenContent.put("voice_speed", voice_speed);
            listenContent.put("chapter_order", chapter_order);
            SensorsDataAPI.sharedInstance(context).track("listenContent", listenContent);
        } catch (Exception ignore) {
        }
    }

    /**
     * Built by hand rather than through trackClick, so this click event carries no click_type
     * field.
     */
    public static void trackCloseListening(Context context) {
        try {
            JSONObject clickCloseListening = new JSONObject();
            clickCloseListening.put("click_name", "closeListening");
            clickCloseListening.put("page_module", "readBoxListening");
            SensorsDataAPI.sharedInstance(context).track("click", clickCloseListening);
        } catch (Exception ignore) {
        }
    }

    public static void trackAddNote(Context context, String book_id, String book_name, String chapter_id, String chapter_name) {
        //添加笔记事件
        try {
            JSONObject addNote = new JSONObject();
            addNote.put("book_id", book_id);
            addNote.put("book_name", book_name);
            addNote.put("chapter_id", chapter_id);
            addNote.put("chapter_name", chapter_name);
            SensorsDataAPI.sharedInstance(context).track("addNote", addNote);
        } catch (Exception ignore) {
        }
    }

    public static void trackAddMark(Context context, String book_id, String book_name, String chapter_id, String chapter_name) {
        //添加书签事件
        try {
            JSONObject addMark = new JSONObject();
            addMark.put("book_id", book_id);
            addMark.put("book_name", book_name);
            addMark.put("chapter_id", chapter_id);
            addMark.put("chapter_name", chapter_name);
            SensorsDataAPI.sharedInstance(context).track("addMark", addMark);
        } catch (Exception ignore) {
        }
    }

    /**
     * chapter_order is a float and is stored as a JSON number, so fractional orders are kept.
     */
    public static void trackEnterReadBox(Context context, String book_id, String book_name, String chapter_id, String chapter_name, float chapter_order) {
        //进入阅读器事件
        try {
            JSONObject enterReadBox = new JSONObject();
            enterReadBox.put("book_id", book_id);
            enterReadBox.put("book_name", book_name);
            enterReadBox.put("chapter_id", chapter_id);
            enterReadBox.put("chapter_name", chapter_name);
            enterReadBox.put("chapter_order", chapter_order);
            SensorsDataAPI.sharedInstance(context).track("enterReadBox", enterReadBox);
        } catch (Exception ignore) {
        }
    }

    /**
     * Reading settings are read from SettingPrefs and the current background theme when this
     * method runs. They therefore describe the state at the moment the event is sent.
     */
    public static void trackReadContent(Context context, String book_id, String book_name, String chapter_id, String chapter_name, float chapter_price, float chapter_order, String readType, String source) {
        //阅读事件
        try {
            JSONObject readContent = new JSONObject();
            readContent.put("book_id", book_id);
            readContent.put("book_name", book_name);
            readContent.put("chapter_id", chapter_id);
            readContent.put("chapter_name", chapter_name);
            readContent.put("chapter_price", chapter_price);
            readContent.put("chapter_order", chapter_order);
            // A null theme throws NullPointerException here. The catch below swallows it, so the
            // whole readContent event is dropped.
            Theme theme = ThemeStore.getCurrentBackTheme();
            String settingTheme = "custom";
            if (theme.getType() == BackgroundType.color) {
                int color = theme.getBgColor();
                settingTheme = String.format("", color);
            } else if (theme.getType() == BackgroundType.drawable) {
                // setting_color starts as custom and is replaced for color and drawable
                // backgrounds. For a drawable background, the drawable path itself is sent.
                settingTheme = theme.getDrawablePath();
            }
            readContent.put("setting_font", SettingPrefs.getFontStyle());
            readContent.put("setting_flip", SettingPrefs.getPageTurningMode() + "");
            readContent.put("setting_color", settingTheme);
            readContent.put("setting_spacing", String.valueOf(SettingPrefs.getFormatType()));
            readContent.put("setting_background", SettingPrefs.isDayMode() ? "day" : "night");
            readContent.put("setting_font_size", SettingPrefs.getFontSize() + "");
            readContent.put("read_type", readType);
            // The source argument is sent under setting_screen.
            readContent.put("setting_screen", source);
            SensorsDataAPI.sharedInstance(context).track("readContent", readContent);
        } catch (Exception ignore) {
        }
    }

    public static void trackExitReadBox(Context context, String book_id, String book_name, String chapter_id, String chapter_name, float chapter_order, String exitType, Pair<Long, Long> pair) {
        //退出阅读器事件
        try {
            JSONObject exitReadBox = new JSONObject();
            exitReadBox.put("book_id", book_id);
            exitReadBox.put("book_name", book_name);
            exitReadBox.put("chapter_id", chapter_id);
            exitReadBox.put("chapter_name", chapter_name);
            exitReadBox.put("chapter_order", chapter_order);
            exitReadBox.put("exit_type", exitType);
            // Both values of the pair are divided by 1000 with integer division, which truncates:
            // 65999 gives 65. A null pair or a null element throws when unboxed, and the event is
            // dropped.
            exitReadBox.put("read_period0", pair.first / 1000);
            exitReadBox.put("read_period", pair.second / 1000);
            SensorsDataAPI.sharedInstance(context).track("exitReadBox", exitReadBox);
        } catch (Exception ignore) {
        }
    }

    public static void trackViewBookDirectory(Context context, String book_id, String book_name) {
        //浏览目录事件
        try {
            JSONObject viewBookDirectory = new JSONObject();
            viewBookDirectory.put("book_id", book_id);
            viewBookDirectory.put("book_name", book_name);
            SensorsDataAPI.sharedInstance(context).track("viewBookDirectory", viewBookDirectory);
        } catch (Exception ignore) {
        }
    }

    public static void trackViewBookDetail(Context context, String book_id, String book_name, boolean isSingleBook) {
        //浏览书籍信息事件
        try {
            JSONObject viewBookDetail = new JSONObject();
            viewBookDetail.put("book_id", book_id);
            viewBookDetail.put("book_name", book_name);
            // isSingleBook goes out as the number 1 or 0 rather than as a JSON boolean.
            viewBookDetail.put("isSingleBook", isSingleBook ? 1 : 0);
            SensorsDataAPI.sharedInstance(context).track("viewBookDetail", viewBookDetail);
        } catch (Exception ignore) {
        }
    }

    public static void trackViewBookLastChapter(Context context, String book_id, String book_name) {
        //浏览最后一章事件
        try {
            JSONObject viewBookLastChapter = new JSONObject();
            viewBookLastChapter.put("book_id", book_id);
            viewBookLastChapter.put("book_name", book_name);
            SensorsDataAPI.sharedInstance(context).track("viewBookLastChapter", viewBookLastChapter);
        } catch (Exception ignore) {
        }
    }

    public static void trackExitApp(Context context, String exit_type) {
        //退出app事件
        try {
            JSONObject exitApp = new JSONObject();
            exitApp.put("exit_type", exit_type);
            SensorsDataAPI.sharedInstance(context).track("exitApp", exitApp);
        } catch (Exception ignore) {
        }
    }

    public static void trackClickRecommendBook(Context context, String book_id, String recommendation_source, String recommendation_pos, String logid) {
        //推荐书籍点击事件
        try {
            JSONObject clickRecommendBook = new JSONObject();
            clickRecommendBook.put("book_id", book_id);
            clickRecommendBook.put("recommendation_source", recommendation_source);
            clickRecommendBook.put("recommendation_type", "2");
            clickRecommendBook.put("recommendation_pos", recommendation_pos);
            clickRecommendBook.put("logid", logid);
            clickRecommendBook.put("exp_id", "");
            clickRecommendBook.put("strategy_id", "");
            SensorsDataAPI.sharedInstance(context).track("clickRecommendBook", clickRecommendBook);
        } catch (Exception ignore) {
        }
    }

    /**
     * All six values are passed through as strings. Any that are null are left out, because put
     * with a null value removes the key.
     */
    public static void trackClickRecommend(Context context, String recommend_type, String pos, String type, String item_id, String book_id, String link) {
        //点击推荐事件
        try {
            JSONObject clickRecommend = new JSONObject();
            clickRecommend.put("recommend_type", recommend_type);
            clickRecommend.put("pos", pos);
            clickRecommend.put("type", type);
            clickRecommend.put("item_id", item_id);
            clickRecommend.put("book_id", book_id);
            clickRecommend.put("link", link);
            SensorsDataAPI.sharedInstance(context).track("clickRecommend", clickRecommend);
        } catch (Exception ignore) {
        }
    }

    public static void trackShare(Context context, String share_obj_type, int share_platform, String book_id) {
        //分享事件
        try {
            JSONObject share = new JSONObject();
            share.put("share_obj_type", share_obj_type);
            share.put("share_platform", share_platform);
            share.put("book_id", book_id);
            // share_result is always the constant 0; the share_platform integer goes in as a JSON
            // number.
            share.put("share_result", 0);
            SensorsDataAPI.sharedInstance(context).track("share", share);
        } catch (Exception ignore) {
        }
    }
    
    public static void trackPushAlert(Context context, String pagePath, String pushServicePlatform) {
        //系统push弹窗事件
        try {
            // Sent under the generic view event name with page_module fixed to pushSysCustomAlert.
            // It is built directly, so the extra pushServicePlatform field can sit alongside
            // page_path.
            JSONObject viewPushAlert = new JSONObject();
            viewPushAlert.put("page_module", "pushSysCustomAlert");
            viewPushAlert.put("page_path", pagePath);
            viewPushAlert.put("pushServicePlatform", pushServicePlatform);
            SensorsDataAPI.sharedInstance(context).track("view", viewPushAlert);
        } catch (Exception ignore) {
        }
    }

    public static void trackClickPush(Context context, String eventType, String pagePath, String bookId, String pushServicePlatform) {
        //系统push点击事件
        try {
            // The push platform name goes under pushServicePlatform, the same key trackPushAlert
            // uses, so alert and click events can be matched.
            JSONObject clickPush = new JSONObject();
            clickPush.put("event_type", eventType);
            clickPush.put("page_path", pagePath);
            clickPush.put("book_id", bookId);
            clickPush.put("pushServicePlatform", pushServicePlatform);
            SensorsDataAPI.sharedInstance(context).track("clickPush", clickPush);
        } catch (Exception ignore) {
        }
    }

    /**
     * 按章订阅&一键包月点击事件
     * @param context 上下文
     * @param book_id 书籍id
     * @param singleBookOrderType 类型: 购买方式
     */
    public static void trackSingleBookOrderClick(Context context, String book_id, int singleBookOrderType) {
        try {
            JSONObject clickPush = new JSONObject();
            clickPush.put("book_id", book_id);
            // The order type goes in as a JSON number.
            clickPush.put("single_book_order_type", singleBookOrderType);
            SensorsDataAPI.sharedInstance(context).track("singleBookOrderClick", clickPush);
        } catch (Exception ignore) {
        }
    }

    /**
     * A null instance or any reflection failure yields false. The cast unboxes Boolean, so a null
     * return would also throw, be caught, and give false.
     */
    private static boolean isFirstDay(Context context){
        SensorsDataAPI instance = SensorsDataAPI.sharedInstance(context);
        if(instance == null){
            return false;
        }

        boolean bResult = false;
        try {
            // isFirstDay 不是公开方法，通过反射调用
            Class c = instance.getClass();
            Method fun = c.getDeclaredMethod("isFirstDay");
            fun.setAccessible(true);
            bResult = (Boolean)fun.invoke(instance);
        } catch (Exception e){
            e.printStackTrace();
        }
        return bResult;
    }

    // ---- The other names the app's classes use for the events above (one implementation each). ----

    /** Per-launch report of the user's properties. */
    public static void initReport(Context context) {
        // Re-registers super properties so that events sent after this carry the current user id,
        // channel and platform.
        registerSuperProperties(context);
    }

    /** The signed-in user changed. */
    public static void reportLogin(Context context) {
        registerSuperProperties(context);
    }

    /**
     * Sends the closeListening click built by trackCloseListening.
     */
    public static void onTtsExit(Context context) {
        trackCloseListening(context);
    }

    /** A named event (a click without page or type). */
    public static void onEvent(Context context, String event) {
        // Page module and click type are null, so the click JSON carries only click_name.
        trackClick(context, event, null, null);
    }

    /** The app is left (exit type). */
    public static void reportEvent(Context context, String exitType) {
        // With a single string, reportEvent reports exitApp. Its overloads with a map report views
        // or clicks, depending on how many strings come before the map.
        trackExitApp(context, exitType);
    }

    // a page view: (page module, page path)
    public static void recordEvent(Context context, String pageModule, String pagePath) {
        // The six three-string names from here to record all send the same view event through
        // trackView, with no extra properties.
        trackView(context, pageModule, pagePath);
    }

    public static void logEvent(Context context, String pageModule, String pagePath) {
        trackView(context, pageModule, pagePath);
    }

    public static void onPageEvent(Context context, String pageModule, String pagePath) {
        trackView(context, pageModule, pagePath);
    }

    public static void recordPage(Context context, String pageModule, String pagePath) {
        trackView(context, pageModule, pagePath);
    }

    public static void onSimpleEvent(Context context, String pageModule, String pagePath) {
        trackView(context, pageModule, pagePath);
    }

    public static void record(Context context, String pageModule, String pagePath) {
        trackView(context, pageModule, pagePath);
    }

    // a page view with properties
    public static void onEvent(Context context, String pageModule, String pagePath, Map<String, Object> object) {
        trackView(context, pageModule, pagePath, object);
    }

    public static void record(Context context, String pageModule, String pagePath, Map<String, Object> object) {
        trackView(context, pageModule, pagePath, object);
    }

    public static void reportEvent(Context context, String pageModule, String pagePath, Map<String, Object> object) {
        trackView(context, pageModule, pagePath, object);
    }

    public static void trackEvent(Context context, String pageModule, String pagePath, Map<String, Object> object) {
        trackView(context, pageModule, pagePath, object);
    }

    public static void onEventWithMap(Context context, String pageModule, String pagePath, Map<String, Object> object) {
        trackView(context, pageModule, pagePath, object);
    }

    // a click: (name, page module, click type)
    public static void recordEvent(Context context, String clickName, String pageModule, String clickType) {
        trackClick(context, clickName, pageModule, clickType);
    }

    public static void onEvent(Context context, String clickName, String pageModule, String clickType) {
        trackClick(context, clickName, pageModule, clickType);
    }

    public static void onClickEvent(Context context, String clickName, String pageModule, String clickType) {
        trackClick(context, clickName, pageModule, clickType);
    }

    public static void onButtonEvent(Context context, String clickName, String pageModule, String clickType) {
        trackClick(context, clickName, pageModule, clickType);
    }

    public static void onEventWithLabel(Context context, String clickName, String pageModule, String clickType) {
        trackClick(context, clickName, pageModule, clickType);
    }

    /** A click given as (click type, name). */
    public static void recordButtonClick(Context context, String clickType, String clickName) {
        // The argument order is reversed compared with trackClick: the click type comes first,
        // then the name. page_module is left out.
        trackClick(context, clickName, null, clickType);
    }

    /** An event with a label (the label stands as the page module). */
    public static void onLabelEvent(Context context, String event, String label) {
        // The label is sent as page_module and click_type is left out; onDetailEvent below sends
        // exactly the same event.
        trackClick(context, event, label, null);
    }

    public static void onDetailEvent(Context context, String event, String label) {
        trackClick(context, event, label, null);
    }

    // a click with properties
    public static void logEvent(Context context, String clickName, String pageModule, String clickType, Map<String, Object> object) {
        trackClick(context, clickName, pageModule, clickType, object);
    }

    public static void reportEvent(Context context, String clickName, String pageModule, String clickType, Map<String, Object> object) {
        trackClick(context, clickName, pageModule, clickType, object);
    }

    public static void trackEvent(Context context, String clickName, String pageModule, String clickType, Map<String, Object> object) {
        trackClick(context, clickName, pageModule, clickType, object);
    }

    public static void onButtonEventWithMap(Context context, String clickName, String pageModule, String clickType, Map<String, Object> object) {
        trackClick(context, clickName, pageModule, clickType, object);
    }

    // a click on a recommendation
    public static void logEvent(Context context, String recommendType, String pos, String type, String itemId, String bookId, String link) {
        trackClickRecommend(context, recommendType, pos, type, itemId, bookId, link);
    }

    public static void recordEvent(Context context, String recommendType, String pos, String type, String itemId, String bookId, String link) {
        trackClickRecommend(context, recommendType, pos, type, itemId, bookId, link);
    }

    public static void onRecommendEvent(Context context, String recommendType, String pos, String type, String itemId, String bookId, String link) {
        trackClickRecommend(context, recommendType, pos, type, itemId, bookId, link);
    }

    public static void recordClick(Context context, String recommendType, String pos, String type, String itemId, String bookId, String link) {
        trackClickRecommend(context, recommendType, pos, type, itemId, bookId, link);
    }

    /**
     * Sends a clickRecommendBook event with book id, source, position and log id in that order.
     */
    public static void onCustomEvent(Context context, String bookId, String source, String pos, String logId) {
        trackClickRecommendBook(context, bookId, source, pos, logId);
    }

    /** A recommended book was shown (as a notification). */
    public static void sendNotification(Context context, String bookId, String source, String pos, String logId) {
        // Sends a viewRecommendBook event only; nothing is posted to the system notification area.
        trackViewRecommendBook(context, bookId, source, pos, logId);
    }

    // push
    public static void logPushClick(Context context, String eventType, String pagePath, String bookId, String pushFrom) {
        // pushFrom is sent as the pushServicePlatform property.
        trackClickPush(context, eventType, pagePath, bookId, pushFrom);
    }

    public static void logPushNotify(Context context, String pagePath, String pushFrom) {
        trackPushAlert(context, pagePath, pushFrom);
    }

    // shelf
    public static void onBookClick(Context context, String bookId, String fileFormat, long fileSize, String fileName,
            int dirTree, String clickPos, boolean preInstall, String extraInfo) {
        // Forwards every shelf click field unchanged to trackClickShelf.
        trackClickShelf(context, bookId, fileFormat, fileSize, fileName, dirTree, clickPos, preInstall, extraInfo);
    }

    public static void onShelfStats(Context context, int offlineBooks, int onlineBooks, int directories, String viewOrder,
            boolean directoryFirst, String viewType, boolean hasLatestBook) {
        // Forwards the shelf counts and layout flags unchanged to trackViewShelf.
        trackViewShelf(context, offlineBooks, onlineBooks, directories, viewOrder, directoryFirst, viewType, hasLatestBook);
    }

    // books, search, share, listening
    public static void trackBookEnd(Context context, String bookId, String bookName) {
        // Sends viewBookLastChapter.
        trackViewBookLastChapter(context, bookId, bookName);
    }

    public static void logBookInfo(Context context, String bookId, String bookName) {
        // Sends viewBookDirectory, the same event as a table-of-contents view.
        trackViewBookDirectory(context, bookId, bookName);
    }

    public static void reportPayment(Context context, String bookId, String bookName, boolean isSingleBook) {
        // Sends only viewBookDetail, the same event as recordBookDetail; no payment data is
        // included.
        trackViewBookDetail(context, bookId, bookName, isSingleBook);
    }

    public static void recordBookDetail(Context context, String bookId, String bookName, boolean isSingleBook) {
        trackViewBookDetail(context, bookId, bookName, isSingleBook);
    }

    public static void reportPaymentStep(Context context, String bookId, int orderType) {
        // Sends singleBookOrderClick, as recordBookStat does.
        trackSingleBookOrderClick(context, bookId, orderType);
    }

    public static void recordBookStat(Context context, String bookId, int orderType) {
        trackSingleBookOrderClick(context, bookId, orderType);
    }

    public static void reportSearch(Context context, String query, int onlineCount, int offlineCount) {
        trackSearch(context, query, onlineCount, offlineCount);
    }

    public static void recordSearchCount(Context context, String query, int count) {
        // Sends a localSearch event with a single result count.
        trackLocalSearch(context, query, count);
    }

    public static void reportStat(Context context, String shareObjType, int platform, String bookId) {
        trackShare(context, shareObjType, platform, bookId);
    }

    public static void reportTtsStatus(Context context, String bookId, String bookName, String chapterId, String chapterName,
            String voiceSex, String voiceType, String voiceSpeed, float chapterOrder) {
        // A null or empty bookId is turned into "-1", for book and chapter alike, by
        // trackListenContent.
        trackListenContent(context, bookId, bookName, chapterId, chapterName, voiceSex, voiceType, voiceSpeed, chapterOrder);
    }

    static {
        // Runs once when the class loads, so debugMode is set before init passes it to the SDK.
        debugMode = SensorsDataAPI.DebugMode.DEBUG_OFF;
    }

}
