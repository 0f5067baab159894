/*
 * Packs int samples into 16-bit little-endian bytes, two per sample, so the bits above 16 are
 * dropped.
 */
package org.weldatro.audio;

class AudioDataConverter_IntMono16_ByteMono16 extends AudioDataConverter {
	public void convert(int source[], int offset, byte[] dst, int dstpos,
			int len) {
		for (int i = 0; i < len; i++) {
			int s = source[offset + i];
			dst[dstpos++] = (byte) (s);
			dst[dstpos++] = (byte) (s >> 8);
		}
	}
}
