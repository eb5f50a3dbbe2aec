/*
 * Holds shared fonts, colors and spacing: system fonts in three sizes, with plainFont as textFont
 * and titleFont as mainFont. Static initializers run in order, so gap drops to 2 on screens under
 * 240 pixels high before lineHeight is computed. GameCanvas.instance must exist when the class
 * loads.
 */
package app.game;

import app.ui.GameCanvas;

import javax.microedition.lcdui.Font;

public final class Theme {
	private static char pickChar = '\u6ed5';
	public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public static final Font plainFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	
	public static final Font titleFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_LARGE);
	
	public static final Font boldFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_BOLD, Font.SIZE_SMALL);

	static {
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		plainFont.charWidth(pickChar);
		titleFont.charWidth(pickChar);
		titleFont.getHeight();
	}
	
	public static final Font mainFont = titleFont;

	public static final Font textFont = plainFont;

	
	
	/**
	 * Colors are packed RGB ints written in decimal. Index 0 frames TextBox.paintSelected.
	 */
	public static final int frameColors[] = { 1197672, 2171169, 9157837, 12933246 };

	static {
		int[] bgWarmWheat = { 14086142, 13027014, 14873594, 16573678 };

		int[] bgCoolBlue = { 1730198, 5197647, 7325942, 15164039 };

		int[] bgSoftLavender = { 7390199, 9605778, 12642815, 16485804 };

		int[] bgLightWhite = { 12049393, 16692513, 16773577, 16639983 };

		int[] bgDarkEbony = { 1657708, 2368291, 16309383, 16035017 };
	}

	/**
	 * Index 0 colors OptionItem's value text.
	 */
	public static final int[] accentColors = { 8535, 0,
        8535, 7929894 };

	static {
		int[] fadeColors = { 10868211, 10066329, 8535, 7929894 };
		int[] frameColors2 = { 3113913, 6447714, 2396354, 10168646 };
	}

	public static byte gap = 10;
	public static byte padding = 4;
	static {
		if (GameCanvas.instance.screenHeight < 240) {
			gap = 2;
		}
	}
	/**
	 * lineHeight is main font height plus 5 plus gap. For example, font height 20 with gap 10
	 * gives 35. The byte casts wrap any value above 127.
	 */
	private static byte lineBase = (byte) (5 + mainFont.getHeight());
	public static final byte lineHeight = (byte) (lineBase + gap);

	public static boolean isLandscape() {
		return GraphicsUtil.rectsOverlap(GameCanvas.instance.pointerX,
				GameCanvas.instance.pointerY, 0, 0, 0, 0);
	}

	public static boolean isPortrait() {
		return GraphicsUtil.rectsOverlap(GameCanvas.instance.pointerX,
				GameCanvas.instance.pointerY, 0, 0, 0, 0);
	}

}
