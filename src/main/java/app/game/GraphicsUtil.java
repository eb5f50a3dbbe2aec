/*
 * Static helpers for the game's drawing and list screens: point, interval and circle hit tests, a
 * clip save and restore stack, text wrapping and measuring, image building and scaling, one-row
 * message and paging rows built from TextAreaItem and TextPanel, and a small RecordStore that maps
 * message titles to record ids. The clip stack is static state shared by every caller, so each
 * saveClip must be matched by a restoreClip in last-in-first-out order. Each record method opens
 * the store, does one job and closes it in finally, so no store handle stays open between calls.
 */
package app.game;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * 绘图、文本、图片、记录存储等静态工具方法
 */
public final class GraphicsUtil {
    // 已读消息记录库
    private static final String STORE = "readmsg";
    // 保存的裁剪区 {x, y, w, h}
    private static final Stack clips = new Stack();

    /**
     * All members are static; the private constructor means no instances are made.
     */
    private GraphicsUtil() {
    }

    // 点(px,py)是否在矩形内
    public static boolean rectsOverlap(int px, int py, int x, int y, int w, int h) {
        // The right and bottom edges are excluded: with x=10 and w=5, px 10 to 14 is inside and 15
        // is outside.
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    // 区间[a, a+alen)与[b, b+blen)是否相交
    public static boolean intersects(int a, int alen, int b, int blen) {
        // Half-open ranges that only touch do not intersect: a=0, alen=5, b=5 gives 0<10 true but
        // 5<5 false.
        return a < b + blen && b < a + alen;
    }

    public static boolean inRange(int v, int lo, int hi) {
        // Both bounds are inclusive.
        return v >= lo && v <= hi;
    }

    public static boolean inCircle(int x, int y, int cx, int cy, int r) {
        int dx = x - cx;
        int dy = y - cy;
        // Compares squared distances, so no square root is needed; a point on the rim counts as
        // inside, e.g. offset (3,4) with r=5 gives 25<=25.
        return dx * dx + dy * dy <= r * r;
    }

    public static void saveClip(Graphics g) {
        clips.push(new int[]{g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()});
    }

    public static void restoreClip(Graphics g) {
        // Restores the most recently saved clip; calling this without a matching saveClip makes
        // Stack.pop throw EmptyStackException.
        int[] c = (int[]) clips.pop();
        g.setClip(c[0], c[1], c[2], c[3]);
    }

    // 以(cx,cy)为中心绘制文字
    public static void drawCenteredString(Graphics g, String text, int cx, int cy) {
        // Raises the top by half the font height so the text is centred on cy: a 16-pixel font
        // draws its top at cy-8.
        g.drawString(text, cx, cy - (g.getFont().getHeight() >> 1), Graphics.HCENTER | Graphics.TOP);
    }

    // 填充底色并画边框
    public static void drawFramedBox(Graphics g, int fill, int frame, int x, int y, int w, int h) {
        g.setColor(fill);
        g.fillRect(x, y, w, h);
        drawBorder(g, frame, x, y, w, h);
    }

    public static void drawBorder(Graphics g, int color, int x, int y, int w, int h) {
        g.setColor(color);
        // drawRect covers w+1 by h+1 pixels, so w-1 and h-1 keep the border inside the w by h box.
        g.drawRect(x, y, w - 1, h - 1);
    }

    // 向内画 t 像素宽的边框
    public static void drawThickFrame(Graphics g, int color, int t, int x, int y, int w, int h) {
        g.setColor(color);
        for (int i = 0; i < t; i++) {
            // Each pass moves in one pixel on every side, so width and height shrink by 2: t=2,
            // w=20 draws widths 19 and 17, at x and x+1.
            g.drawRect(x + i, y + i, w - 1 - (i << 1), h - 1 - (i << 1));
        }
    }

    // 半透明纯色图, alpha 取值 0..10000
    public static Image createTransparentImage(int color, int alpha, int w, int h) {
        // Scales alpha from 0..10000 to 0..255 in the top byte: 5000 gives 5000*255/10000 = 127
        // after integer division.
        int argb = (alpha * 255 / 10000) << 24 | (color & 0xffffff);
        int[] rgb = new int[w * h];
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = argb;
        }
        return Image.createRGBImage(rgb, w, h, true);
    }

    // 按字符折行, 遇 \n 换行
    public static String[] wrapText(String text, Font font, int width) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        int w = 0;
        // A line breaks before the character that would overflow, but only when the line is not
        // empty, so a character wider than the limit still gets a line of its own; empty text
        // gives one empty line and a trailing newline gives a trailing empty line.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                lines.addElement(line.toString());
                line.setLength(0);
                w = 0;
                continue;
            }
            int cw = font.charWidth(c);
            if (w + cw > width && line.length() > 0) {
                lines.addElement(line.toString());
                line.setLength(0);
                w = 0;
            }
            line.append(c);
            w += cw;
        }
        // The last line is always added, so the result never has fewer than one entry.
        lines.addElement(line.toString());
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    public static void addWrappedText(TextPanel panel, String text, int width, int color) {
        // Wraps with the panel's itemFont, so that font must be set before this call.
        String[] lines = wrapText(text, panel.itemFont, width);
        for (int i = 0; i < lines.length; i++) {
            panel.addAlignedText(lines[i], color);
        }
    }

    // 超宽时截断并补 "..."
    public static String ellipsize(String text, int width, Font font) {
        if (font.stringWidth(text) <= width) {
            return text;
        }
        int end = text.length();
        // Drops one character at a time until the text plus "..." fits; if even "..." is too wide,
        // end reaches 0 and only "..." is returned.
        while (end > 0 && font.stringWidth(text.substring(0, end) + "...") > width) {
            end--;
        }
        return text.substring(0, end) + "...";
    }

    // 第一个空格前的部分(日期时间取日期), null 返回 ""
    public static String firstWord(String s) {
        if (s == null) {
            return "";
        }
        int i = s.indexOf(' ');
        // Without a space the whole string comes back: "a b c" gives "a", "abc" gives "abc".
        return i == -1 ? s : s.substring(0, i);
    }

    public static String trimText(String s) {
        return s.trim();
    }

    public static boolean containsAmpersand(String s) {
        return s.indexOf('&') != -1;
    }

    // & 和 = 会破坏 k=v&k=v 参数
    public static boolean containsSpecialChar(String s) {
        return s.indexOf('&') != -1 || s.indexOf('=') != -1;
    }

    // 显示长度: 中文字符算 2, 其它算 1
    public static int displayWidth(String s) {
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            // Any character above 0x7f counts 2, not only Chinese ones: "ab中" gives 4.
            n += s.charAt(i) > 0x7f ? 2 : 1;
        }
        return n;
    }

    // 按分隔符拆分, 保留空字段
    public static String[] split(String s, String sep) {
        Vector v = new Vector();
        int start = 0;
        int i;
        // Adjacent separators keep their empty field: split("a,,b", ",") gives {"a", "", "b"}, and
        // "" gives {""}.
        while ((i = s.indexOf(sep, start)) != -1) {
            v.addElement(s.substring(start, i));
            start = i + sep.length();
        }
        v.addElement(s.substring(start));
        String[] result = new String[v.size()];
        v.copyInto(result);
        return result;
    }

    // "http://host[:port]/path" -> {host[:port], /path}, 非 http 地址返回 null
    public static String[] splitUrl(String url) {
        if (url == null || !url.startsWith("http://")) {
            return null;
        }
        String rest = url.substring(7);
        int i = rest.indexOf('/');
        if (i == -1) {
            return new String[]{rest, "/"};
        }
        return new String[]{rest.substring(0, i), rest.substring(i)};
    }

    public static Image loadImage(String path) {
        try {
            // Any failure is printed and yields null, so callers must check the result.
            return Image.createImage(path);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Image cropImage(Image img, int x, int y, int w, int h) {
        return Image.createImage(img, x, y, w, h, Sprite.TRANS_NONE);
    }

    // 最近邻缩放
    public static Image resizeImage(Image img, int w, int h) {
        int sw = img.getWidth();
        int sh = img.getHeight();
        int[] src = new int[sw * sh];
        img.getRGB(src, 0, sw, 0, 0, sw, sh);
        int[] dst = new int[w * h];
        for (int y = 0; y < h; y++) {
            // Each target pixel takes its source by integer scaling: with sw=100 and w=50, target
            // x=10 reads source column 20.
            int row = (y * sh / h) * sw;
            for (int x = 0; x < w; x++) {
                dst[y * w + x] = src[row + x * sw / w];
            }
        }
        return Image.createRGBImage(dst, w, h, true);
    }

    // 无数据时的提示行
    public static TextAreaItem buildEmptyPage(int contentWidth, byte pad) {
        return buildPage(contentWidth, pad, "暂无数据");
    }

    // 单独一行提示文字, state 2: 既非数据行(0)也非翻页行(1)
    public static TextAreaItem buildPage(int contentWidth, byte pad, String text) {
        TextAreaItem row = new TextAreaItem();
        // Sets row.width before the panel is attached, as addPageButtons also does.
        row.state = 2;
        row.width = contentWidth;
        TextPanel panel = new TextPanel();
        panel.paddingRight = pad;
        panel.paddingBottom = 2;
        panel.paddingTop = 2;
        panel.itemFont = Theme.smallFont;
        panel.clipEnabled = false;
        // The first layout runs before the wrap that reads panel.contentWidth; the second runs
        // after the lines are added.
        row.layout(panel);
        addWrappedText(panel, text, panel.contentWidth, 0);
        row.layout(panel);
        return row;
    }

    // 翻页行(state 1): "上一页" 在左, "下一页" 在右; 只有一页时不添加
    public static TextAreaItem addPageButtons(ItemList list, int screenWidth, int pageCount, int currentPage) {
        TextAreaItem row = new TextAreaItem();
        row.state = 1;
        row.width = list.contentWidth;
        TextPanel panel = new TextPanel();
        // Right padding is one fortieth of the screen width: 240 gives 6.
        panel.paddingRight = (byte) (screenWidth / 40);
        panel.paddingBottom = 2;
        panel.paddingTop = 2;
        panel.itemFont = Theme.smallFont;
        panel.clipEnabled = false;
        row.layout(panel);
        // On page 1 an empty text takes the first slot, so "下一页" still has a line to join.
        if (currentPage > 1) {
            panel.addAlignedText("上一页", 5876190);
            // lastElement is the item just added, which is registered as selectable.
            panel.selectableItems.addElement(panel.items.lastElement());
        } else {
            panel.addText("");
        }
        if (currentPage < pageCount) {
            panel.addTextSameLine("下一页", 5876190);
            panel.selectableItems.addElement(panel.items.lastElement());
        }
        // The row joins the list only when it has at least one button; with a single page it is
        // still returned but never appended.
        if (panel.selectableItems.size() > 0) {
            row.layout(panel);
            list.appendItem(row);
            row.layout(panel);
        }
        return row;
    }

    // 已读消息: 标题 -> Integer 记录号
    public static Hashtable loadRecords() {
        Hashtable table = new Hashtable();
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(STORE, true);
            RecordEnumeration e = rs.enumerateRecords(null, null, false);
            while (e.hasNextElement()) {
                int id = e.nextRecordId();
                // Titles are UTF-8 bytes; if a title is stored twice, the id enumerated last wins,
                // and with no comparator that order is not defined.
                table.put(new String(rs.getRecord(id), "UTF-8"), new Integer(id));
            }
            e.destroy();
        } catch (Exception e) {
            // A failure part way through returns whatever entries were already read.
            e.printStackTrace();
        } finally {
            // If openRecordStore failed, rs is still null and the close attempt throws, which the
            // empty catch swallows.
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        }
        return table;
    }

    public static void saveRecord(String title) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(STORE, true);
            byte[] data = title.getBytes("UTF-8");
            // Titles are not de-duplicated; saving one twice adds two records.
            rs.addRecord(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    public static void deleteRecord2(int id) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(STORE, true);
            // The id is one of the record numbers held as values in the table from loadRecords.
            rs.deleteRecord(id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    public static void openPlatformRequest(MIDlet midlet, String url) {
        try {
            midlet.platformRequest(url);
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void log(String s) {
        System.out.println(s);
    }

    public static void sleep(long ms) {
        try {
            // An interrupt is ignored, so the sleep can end early without the caller knowing.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
