import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

// Writes the string table /l1 from its text source, one string a line: the string count, count + 1 offsets
// into the text area (16-bit little-endian), then the text, one byte a character.
public class StringTable {
    /**
     * Reads args[0] as US-ASCII, one string a line, and writes the table to args[1]. For the lines
     * "ab" and "c": count 2, offsets 0, 2 and 3, then "abc".
     */
    public static void main(String[] args) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(args[0]), StandardCharsets.US_ASCII);
        ByteArrayOutputStream table = new ByteArrayOutputStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        writeShort(table, lines.size());
        for (String line : lines) {
            // Each offset is where its string starts in the text area.
            writeShort(table, text.size());
            text.write(line.getBytes(StandardCharsets.US_ASCII));
        }
        // This closing offset ends the last string, so string i runs from offset i up to offset i
        // + 1.
        writeShort(table, text.size());
        text.writeTo(table);
        Path target = Paths.get(args[1]);
        Files.createDirectories(target.getParent());
        Files.write(target, table.toByteArray());
    }

    /**
     * Low byte first. Only the low 16 bits of the value are kept.
     */
    static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value & 0xFF);
        out.write(value >> 8 & 0xFF);
    }
}
