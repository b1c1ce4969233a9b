/*
 * Holds one lazily built set of app-wide switches and a storage root path. It starts from the
 * defaults set in the constructor, which the adapt_config.xml asset then overrides; the asset is
 * parsed on the first getInstance call only. getInstance parses the asset, then applyConfig passes
 * the root element to each apply method. Each of those writes one field through getInstance(),
 * which during the build returns the object held in pending. A missing or unreadable asset is
 * logged and leaves every default in place. getStoragePath is not part of the config and asks
 * DeviceInfo on each call.
 */
package com.baidu.shucheng91;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.View;

import com.nd.android.pandareaderlib.util.CommonUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.StringBufferUtils;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import cn.common.device.info.DeviceInfo;

public class AdaptConfig {
    /**
     * Volatile so the unlocked null check in getInstance sees a fully applied object once another
     * thread has published it.
     */
    private volatile static AdaptConfig instance;

    // Only set while the lock is held and the config is being applied.
    private static AdaptConfig pending;

    public static AdaptConfig getInstance() {
        if (null == instance) {
            synchronized (AdaptConfig.class) {
                if (null == instance) {
                    if (null != pending) {
                        return pending;
                    }
                    // Held in pending during applyConfig because every apply method reaches the
                    // object through getInstance(). The same thread re-enters the lock, finds
                    // pending set and does not parse again; other threads wait for the lock.
                    pending = new AdaptConfig();
                    try {
                        applyConfig(parseConfigDocument());
                    } finally {
                        // This runs in finally, so an exception thrown while applying still
                        // publishes the object with the fields already set. Parsing is then never
                        // retried on later calls.
                        instance = pending;
                        pending = null;
                    }
                }
            }
        }
        return instance;
    }

    /**
     * The default is /91PandaReader. A path_root value replaces it and is prefixed with the file
     * separator when needed, so path_root text books becomes /books where the separator is /.
     */
    private String pathRoot;

    public String getPathRoot() {
        return pathRoot;
    }

    /**
     * Holds a View visibility constant: VISIBLE by default, or INVISIBLE or GONE when the
     * panel_update element's visibility attribute says so.
     */
    private int panelVisibility;

    private boolean wizardEnabled;

    public boolean isWizardEnabled() {
        return wizardEnabled;
    }

    private boolean appAdEnabled;

    public boolean isAppAdEnabled() {
        return appAdEnabled;
    }

    private boolean specialSortEnabled;

    public boolean isSpecialSortEnabled() {
        return specialSortEnabled;
    }

    private boolean pushEnabled;

    private boolean keepOnRecordEnabled;
    private boolean chinaMobileMmEnabled;
    private boolean changeToWlanEnabled;
    private boolean noSysPushEnabled;

    private boolean obletecEnabled;

    /**
     * These defaults hold when the asset is missing, cannot be parsed or lacks an element.
     * searchSuggestDisabled is not set here and starts false.
     */
    private AdaptConfig() {
        pathRoot = "/91PandaReader";
        panelVisibility = View.VISIBLE;
        wizardEnabled = true;
        appAdEnabled = true;
        specialSortEnabled = false;
        pushEnabled = false;
        keepOnRecordEnabled = false;
        chinaMobileMmEnabled = false;
        changeToWlanEnabled = false;
        noSysPushEnabled = false;

        obletecEnabled = false;
    }

    /**
     * Returns null instead of throwing: any failure opening or parsing the asset, or reaching the
     * application context, is caught and logged. The stream goes to closeQuietly whether or not
     * parsing succeeded.
     */
    private static Document parseConfigDocument() {
        Document configDocument = null;

        InputStream input = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            AssetManager assets = ApplicationInit.appContext.getAssets();

            input = assets.open("adapt_config.xml");
            configDocument = builder.parse(input);
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            CommonUtils.closeQuietly(input);
        }

        return configDocument;
    }

    /**
     * A null document means parsing failed, so every default stays. Each apply method touches only
     * its own field, so the call order does not change the result.
     */
    private static void applyConfig(Document configDocument) {
        if (null == configDocument) {
            return;
        }

        Element root = configDocument.getDocumentElement();
        if (null != root) {
            applyPathRoot(root);
            applyPanelVisibility(root);
            applyWizard(root);
            applyAppAd(root);
            applySpecialSort(root);
            applyPush(root);
            applyKeepOnRecord(root);
            applyChinaMobileMm(root);
            applyChangeToWlan(root);
            applyNoSysPush(root);
            applyObletec(root);
            applySearchSuggest(root);
        }
    }

    private static void applyPathRoot(Element root) {
        if (null == root) {
            return;
        }

        String pathRoot = StringBufferUtils.getChildText(root, "path_root");
        // Empty or absent text keeps the default root.
        if (!TextUtils.isEmpty(pathRoot)) {
            if (!pathRoot.startsWith(File.separator)) {
                pathRoot = File.separator + pathRoot;
            }
            getInstance().pathRoot = pathRoot;
        }
    }

    private static void applyPanelVisibility(Element root) {
        if (null == root) {
            return;
        }

        Element panelUpdate = StringBufferUtils.getChildElement(root, "panel_update");
        if (null != panelUpdate) {
            String visibility = panelUpdate.getAttribute("visibility");
            if (!TextUtils.isEmpty(visibility)) {
                // Matched ignoring case; visible or any other value leaves the default VISIBLE.
                if ("invisible".equalsIgnoreCase(visibility)) {
                    getInstance().panelVisibility = View.INVISIBLE;
                } else if ("gone".equalsIgnoreCase(visibility)) {
                    getInstance().panelVisibility = View.GONE;
                }
            }
        }
    }

    private static void applyWizard(Element root) {
        if (null == root) {
            return;
        }

        Element wizard = StringBufferUtils.getChildElement(root, "wizard");
        if (null != wizard) {
            String enabled = wizard.getAttribute("enabled");
            if (!TextUtils.isEmpty(enabled)) {
                // One-way switch: only false, in any case, turns the wizard off, while true, other
                // words or an empty attribute keep it on. applyAppAd works the same way.
                if ("false".equalsIgnoreCase(enabled)) {
                    getInstance().wizardEnabled = false;
                }
            }
        }
    }

    private static void applyAppAd(Element root) {
        if (null == root) {
            return;
        }

        Element appAd = StringBufferUtils.getChildElement(root, "app_ad");
        if (null != appAd) {
            String enabled = appAd.getAttribute("enabled");
            if (!TextUtils.isEmpty(enabled)) {
                if ("false".equalsIgnoreCase(enabled)) {
                    getInstance().appAdEnabled = false;
                }
            }
        }
    }

    private static void applySpecialSort(Element root) {
        if (null == root) {
            return;
        }

        // Matches the element named speical_sort exactly as spelled here, so the asset must use
        // that spelling for the switch to take effect.
        Element specialSort = StringBufferUtils.getChildElement(root, "speical_sort");
        if (null != specialSort) {
            String enabled = specialSort.getAttribute("enabled");
            if (!TextUtils.isEmpty(enabled)) {
                if ("true".equalsIgnoreCase(enabled)) {
                    getInstance().specialSortEnabled = true;
                }
            }
        }
    }

    private static void applyPush(Element root) {
        if (null == root) {
            return;
        }

        Element push = StringBufferUtils.getChildElement(root, "push");
        if (null != push) {
            String enabled = push.getAttribute("enabled");
            if (!TextUtils.isEmpty(enabled)) {
                // This switch runs the opposite way to the wizard: only true, in any case, turns
                // the feature on, and anything else keeps it off. The keep_on_record,
                // china_mobile_mm, change_to_wlan, no_sys_push and obletec switches follow the
                // same rule.
                if ("true".equalsIgnoreCase(enabled)) {
                    getInstance().pushEnabled = true;
                }
            }

        }
    }

    public boolean isKeepOnRecordEnabled() {
        return keepOnRecordEnabled;
    }

    private static void applyKeepOnRecord(Element root) {
        if (null == root) {
            return;
        }

        Element keepOnRecord = StringBufferUtils.getChildElement(root, "keep_on_record");
        if (null != keepOnRecord) {
            String enabled = keepOnRecord.getAttribute("enabled");
            if (!TextUtils.isEmpty(enabled)) {
                if ("true".equalsIgnoreCase(enabled)) {
                    getInstance().keepOnRecordEnabled = true;
                }
            }

        }

    }

    public boolean isChinaMobileMmEnabled() {
        return chinaMobileMmEnabled;
    }

    private static void applyChinaMobileMm(Element root) {
        if (null == root) {
            return;
        }

        Element chinaMobileMm = StringBufferUtils.getChildElement(root, "china_mobile_mm");
        if (null != chinaMobileMm) {
            String enabled = chinaMobileMm.getAttribute("enabled");
            if (!TextUtils.isEmpty(enabled)) {
                if ("true".equalsIgnoreCase(enabled)) {
                    getInstance().chinaMobileMmEnabled = true;
                }
            }

        }
    }

    public boolean isChangeToWlanEnabled() {
        return changeToWlanEnabled;
    }

    private static void applyChangeToWlan(Element root) {
        if (null == root) {
            return;
        }

        Element changeToWlan = StringBufferUtils.getChildElement(root, "change_to_wlan");
        if (null != changeToWlan) {
            String enabled = changeToWlan.getAttribute("enabled");
            if (!TextUtils.isEmpty(enabled)) {
                if ("true".equalsIgnoreCase(enabled)) {
                    getInstance().changeToWlanEnabled = true;
                }
            }

        }
    }

    public boolean isNoSysPushEnabled() {
        return noSysPushEnabled;
    }

    private static void applyNoSysPush(Element root) {
        if (null == root) {
            return;
        }

        Element noSysPush = StringBufferUtils.getChildElement(root, "no_sys_push");
        if (null != noSysPush) {
            String enabled = noSysPush.getAttribute("enabled");
            if (!TextUtils.isEmpty(enabled)) {
                if ("true".equalsIgnoreCase(enabled)) {
                    getInstance().noSysPushEnabled = true;
                }
            }

        }
    }

    /**
     * Left false through Java's field default, so suggestions stay on unless search_suggest
     * carries enabled=false.
     */
    private boolean searchSuggestDisabled;

    /** The search box's keyword suggestions (SearchPanel) are on unless search_suggest disables them. */
    public boolean isSearchSuggestDisabled() {
        return searchSuggestDisabled;
    }

    private static void applySearchSuggest(Element root) {
        if (null == root) {
            return;
        }

        Element searchSuggest = StringBufferUtils.getChildElement(root, "search_suggest");
        if (null != searchSuggest) {
            String enabled = searchSuggest.getAttribute("enabled");
            // No empty check is needed: a missing attribute makes getAttribute return an empty
            // string, which never equals false.
            if ("false".equalsIgnoreCase(enabled)) {
                getInstance().searchSuggestDisabled = true;
            }
        }
    }

    private static void applyObletec(Element root) {
        if (null == root) {
            return;
        }

        Element obletec = StringBufferUtils.getChildElement(root, "obletec");
        if (null != obletec) {
            String enabled = obletec.getAttribute("enabled");
            if (!TextUtils.isEmpty(enabled)) {
                if ("true".equalsIgnoreCase(enabled)) {
                    getInstance().obletecEnabled = true;
                }
            }

        }
    }

    /**
     * Not read from the XML: each call asks DeviceInfo for the path using the application context.
     */
    public String getStoragePath() {
        return DeviceInfo.getStoragePath(ApplicationInit.appContext);
    }
}
