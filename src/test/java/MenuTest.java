/*
 * Checks the menus by keys: the splash leads to the main menu, each main-menu row opens its child
 * and BACK returns to the menu, and a painted frame shows soft keys that differ between the
 * confirm widget and the plain menu.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import org.junit.Test;

public class MenuTest {
    @Test
    public void splashLeadsToMainMenu() {
        Play.scene(0, 2);
        Play.press(Play.FIRE);
        Play.screen(37);
    }

    @Test
    public void rowsShowTheirChildren() {
        Play.scene(1, 37);
        Widget menu = GameCanvas.root;
        // Focus starts at -1, so this DOWN reaches row 0, and each pass of the loop moves down one
        // more row.
        Play.press(Play.DOWN);
        for (int row = 1; row <= 5; row++) {
            Play.press(Play.DOWN, Play.FIRE);
            assertSame(menu.children[row], Play.active());
            if (row == 1) {
                Play.press(Play.RIGHT);
                assertEquals(1, menu.children[1].step);
            }
            Play.press(Play.BACK);
            assertSame(menu, Play.active());
        }
        // Five UPs bring the focus from row 5 back to row 0.
        Play.press(Play.UP, Play.UP, Play.UP, Play.UP, Play.UP, Play.FIRE);
        assertEquals(15, Play.active().kind);
        Play.press(Play.BACK);
        assertSame(menu, Play.active());
    }

    @Test
    public void framesAndSoftKeysArePainted() {
        Play.scene(1, 37);
        Play.press(Play.DOWN, Play.FIRE);
        Play.until("confirm", () -> Play.active().kind == 15);
        int[] confirm = softKeys();
        Play.press(Play.BACK);
        int[] plain = softKeys();
        assertNotEquals(confirm[0], plain[0]);
        // A value of 0 here would mean a black top edge.
        assertNotEquals(0, plain[1]);
    }

    /**
     * White pixels under the left soft key, and the frame's top edge colour.
     */
    static int[] softKeys() {
        Image image = Image.createImage(240, 320);
        synchronized (GameCanvas.class) {
            // The paint runs under the GameCanvas lock, so no tick changes the screen in the
            // meantime.
            IMARPG8.canvas.paint(image.getGraphics());
        }
        int[] rgb = new int[240 * 320];
        image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        int white = 0;
        for (int y = UiConstants.bottomY; y < 320; y++) {
            for (int x = 0; x < 40; x++) {
                white += (rgb[y * 240 + x] & 0xFFFFFF) == 0xFFFFFF ? 1 : 0;
            }
        }
        // Index 240 + 120 is the pixel at (120, 1), and the mask drops the alpha byte before
        // colours are compared.
        return new int[] {white, rgb[240 + 120] & 0xFFFFFF};
    }
}
