/*
 * Wraps text into lines by pixel width using GameScreen.font and shows it a page at a time, with
 * all state in static fields that every caller shares. Each draw call runs layout first, which
 * re-wraps only when the text or width changes, then draws the lines of the current page. Dialog
 * drawing reveals one more character per call until isPageShown is true, and nextPage,
 * previousPage and showAll move page and shown.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 游戏中的分页文字：按宽度折行，按高度分页；对话文字逐字显示
 */
public class TextPanel {
	static String text;
	static int width;
	// 折好的行
	static Vector lines = new Vector();
	static int page;
	static int linesPerPage = 1;
	// 对话中本页已显示的字数
	static int shown;

	public static void reset() {
		text = null;
		lines.removeAllElements();
		page = 0;
		shown = 0;
	}

	//按宽度折行，文字或宽度变了才重新折行
	static void layout(String t, int w, int h) {
		Font f = GameScreen.font;
		// This runs before the cache check, so a change in height alone still updates the page
		// size; for example, h=50 with a 16-pixel font gives 3 lines per page, and the result is
		// never below 1.
		linesPerPage = Math.max(1, h / f.getHeight());
		if (t.equals(text) && w == width) return;
		text = t;
		width = w;
		page = 0;
		shown = 0;
		lines.removeAllElements();
		StringBuffer line = new StringBuffer();
		for (int i = 0; i < t.length(); i++) {
			char c = t.charAt(i);
			if (c == '\n') {
				lines.addElement(line.toString());
				line.setLength(0);
				continue;
			}
			// A line breaks only when it is already non-empty, so a single character wider than w
			// still sits on a line of its own.
			if (line.length() > 0 && f.stringWidth(line.toString()) + f.charWidth(c) > w) {
				lines.addElement(line.toString());
				line.setLength(0);
			}
			line.append(c);
		}
		if (line.length() > 0) lines.addElement(line.toString());
	}

	public static void drawText(Graphics g, String t, int color, int x, int y, int w, int h) {
		layout(t, w, h);
		g.setColor(color);
		int lh = GameScreen.font.getHeight();
		int first = page * linesPerPage;
		for (int i = first; i < lines.size() && i < first + linesPerPage; i++) {
			g.drawString((String) lines.elementAt(i), x, y + (i - first) * lh, 0);
		}
	}

	//对话文字：描边，每帧多显示一个字
	public static void drawDialogText(Graphics g, String t, int outline, int fill, int x, int y, int w, int h) {
		layout(t, w, h);
		int lh = GameScreen.font.getHeight();
		int first = page * linesPerPage;
		int left = shown;
		for (int i = first; i < lines.size() && i < first + linesPerPage && left > 0; i++) {
			String s = (String) lines.elementAt(i);
			if (s.length() > left) s = s.substring(0, left);
			left -= s.length();
			int ly = y + (i - first) * lh;
			GameScreen.drawOutlinedText(g, s, x, ly, outline, fill);
		}
		if (!isPageShown()) shown++;
	}

	// 本页的字数
	static int pageLength() {
		int n = 0;
		int first = page * linesPerPage;
		for (int i = first; i < lines.size() && i < first + linesPerPage; i++) {
			n += ((String) lines.elementAt(i)).length();
		}
		return n;
	}

	public static boolean hasNextPage() {
		// For example, with 7 lines at 3 per page, page 1 has a next page (6 < 7) and page 2 does
		// not.
		return (page + 1) * linesPerPage < lines.size();
	}

	public static void nextPage() {
		if (hasNextPage()) page++;
		shown = 0;
	}

	public static void previousPage() {
		if (page > 0) page--;
		shown = 0;
	}

	public static boolean isPageShown() {
		return shown >= pageLength();
	}

	public static void showAll() {
		shown = pageLength();
	}
}
