// The thread that plays the sound effects, so that the paint loop never waits on a player.
final class EffectsHelper extends Thread {
    /**
     * -1 means no sound is waiting.
     */
    private int pendingSound = -1;

    EffectsHelper(TriviaGame game) {
    }

    /**
     * A request replaces one not yet taken, so only the latest waiting sound plays.
     */
    final synchronized void playEffect(int soundId) {
        pendingSound = soundId;
        notify();
    }

    public final void run() {
        while (true) {
            int soundId;
            synchronized (this) {
                // The loop re-checks after every wake-up, so a stray wake-up plays nothing.
                while (pendingSound < 0) {
                    try {
                        wait();
                    } catch (Exception ex) {
                    }
                }
                // Taken and cleared under the lock; playing happens outside it so playEffect never
                // waits on a sound.
                soundId = pendingSound;
                pendingSound = -1;
            }
            try {
                TriviaGame.playSound(soundId);
            } catch (Exception ex) {
            }
        }
    }
}
