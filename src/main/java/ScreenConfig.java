/**
 * Holds four compile-time int constants: two sizes and a start point.
 */
final class ScreenConfig {
    static final int reelWidth = 117;
    static final int reelHeight = 160;
    static final int ballStartX = 64;
    static final int ballStartY = 94;
}
