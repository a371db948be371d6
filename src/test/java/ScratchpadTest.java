/*
 * Runs the game's scratchpad helpers against the file-backed store, checking round trips, byte
 * order and reads beyond the file's end.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class ScratchpadTest {

    @Test
    public void valuesWrittenReadBackAndTheEndOfTheStoreReadsAsAllOnes() {
        new File("scratchpad0.bin").delete();
        Phone.start("GameMidlet");

        GameScreen.writeScratch16(10, 0x1234);
        GameScreen.writeScratch24(20, 0xABCDEF);
        assertEquals(0x1234, GameScreen.readScratch16(10));
        assertEquals(0xABCDEF, GameScreen.readScratch24(20));
        // Byte 9 is never written and reads 0, and byte 10 holds 0x12, so the bytes are
        // big-endian.
        assertEquals(0x0012, GameScreen.readScratch16(9));
        // past the end every read() gives -1, which the methods make -1 and 0xFFFFFF
        assertEquals(-1, GameScreen.readScratch16(100));
        assertEquals(0xFFFFFF, GameScreen.readScratch24(100));
        new File("scratchpad0.bin").delete();
    }
}
