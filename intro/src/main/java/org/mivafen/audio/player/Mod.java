package org.mivafen.audio.player;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A ProTracker module: 31 samples, the song's order table and its patterns.
 */
public class Mod {
	/** the number of channels, from the tag at offset 1080 */
	int channels;
	/** the number of positions in the song */
	int songLength;
	/** the pattern played at each position */
	int[] orders = new int[128];
	/** the notes: 64 rows of channels notes of 4 bytes for each pattern */
	byte[] patterns;

	/** sample data, signed 8 bits */
	byte[][] samples = new byte[31][];
	/** finetune -8..7, volume 0..64, loop start and loop length in words */
	int[] finetune = new int[31], volume = new int[31], loopStart = new int[31], loopLength = new int[31];

	/**
	 * Reads the module from the stream.
	 * @throws IOException when the stream ends early or the tag is unknown
	 */
	public Mod(InputStream in) throws IOException {
		DataInputStream data = new DataInputStream(in);
		// Skips the 20-byte song title.
		data.skipNBytes(20);
		int[] length = new int[31];
		for (int i = 0; i < 31; i++) {
			// Skips the 22-byte sample name.
			data.skipNBytes(22);
			// Length is in 2-byte words; the sample array below is twice this many bytes.
			length[i] = data.readUnsignedShort();
			// Sign-extends the low nibble, so 0xF gives -1 and 0x8 gives -8.
			finetune[i] = (byte) (data.readUnsignedByte() << 4) >> 4;
			volume[i] = data.readUnsignedByte();
			loopStart[i] = data.readUnsignedShort();
			loopLength[i] = data.readUnsignedShort();
		}
		songLength = data.readUnsignedByte();
		data.readUnsignedByte();
		int count = 0;
		for (int i = 0; i < 128; i++) {
			orders[i] = data.readUnsignedByte();
			// The pattern count comes from all 128 entries, including those past songLength.
			count = Math.max(count, orders[i] + 1);
		}
		byte[] tag = new byte[4];
		data.readFully(tag);
		// The tag sits at 20 + 31*30 + 2 + 128 = 1080.
		switch (new String(tag, "ISO-8859-1")) {
		case "M.K.": case "M!K!": case "FLT4": case "4CHN":
			channels = 4;
			break;
		case "6CHN":
			channels = 6;
			break;
		case "8CHN": case "FLT8":
			channels = 8;
			break;
		default:
			throw new IOException("unknown module tag");
		}
		// For example, 10 patterns of 4 channels take 10*64*4*4 = 10240 bytes.
		patterns = new byte[count * 64 * channels * 4];
		data.readFully(patterns);
		for (int i = 0; i < 31; i++) {
			samples[i] = new byte[length[i] * 2];
			data.readFully(samples[i]);
		}
	}
}
