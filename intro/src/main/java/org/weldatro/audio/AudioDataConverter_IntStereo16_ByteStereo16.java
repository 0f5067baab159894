/*
 * Writes all four bytes of each int sample, least significant first, so dst needs 4*len bytes from
 * dstpos.
 */
package org.weldatro.audio;

class AudioDataConverter_IntStereo16_ByteStereo16 extends AudioDataConverter {
	public void convert(int source[], int offset, byte[] dst, int dstpos,
			int len) {
		for (int i = 0; i < len; i++) {
			int s = source[offset + i];
			dst[dstpos++] = (byte) (s);
			dst[dstpos++] = (byte) (s >> 8);
			dst[dstpos++] = (byte) (s >> 16);
			dst[dstpos++] = (byte) (s >> 24);
		}
	}
}
