/*
 * Routes an action to a parser by name. dispatch looks the name up in a lazily built table of
 * shared handler instances and lets the chosen handler fill the request from the parameter string.
 * Names missing from the table fall back to the default handler, which reads "url,extra". Several
 * handlers also call applyUrlParams, which copies a url's query parameters into the same request
 * and renames "act" to "pull_tag".
 */
package com.baidu.shucheng91.zone.ndaction;

import com.baidu.shucheng91.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class NdActionRouter {

    /**
     * This field is built on the first lookup. It is volatile so that a thread reading a non-null
     * value also sees every entry put before the assignment.
     */
    private static volatile Map<String, NdActionHandler> handlerMap = null;
    /**
     * None of the shown handlers has fields, so a single instance of each is reused by every
     * dispatch.
     */
    private static final NdActionHandler readOnlineHandler      = new ReadOnlineHandler();
    private static final NdActionHandler downloadHandler        = new DownloadHandler();
    private static final NdActionHandler shareHandler           = new ShareHandler();
    private static final NdActionHandler historyHandler         = new HistoryHandler();
    private static final NdActionHandler installSoftHandler     = new InstallSoftHandler();
    private static final NdActionHandler shareWeixinHandler     = new ShareWeixinHandler();
    private static final NdActionHandler defaultHandler         = new DefaultHandler();
    private static final NdActionHandler searchHandler          = new SearchHandler();
    private static final NdActionHandler readUserDoHandler      = new ReadUserDoHandler();
    private static final NdActionHandler readByteHandler        = new ReadByteHandler();
    private static final NdActionHandler readAjaxHandler        = new ReadAjaxHandler();
    private static final NdActionHandler readCommentHandler     = new ReadCommentHandler();
    private static final NdActionHandler readUrlHandler         = new ReadUrlHandler();
    private static final NdActionHandler addShelfHandler        = new AddShelfHandler();
    private static final NdActionHandler goTaskHandler          = new GoTaskHandler();
    private static final NdActionHandler showToastHandler       = new ShowToastHandler();

    public static void dispatch(NdActionRequest request, String name, String param) {
        // An unknown name returns null here and drops to the default handler. A null name does
        // too, because HashMap accepts null keys.
        NdActionHandler handler = getHandlerMap().get(name);
        if (handler == null) {
            handler = defaultHandler;
        }

        handler.handle(request, param);
    }

    private static Map<String, NdActionHandler> getHandlerMap() {
        // The unsynchronized check keeps later calls lock-free. The second check inside the lock
        // stops two threads that both saw null from building the table twice.
        if (handlerMap == null) {
            synchronized (NdActionRouter.class) {
                if(handlerMap == null){
                    // The table is filled in a local map that shadows the field, and it is
                    // published only once complete, so no reader sees a half-filled table.
                    Map<String, NdActionHandler> handlerMap = new HashMap<String, NdActionHandler>();

                    handlerMap.put("share", shareHandler);
                    handlerMap.put("download", downloadHandler);
                    handlerMap.put("gethistory", historyHandler);
                    handlerMap.put("installsoft", installSoftHandler);
                    handlerMap.put("shareweixin", shareWeixinHandler);

                    handlerMap.put("readbyte", readByteHandler);
                    handlerMap.put("readcomment", readCommentHandler);
                    handlerMap.put("readajax", readAjaxHandler);

                    // These six names share the online-reading parser, so they all accept the same
                    // "url,extra,guid:..." layout.
                    handlerMap.put("readonline", readOnlineHandler);
                    handlerMap.put("readbook", readOnlineHandler);
                    handlerMap.put("listenonline", readOnlineHandler);
                    handlerMap.put("listenbook",readOnlineHandler);
                    handlerMap.put("readcomic",readOnlineHandler);
                    handlerMap.put("readmag",readOnlineHandler);

                    handlerMap.put("readuserdo", readUserDoHandler);
                    handlerMap.put("searchbook", searchHandler);

                    handlerMap.put("addshelfbook", addShelfHandler);

                    handlerMap.put("gotask", goTaskHandler);
                    handlerMap.put("showtoast", showToastHandler);
                    NdActionRouter.handlerMap = handlerMap;
                }
            }
        }
        return handlerMap;
    }

    /**
     * Parses the url's query with CommonUtils.parseQuery and copies every parsed entry into the
     * request parameters. The "act" entry is stored under "pull_tag" instead and is removed from
     * the returned map. For a parsed map holding act=1 and id=5, the request gets pull_tag=1 and
     * id=5, and the returned map holds only id.
     */
    public static Map<String, String> applyUrlParams(NdActionRequest request, String url) {
        Map<String, String> params = CommonUtils.parseQuery(url);

        if (params.containsKey("act")) {
            request.putParam("pull_tag", params.get("act"));
            params.remove("act");
        }

        Object[] keys = params.keySet().toArray();
        for (Object key: keys) {
            String keyStr = String.valueOf(key);
            request.putParam(keyStr, params.get(keyStr));
        }

        return params;
    }
}
