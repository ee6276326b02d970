import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The frame corners: one image for each of the corner kinds 0 and 1. The images shipped as
 * /corner0.png and /corner1.png are blank placeholders for the missing art.
 */
final class Skin {
    private final Image[] corners = new Image[2];

    Skin() {
        try {
            for (int i = 0; i < corners.length; i++) {
                corners[i] = Image.createImage("/corner" + i + ".png");
            }
        } catch (IOException e) {
            // A missing image fails the constructor, so no Skin is left with a null corner.
            throw new RuntimeException(e.toString());
        }
    }

    int cornerWidth(int kind) {
        // kind must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
        return corners[kind].getWidth();
    }

    int cornerHeight(int kind) {
        return corners[kind].getHeight();
    }

    /**
     * The orientation is the Sprite transform: 0 as drawn (top-left), 2 mirrored (top-right),
     * 1 flipped (bottom-left), 3 turned 180 (bottom-right).
     */
    void drawCorner(Graphics g, int kind, int x, int y, int orientation) {
        Image image = corners[kind];
        // The anchor applies after the transform, so x and y stay the top-left of the drawn box.
        g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), orientation, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
