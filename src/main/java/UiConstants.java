import javax.microedition.lcdui.Font;

interface UiConstants {
    /**
     * Shared small system font; the metrics below are measured from it once.
     */
    static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    static final int fontHeight = font.getHeight();
    /**
     * Width of one wide CJK character, used as the unit for wide glyphs.
     */
    static final int wideCharWidth = font.stringWidth("宽");
    static final int[] glyphWidths = {7, 0, 0, 5, 4, 3, 2, 5, 3, 1, 3, 2, 3, 4, 1, 0, 6, 3, 3, 2, 3, 3, 0, 0, 2, 2, 4, 4, 1, 3, 6, 5, 2, 5, 3, 3, 1, 3, 3, 3, 1, 7, 7, 6, 7, 7, 0, 1, 3, 3, 3, 3, 2, 1, 1, 2, 4, 7, 5, 2};
    static final int[] levelScores = initLevelScores();
    static final int[] palette = initPalette();
    static final int[] colors = {16777215, 295467, 821990, 5977195, 10683920};
    /**
     * topY works out to fontHeight + 10, so a 15 pixel font gives 25.
     */
    static final int topY = 30 + fontHeight - 15 - 5;
    static final short[] barRed = {210, 190, 210};
    static final short[] barGreen = {135, 165, 195};
    static final short[] barBlue = {30, 50, 30};
    static final short[] barShade = {135, 165, 195};
    static final int[] xPositions = {40, 75, 113, 145, 182};
    static final int[] rowWidths = {197, 197, 197, 197, 197};
    static final int lineSpacing = initLineSpacing();
    /**
     * For a 15 pixel font, rowY is 15 * 3 + 14 = 59.
     */
    static final int rowY = fontHeight * 3 + 14;
    /**
     * Measured from a 320 pixel edge, less one font height; with a 15 pixel font that is 305.
     */
    static final int rightX = 320 - fontHeight;
    static final short[] frameSteps = {7, 3, 3, 7, 3};

    /**
     * Only the returned three-element array reaches levelScores; raw and spare are built and then
     * dropped.
     */
    static int[] initLevelScores() {
        long[] raw = {0L, 4123L, 5480L, 6889L, 7372L, 7883L, 10514L, 12295L, 12724L, 13233L, 13307L, 13376L, 13535L, 13577L, 14115L, 14554L, 15473L, 16279L, 16960L, 17280L, 17696L, 18061L, 18742L, 19335L, 20068L, 20743L, 22392L, 24525L, 24889L, 25172L, 25428L, 25819L, 26501L, 26926L, 26997L, 27024L, 27051L, 27078L, 27105L, 27437L, 27777L, 28077L, 28385L, 28677L, 29494L, 30138L, 30473L, 31029L, 32204L, 32857L, 34298L, 35363L, 36587L, 38061L, 39511L, 41853L, 44153L, 50257L, 51666L, 52160L, 52938L, 53358L, 53448L, 53490L, 53786L, 53874L, 54132L, 54459L, 54968L, 55879L, 56247L, 56707L, 56754L, 56801L, 56848L, 56895L, 56942L, 56989L, 57148L, 57246L, 57326L, 57411L, 57522L, 57688L};
        int[] spare = {5773338, 9299967, 295467};
        return new int[]{10683920, 424355, 435070};
    }
    static int[] initPalette() {
        int[] spare = {13595513, 7583439, 9887672};
        return new int[]{12237498, 9887672, 9299967, 14597887, 16768274};
    }
    /**
     * Returns three font heights; the local arrays do not affect the result.
     */
    static int initLineSpacing() {
        int[] new_x = {130, 105, 155, 130, 130};
        int[] shade = {170, 170, 170, 145, 195};
        return fontHeight * 3;
    }
}
