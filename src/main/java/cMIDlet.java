/*
 * Builds one TriviaGame on the first start and afterwards hands the platform's resume, pause and
 * destroy calls on to it.
 */
import javax.microedition.midlet.MIDlet;

public final class cMIDlet extends MIDlet {
    static cMIDlet instance;
    static TriviaGame game;

    protected final void startApp() {
        // startApp runs again after each pauseApp, so the game is built only once and later calls
        // resume it.
        if (game == null) {
            instance = this;
            game = new TriviaGame();
        } else {
            game.showNotify();
            game.resumeDisplay();
        }
    }

    protected final void pauseApp() {
        game.hideNotify();
        game.pauseDisplay();
    }

    protected final void destroyApp(boolean unconditional) {
        game.requestExit();
        notifyDestroyed();
    }
}
