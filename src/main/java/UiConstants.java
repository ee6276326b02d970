/*
 * Shared constants for drawing: metrics of the small plain system font, color tables and layout
 * positions, computed once when the interface is initialized. Classes implement the interface to
 * use these names without a prefix.
 */
import javax.microedition.lcdui.Font;

interface UiConstants {
    static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    static final int fontHeight = font.getHeight();
    /**
     * Width of one wide character in the same font.
     */
    static final int wideCharWidth = font.stringWidth("宽");
    static final int[] glyphWidths = {7, 0, 0, 5, 4, 3, 2, 5, 3, 1, 3, 2, 3, 4, 1, 0, 6, 3, 3, 2, 3, 3, 0, 0, 2, 2, 4, 4, 1, 3, 6, 5, 2, 5, 3, 3, 1, 3, 3, 3, 1, 7, 7, 6, 7, 7, 0, 1, 3, 3, 3, 3, 2, 1, 1, 2, 4, 7, 5, 2};
    static final int[] levelScores = initLevelScores();
    static final int[] palette = initPalette();
    static final int[] colors = {16777215, 295467, 821990, 5977195, 10683920};
    /**
     * A 15 pixel font gives 25.
     */
    static final int topY = fontHeight + 10;
    static final short[] barRed = {210, 190, 210};
    static final short[] barGreen = {135, 165, 195};
    static final short[] barBlue = {30, 50, 30};
    static final short[] barShade = {135, 165, 195};
    static final int[] xPositions = {40, 75, 113, 145, 182};
    static final int[] rowWidths = {197, 197, 197, 197, 197};
    /**
     * Fields initialize in declaration order, so fontHeight is already set; a 15 pixel font gives
     * 45.
     */
    static final int lineSpacing = initLineSpacing();
    /**
     * A 15 pixel font gives 59.
     */
    static final int rowY = fontHeight * 3 + 14;
    /**
     * One font height above y = 320, so 305 for a 15 pixel font.
     */
    static final int bottomY = 320 - fontHeight;
    static final short[] frameSteps = {7, 3, 3, 7, 3};

    static int[] initLevelScores() {
        return new int[]{10683920, 424355, 435070};
    }
    static int[] initPalette() {
        return new int[]{12237498, 9887672, 9299967, 14597887, 16768274};
    }
    /**
     * Returns three font heights.
     */
    static int initLineSpacing() {
        return fontHeight * 3;
    }
}
