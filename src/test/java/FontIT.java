import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Checks on the first font set that setText's width, the three anchors and both colour setters
 * match what drawText actually paints.
 */
public class FontIT extends Phone {
    /**
     * Opaque colours, so the pixels read back equal them exactly.
     */
    static final int[] COLORS = {0xFF102030, 0xFF405060, 0xFF708090};

    @Test
    public void textIsAsWideAsSetTextSaysAnchoredAsAskedInTheColoursLastSet() throws Exception {
        start();
        until(() -> state() == 23);
        // Runs the whole check between two frames, so the game's own frames cannot change the
        // shared font state during it.
        between(FontIT::check);
    }

    static void check() throws Exception {
        Object font = ((Object[]) get("fontSets"))[0];
        invoke(font, "setText", "MW");
        int width = (Integer) read("BitmapFont", "textWidth");
        // Two characters make 8, so each frame of this font is 4 pixels wide.
        assertEquals(8, width);
        call("setFontColorsWide", 0, COLORS[0], COLORS[1], COLORS[2]);
        // Alignment 0 puts the left edge at x, 1 the right edge and 2 the centre; with width 8,
        // centring at 60 starts at 56.
        assertEquals(60, drawn(60, 0, COLORS)[0]);
        assertEquals(60, drawn(60, 1, COLORS)[1]);
        assertEquals(60 - width / 2, drawn(60, 2, COLORS)[0]);
        call("setFontColors", 0, COLORS[2], COLORS[0]);
        // With two colours the text still spans exactly the width setText gave.
        assertEquals(width, drawn(60, 0, new int[] {COLORS[2], COLORS[0]})[2]);
    }

    /**
     * Returns the left edge, the right edge (exclusive) and the width of the non-white pixels,
     * after asserting that exactly the given colours were drawn.
     */
    static int[] drawn(int x, int alignment, int[] colors) throws Exception {
        Image image = Image.createImage(128, 10);
        Graphics graphics = image.getGraphics();
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, 128, 10);
        call("drawText", graphics, 0, x, 2, "MW", alignment);
        int[] pixels = new int[128 * 10];
        image.getRGB(pixels, 0, 128, 0, 0, 128, 10);
        int left = 128;
        int right = -1;
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] != 0xFFFFFFFF) {
                left = Math.min(left, i % 128);
                right = Math.max(right, i % 128 + 1);
                seen.add(pixels[i]);
            }
        }
        Set<Integer> expected = new HashSet<>();
        for (int color : colors) {
            expected.add(color);
        }
        assertEquals(expected, seen);
        return new int[] {left, right, right - left};
    }
}
