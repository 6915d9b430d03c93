import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Opens the credits and pages through all seventeen pages, checking the version line on the first
 * and that paging back works.
 */
public class CreditsIT extends Phone {
    @Test
    public void seventeenPagesWithTheManifestVersionOnTheFirst() throws Exception {
        toMenu();
        // The fifth menu item opens the credits.
        press(RIGHT, RIGHT, RIGHT, RIGHT, SELECT);
        untilState(9);
        between(() -> assertTrue("the version line is on the page", shows("Version 1.0.0")));
        for (int page = 1; page < 17; page++) {
            press(SOFT_RIGHT);
            assertEquals(page, num("menuPage"));
        }
        // LEFT goes back one page, from 16 to 15; two RIGHTs then pass the last page, and the game
        // returns to the menu.
        press(LEFT);
        assertEquals(15, num("menuPage"));
        press(RIGHT, RIGHT);
        untilState(8);
    }

    // Whether the screen holds the text as the game's font draws it, centred, at some height.
    static boolean shows(String text) throws Exception {
        // The screen is read as 128 by 116 pixels, and the probe has the same size.
        int[] screen = new int[128 * 116];
        ((Image) get("offscreenImage")).getRGB(screen, 0, 128, 0, 0, 128, 116);
        Image probe = Image.createImage(128, 116);
        Graphics graphics = probe.getGraphics();
        // Resets the font colours so the probe is drawn in the default colours.
        call("resetFontColors");
        // Each trial row from 0 to 105 redraws the text centred at x 64 on a fresh fill; the first
        // row at which every drawn pixel matches the screen returns true.
        for (int y = 0; y < 106; y++) {
            graphics.setColor(0x123456);
            graphics.fillRect(0, 0, 128, 116);
            call("drawText", graphics, 0, 64, y, text, 2);
            int[] drawn = new int[128 * 116];
            probe.getRGB(drawn, 0, 128, 0, 0, 128, 116);
            boolean same = true;
            for (int i = 0; i < drawn.length && same; i++) {
                // Pixels whose RGB equals the fill colour, at any alpha, are background and are
                // not compared.
                same = (drawn[i] & 0xFFFFFF) == 0x123456 || drawn[i] == screen[i];
            }
            if (same) {
                return true;
            }
        }
        return false;
    }
}
