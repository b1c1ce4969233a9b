package devserver;

import com.google.gson.JsonObject;

import devserver.DevServer.Request;
import devserver.DevServer.Response;

import java.io.File;
import java.io.IOException;

/**
 * The plug-in endpoints of the devserver stand-in of the app's own API (core part): the plug-in list
 * PlugInDetailActivity asks for (/v3/book/boy_list?pi=&ps=, NdDataHelper's category 0) and each
 * plug-in's package (/plugins/NAME.zip, a zip holding the library the app installs). The one plug-in
 * is the free PDF parser library (type 1): the stand-in built from stubs/pdfparser, found on
 * java.library.path; without it the package answers 404.
 */
public final class CoreRoutes {

    private static final Object[][] PLUGINS = {
            // type, name, package, size
            {1, "PDF阅读插件", "pdfparser", "1.2MB"},
    };

    private CoreRoutes() {
    }

    public static void register(DevServer s) {
        s.route("/v3/book/boy_list", CoreRoutes::plugins);
        s.route("/plugins/", CoreRoutes::download);
    }

    /** /plugins/NAME.zip: the library NAME from java.library.path, zipped under its file name. */
    static Response download(Request r) throws IOException {
        String file = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (file.endsWith(".zip")) {
            String lib = System.mapLibraryName(file.substring(0, file.length() - 4));
            for (String dir : System.getProperty("java.library.path", "").split(File.pathSeparator)) {
                File f = new File(dir, lib);
                if (!dir.isEmpty() && f.isFile()) {
                    return FontRoutes.zipOf(f);
                }
            }
        }
        return Response.notFound();
    }

    /** One page (pi, 1 = first) of ps plug-ins, with the page count. */
    static Response plugins(Request r) {
        return FontRoutes.page(r, PLUGINS.length, i -> {
            String pkg = (String) PLUGINS[i][2];
            JsonObject o = FontRoutes.item(i, (Integer) PLUGINS[i][0], (String) PLUGINS[i][1], (String) PLUGINS[i][3],
                    r.host() + "/plugins/" + pkg + ".zip");
            o.addProperty("package_name", pkg);
            return o;
        });
    }
}
