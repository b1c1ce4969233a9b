package devserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import devserver.DevServer.Request;
import devserver.DevServer.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The font endpoints of the devserver stand-in of the app's own API (settings part): the typeface
 * list the font screen pages through (/v3/book/girl_list?pi=&ps=, NdDataHelper's category 2) and
 * each font's download (/fonts/NAME.zip, a zip holding NAME.ttf), both made from the .ttf files in
 * data/fonts (copies of fonts the machine has). Every font listed is free.
 */
public final class FontRoutes {

    private FontRoutes() {
    }

    public static void register(DevServer s) {
        s.route("/v3/book/girl_list", r -> list(s, r));
        s.route("/fonts/", r -> download(s, r));
    }

    private static File[] fonts(DevServer s) {
        File[] files = new File(s.dataDir(), "fonts").listFiles((d, n) -> n.endsWith(".ttf"));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    /** One page (pi, 1 = first) of ps fonts, with the page count the app stops at. */
    static Response list(DevServer s, Request r) {
        File[] files = fonts(s);
        return page(r, files.length, i -> {
            String name = files[i].getName().substring(0, files[i].getName().length() - 4);
            return item(i, 2, name, (files[i].length() / 1024) + "KB", r.host() + "/fonts/" + name + ".zip");
        });
    }

    /**
     * One page (pi, 1 = first) of ps of the count entries the app lists as downloads (fonts, plug-ins),
     * each made by entry from its index, with the page count.
     */
    static Response page(Request r, int count, java.util.function.IntFunction<JsonObject> entry) {
        int ps = Math.max(1, r.intParam("ps", 10));
        int pi = Math.max(1, r.intParam("pi", 1));
        JsonArray items = new JsonArray();
        for (int i = (pi - 1) * ps; i < Math.min(count, pi * ps); i++) {
            items.add(entry.apply(i));
        }
        JsonObject page = new JsonObject();
        page.add("list", items);
        page.addProperty("page_index", pi);
        page.addProperty("page_num", Math.max(1, (count + ps - 1) / ps));
        return Response.ok(page);
    }

    /** The i-th entry of a download list: a free item of the given type, name, size and download url. */
    static JsonObject item(int i, int type, String name, String size, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i + 1);
        o.addProperty("item_id", i + 1);
        o.addProperty("type", type);
        o.addProperty("name", name);
        o.addProperty("size", size);
        o.addProperty("download_url", url);
        o.addProperty("price", 0);
        o.addProperty("is_purchased", 0);
        return o;
    }

    /** /fonts/NAME.zip: the font NAME.ttf, zipped. */
    static Response download(DevServer s, Request r) throws Exception {
        String file = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (!file.endsWith(".zip")) {
            return Response.notFound();
        }
        String name = file.substring(0, file.length() - 4) + ".ttf";
        for (File f : fonts(s)) {
            if (f.getName().equals(name)) {
                return zipOf(f);
            }
        }
        return Response.notFound();
    }

    /** A zip holding the one file f under its own name. */
    static Response zipOf(File f) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(f.getName()));
            zip.write(Files.readAllBytes(f.toPath()));
            zip.closeEntry();
        }
        return new Response(200, "application/zip", bytes.toByteArray());
    }
}
