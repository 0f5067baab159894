package org.weldatro.audio;

/**
 * audio data conversions for this device.
 */
class AudioDataConverter_IntMono16_ULawByteMono8 extends AudioDataConverter {
	// exponent (segment) lookup table for u-law encoding
	static final int ULAW_LUT[] = new int[256];
	static {
		// Indices 0 and 1 stay at segment 0.
		for (int i = 2; i < 4; i++)
			ULAW_LUT[i] = 1;
		for (int i = 4; i < 8; i++)
			ULAW_LUT[i] = 2;
		for (int i = 8; i < 16; i++)
			ULAW_LUT[i] = 3;
		for (int i = 16; i < 32; i++)
			ULAW_LUT[i] = 4;
		for (int i = 32; i < 64; i++)
			ULAW_LUT[i] = 5;
		for (int i = 64; i < 128; i++)
			ULAW_LUT[i] = 6;
		for (int i = 128; i < 256; i++)
			ULAW_LUT[i] = 7;
	}

	public void convert(int source[], int offset, byte[] dst, int dstpos,
			int len) {
		int[] ULAW_LUT = AudioDataConverter_IntMono16_ULawByteMono8.ULAW_LUT;
		for (int i = 0; i < len; i++) {
			int e;
			int f;
			// Sign-extends the low 16 bits; the upper half of each int is ignored.
			int s = (source[offset + i] << 16) >> 16;
			if (s >= 0) {
				// G.711 adds the bias 132 to the clipped magnitude before the segment lookup
				if (s > 32635)
					s = 32635;
				s += 0x84;
				e = ULAW_LUT[(s >> 7)];
				// Keeps four mantissa bits, e.g. s=1000: 1132, e=ULAW_LUT[8]=3, f=1132>>6=17, and
				// the nibble is 1.
				f = s >> (e + 3);
				dst[dstpos + i] = (byte) ~(e << 4 | (f & 0xF));
			} else {
				s = -s;
				// clipped so that the biased magnitude stays below 32768
				if (s > 32635)
					s = 32635;
				s += 0x84;
				e = ULAW_LUT[(s >> 7)];
				f = s >> (e + 3);
				dst[dstpos + i] = (byte) ~(0x80 | (e << 4 | (f & 0xF)));
			}
		}
	}
};
