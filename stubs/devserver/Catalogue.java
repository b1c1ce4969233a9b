/*
 * Reads catalogue.json once, in the constructor, and answers each lookup by scanning its arrays on
 * every call, so later edits to that file are not seen, while chapter text files are parsed again
 * when they change. Lookups by id give null when nothing matches, and objects() turns a missing
 * array into an empty list. search() filters books, then sorts them in descending order by the
 * chosen field.
 */
package devserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's catalogue (part of the devserver stand-in): books, categories, chapters,
 * comments, collections, ads and the app update, read from stubs/devserver/data.
 */
public class Catalogue {

    /** One chapter of a book: 1-based index, title and text. */
    public static final class Chapter {
        public final int index;
        public final String title;
        public final String text;

        Chapter(int index, String title, String text) {
            this.index = index;
            this.title = title;
            this.text = text;
        }
    }

    private final File dir;
    private final JsonObject root;
    private final Map<String, List<Chapter>> chapters = new ConcurrentHashMap<>();
    /** Likes given per user: "user|commentId". */
    final Map<String, Boolean> likes = new ConcurrentHashMap<>();

    public Catalogue(File dir) throws IOException {
        this.dir = dir;
        this.root = JsonParser.parseString(new String(
                Files.readAllBytes(new File(dir, "catalogue.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public File file(String relative) {
        return new File(dir, relative);
    }

    public JsonObject root() {
        return root;
    }

    public List<JsonObject> books() {
        return objects(root.getAsJsonArray("books"));
    }

    public JsonObject book(String id) {
        for (JsonObject b : books()) {
            if (b.get("book_id").getAsString().equals(id)) {
                return b;
            }
        }
        return null;
    }

    public List<JsonObject> categories() {
        return objects(root.getAsJsonArray("categories"));
    }

    public List<JsonObject> comments(String bookId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : objects(root.getAsJsonArray("comments"))) {
            if (c.get("book_id").getAsString().equals(bookId)) {
                out.add(c);
            }
        }
        return out;
    }

    public JsonObject comment(String id) {
        for (JsonObject c : objects(root.getAsJsonArray("comments"))) {
            if (c.get("cm_id").getAsString().equals(id)) {
                return c;
            }
        }
        return null;
    }

    public List<JsonObject> collections() {
        return objects(root.getAsJsonArray("collections"));
    }

    public JsonObject collection(int bcid) {
        for (JsonObject c : collections()) {
            if (c.get("bcid").getAsInt() == bcid) {
                return c;
            }
        }
        return null;
    }

    public List<String> hotKeywords() {
        List<String> out = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray("hot_keywords")) {
            out.add(e.getAsString());
        }
        return out;
    }

    public JsonObject update() {
        return root.getAsJsonObject("update");
    }

    public List<JsonObject> ads() {
        return objects(root.getAsJsonArray("ads"));
    }

    /** Chapters of a book from chapters/ID.txt, split at lines starting "## "; read again when the file changes. */
    public List<Chapter> chapters(String bookId) {
        File f = new File(dir, "chapters/" + bookId + ".txt");
        // The key holds the file's modification time and length, so a changed file misses the
        // cache and is parsed again, and older entries stay in the map.
        return chapters.computeIfAbsent(bookId + "|" + f.lastModified() + "|" + f.length(), key -> {
            List<Chapter> out = new ArrayList<>();
            if (!f.isFile()) {
                return out;
            }
            try {
                String title = null;
                StringBuilder text = new StringBuilder();
                for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                    if (line.startsWith("## ")) {
                        if (title != null) {
                            out.add(new Chapter(out.size() + 1, title, text.toString().trim()));
                        }
                        title = line.substring(3).trim();
                        text.setLength(0);
                    } else {
                        text.append(line).append('\n');
                    }
                }
                if (title != null) {
                    out.add(new Chapter(out.size() + 1, title, text.toString().trim()));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out;
        });
    }

    /** Price of one chapter in coins: 0 for the free ones and for free or whole-book titles. */
    public int chapterPrice(JsonObject book, int index) {
        if (book.get("charge_type").getAsInt() != 2 || index <= book.get("freechapter").getAsInt()) {
            return 0;
        }
        return book.get("chapter_price").getAsInt();
    }

    /**
     * Books matching a keyword (name, author, description or tag, case-insensitive) and the
     * optional filters: category id, status (0 serial, 1 finished), charge (0 free, 1 paid).
     */
    public List<JsonObject> search(String keyword, String category, String status, String charge, String sort) {
        String kw = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : books()) {
            if (!kw.isEmpty() && !matches(b, kw)) {
                continue;
            }
            if (isSet(category) && !b.get("category_id").getAsString().equals(category)) {
                continue;
            }
            if (isSet(status) && b.get("book_status").getAsInt() != Integer.parseInt(status)) {
                continue;
            }
            // Charge "0" keeps only books with charge_type 0, and any other set value keeps the
            // rest: charge "1" with charge_type 2 passes, because false equals false.
            if (isSet(charge) && (b.get("charge_type").getAsInt() == 0) != "0".equals(charge)) {
                continue;
            }
            out.add(b);
        }
        if ("new".equals(sort)) {
            out.sort(Comparator.comparing((JsonObject b) -> b.get("last_update_time").getAsString()).reversed());
        } else if ("score".equals(sort)) {
            out.sort(Comparator.comparing((JsonObject b) -> b.get("book_score").getAsInt()).reversed());
        } else if ("hot".equals(sort)) {
            out.sort(Comparator.comparing((JsonObject b) -> b.get("book_readers").getAsInt()).reversed());
        }
        return out;
    }

    /** Keywords that start with or contain the typed prefix, for search suggestions. */
    public List<String> suggest(String prefix) {
        String p = prefix == null ? "" : prefix.trim().toLowerCase(Locale.ROOT);
        List<String> out = new ArrayList<>();
        if (p.isEmpty()) {
            return out;
        }
        for (JsonObject b : books()) {
            String name = b.get("book_name").getAsString();
            if (name.toLowerCase(Locale.ROOT).contains(p) && !out.contains(name)) {
                out.add(name);
            }
            String author = b.get("author_name").getAsString();
            if (author.toLowerCase(Locale.ROOT).contains(p) && !out.contains(author)) {
                out.add(author);
            }
        }
        return out;
    }

    private static boolean isSet(String v) {
        return v != null && !v.isEmpty() && !"-1".equals(v) && !"all".equals(v);
    }

    private static boolean matches(JsonObject b, String kw) {
        if (b.get("book_name").getAsString().toLowerCase(Locale.ROOT).contains(kw)
                || b.get("author_name").getAsString().toLowerCase(Locale.ROOT).contains(kw)
                || b.get("book_desc").getAsString().toLowerCase(Locale.ROOT).contains(kw)) {
            return true;
        }
        for (JsonElement t : b.getAsJsonArray("book_keywords")) {
            if (t.getAsString().toLowerCase(Locale.ROOT).contains(kw)) {
                return true;
            }
        }
        return false;
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) {
            for (JsonElement e : a) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }
}
