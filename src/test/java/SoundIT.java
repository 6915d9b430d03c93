/*
 * Walks the sixteen clips packed back to back in soundData, checking each one's MIDI header and
 * track marks, then plays it and expects its player to be started.
 */
import javax.microedition.media.Player;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SoundIT extends Phone {
    @Test
    public void everyClipIsAMidiFileOfItsSizeAndStartsAPlayer() throws Exception {
        start();
        until(() -> state() == 23);
        byte[] sounds = (byte[]) get("soundData");
        int[] sizes = (int[]) get("audioClipSizes");
        int offset = 0;
        for (int id = 0; id < 16; id++) {
            assertEquals("MThd", new String(sounds, offset, 4, "US-ASCII"));
            assertEquals("MTrk", new String(sounds, offset + 14, 4, "US-ASCII"));
            // The low two bytes of the track length must equal the clip size minus 22, which is
            // the 14-byte header chunk plus the 8-byte track chunk header.
            assertEquals(sizes[id] - 22, (sounds[offset + 20] & 0xFF) << 8 | sounds[offset + 21] & 0xFF);
            offset += sizes[id];
            call("playSound", id);
            assertEquals(Player.STARTED, ((Player[]) get("soundPlayers"))[id].getState());
        }
        assertEquals(sounds.length, offset);
    }
}
