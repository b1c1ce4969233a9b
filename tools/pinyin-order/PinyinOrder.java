/*
 * Writes res/raw/pinyin_order.txt, the table the file browser's name sorts read
 * (FileNamePinyinComparator, PinyinNameComparator, NaturalNameComparator): for each character of
 * the CJK block U+4E00..U+9FA5 (20,902 of them) one big-endian short, its rank in pinyin order.
 *
 * The readings come from pinyin4j's table pinyindb/unicode_to_hanyu_pinyin.txt (lines such as
 * "4E01 (ding1,zheng1)"). A character ranks by its first reading: the syllable (ü, written "u:",
 * as "v"), then the tone, then the code point, so no two ranks are equal. Characters with no
 * reading rank after all others, in code point order.
 *
 * Usage: java PinyinOrder.java PINYIN4J_JAR OUT_FILE   (make-pinyin-order.sh runs it)
 */

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

public class PinyinOrder {
    static final int FIRST = 0x4E00;
    static final int COUNT = 20902;

    public static void main(String[] args) throws Exception {
        Map<Integer, String> reading = new HashMap<>();
        try (ZipFile jar = new ZipFile(args[0]);
             BufferedReader in = new BufferedReader(new InputStreamReader(
                     jar.getInputStream(jar.getEntry("pinyindb/unicode_to_hanyu_pinyin.txt")), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                int space = line.indexOf(' ');
                if (space < 0 || line.indexOf('(') < 0) {
                    continue;
                }
                int code = Integer.parseInt(line.substring(0, space).trim(), 16);
                String first = line.substring(line.indexOf('(') + 1).split("[,)]")[0].trim();
                if (code >= FIRST && code < FIRST + COUNT && first.matches("[a-z:]+[1-5]") && !first.startsWith("none")) {
                    reading.put(code, first.replace("u:", "v"));
                }
            }
        }
        List<Integer> chars = new ArrayList<>();
        for (int c = FIRST; c < FIRST + COUNT; c++) {
            chars.add(c);
        }
        chars.sort((a, b) -> {
            String ra = reading.get(a);
            String rb = reading.get(b);
            if (ra == null || rb == null) {
                return ra == rb ? Integer.compare(a, b) : ra == null ? 1 : -1;
            }
            String sa = ra.substring(0, ra.length() - 1);
            String sb = rb.substring(0, rb.length() - 1);
            int bySyllable = sa.compareTo(sb);
            if (bySyllable != 0) {
                return bySyllable;
            }
            int byTone = Character.compare(ra.charAt(ra.length() - 1), rb.charAt(rb.length() - 1));
            return byTone != 0 ? byTone : Integer.compare(a, b);
        });
        short[] rank = new short[COUNT];
        for (int i = 0; i < COUNT; i++) {
            rank[chars.get(i) - FIRST] = (short) i;
        }
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(args[1]))) {
            for (short r : rank) {
                out.writeShort(r);
            }
        }
        System.out.println(args[1] + ": " + COUNT + " ranks, " + reading.size() + " with a reading");
    }
}
