/*
 * Draws text and single frames from a one-row image sheet, monospaced. Each character maps through
 * TriviaGame.charCodeTable to a frame, and each frame is cut from the sheet at a fixed width. load
 * keeps the original pixels. The first draw, and any draw after recolour entries 1 to 3 change,
 * rebuilds a cached image with the marker colours swapped in. setText and draw use static fields
 * shared by every instance, so targetGraphics must be set before draw.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// A PNG sheet of frames side by side, each as tall as the sheet and frameWidth:frameHeight as load's two numbers
// (a font's sheet starts at glyph 1); pixels 0xFF0000, 0x00FF00 and 0x0000FF draw in fontColors[0][1], [2], [3].
final class BitmapFont {
    /**
     * Where draw paints, since draw takes no Graphics of its own.
     */
    static Graphics targetGraphics;
    /**
     * Holds the result of the last setText on any instance.
     */
    static int textWidth;
    /**
     * drawFrame reads only entries 1 to 3 of row 0; -16777216 is opaque black and -1 is opaque
     * white.
     */
    int[][] fontColors = {{0, -16777216, -1, -1}};
    /**
     * The row 0 colours baked into sheet at its last rebuild, compared on each draw to spot a
     * change.
     */
    int[] shownColors = new int[4];
    /**
     * Source pixels, row by row with stride sheetWidth; they are never altered, and every rebuild
     * starts from them.
     */
    int[] sheetPixels;
    Image sheet;
    int sheetWidth;
    int frameWidth;
    int frameHeight;
    int firstFrame;
    boolean keepAlpha;
    boolean recolour;

    BitmapFont() {
    }

    BitmapFont(String name, int width, int height, boolean alpha, boolean coloured, boolean sprite) {
        load(name, width, height, alpha, coloured, sprite);
    }

    final void load(String name, int width, int height, boolean alpha, boolean coloured, boolean sprite) {
        try {
            Image image = Image.createImage(name.charAt(0) == '/' ? name : "/" + name);
            sheetWidth = image.getWidth();
            frameHeight = image.getHeight();
            // Frames keep the ratio width:height at the sheet's height, so a 12-pixel sheet loaded
            // with 1, 2 gives 6-pixel frames; integer division rounds down.
            frameWidth = frameHeight * width / height;
            sheetPixels = new int[sheetWidth * frameHeight];
            image.getRGB(sheetPixels, 0, sheetWidth, 0, 0, sheetWidth, frameHeight);
            // Font glyph codes start at 1, so glyph 1 is the sheet's first column; sprite frames
            // start at 0.
            firstFrame = sprite ? 0 : 1;
            keepAlpha = alpha;
            recolour = coloured;
            // Drops the cached image so the next draw rebuilds it from the new pixels.
            sheet = null;
        } catch (Exception ex) {
        }
    }

    final void setText(String text) {
        // Only measures: the width is characters times frameWidth, so "MW" with 4-pixel frames
        // gives 8.
        textWidth = text.length() * frameWidth;
    }

    final void drawString(Graphics g, String text, int x, int y, int anchor) {
        int width = text.length() * frameWidth;
        // Only an anchor exactly equal to RIGHT or HCENTER shifts x; any other value, combined
        // flags included, draws from x. With HCENTER, five 4-pixel characters move x back 10.
        if (anchor == Graphics.RIGHT) {
            x -= width;
        } else if (anchor == Graphics.HCENTER) {
            x -= width / 2;
        }
        for (int i = 0; i < text.length(); i++) {
            int frame = TriviaGame.charCodeTable[text.charAt(i)];
            // Code 0 draws nothing but still takes a character's width, as a space does.
            if (frame != 0) {
                drawFrame(g, frame, x, y);
            }
            x += frameWidth;
        }
    }

    final void draw(int frame, int x, int y, int anchor) {
        if (anchor == Graphics.RIGHT) {
            x -= frameWidth;
        } else if (anchor == Graphics.HCENTER) {
            x -= frameWidth / 2;
        }
        drawFrame(targetGraphics, frame, x, y);
    }

    final void drawFrame(Graphics g, int frame, int x, int y) {
        int[] colors = fontColors[0];
        // Rebuilds when there is no cache yet, or when recolouring and one of entries 1 to 3
        // differs from what is baked; entry 0 never forces a rebuild.
        if (sheet == null || recolour && (colors[1] != shownColors[1] || colors[2] != shownColors[2]
                || colors[3] != shownColors[3])) {
            int[] pixels = new int[sheetPixels.length];
            for (int i = 0; i < pixels.length; i++) {
                // Only fully opaque pure red, green or blue pixels are replaced; with recolouring
                // off the switch sees 0, and every pixel is copied.
                switch (recolour ? sheetPixels[i] : 0) {
                    case 0xFFFF0000:
                        pixels[i] = colors[1];
                        break;
                    case 0xFF00FF00:
                        pixels[i] = colors[2];
                        break;
                    case 0xFF0000FF:
                        pixels[i] = colors[3];
                        break;
                    default:
                        pixels[i] = sheetPixels[i];
                        break;
                }
            }
            // Records the baked colours so that later draws in the same colours reuse this image.
            System.arraycopy(colors, 0, shownColors, 0, 4);
            sheet = Image.createRGBImage(pixels, sheetWidth, frameHeight, keepAlpha);
        }
        // Cuts out the frame's column: glyph 3 of a font (firstFrame 1) with 4-pixel frames starts
        // at x 8.
        g.drawRegion(sheet, (frame - firstFrame) * frameWidth, 0, frameWidth, frameHeight, Sprite.TRANS_NONE, x, y,
                Graphics.TOP | Graphics.LEFT);
    }
}
