package org.weldatro.audio;

public abstract class AudioDataConverter implements AudioConstants {
	public abstract void convert(int[] source, int offset,
			byte[] dst, int dstpos, int len);

	// the sampling rate bits (low 5 bits) are ignored when choosing a converter
	public static AudioDataConverter getConverter(int audioformat) {
		// With BaseDevice's masks, 3648 decodes as 16-bit mono, 3680 as 16-bit stereo and 3712 as
		// 8-bit mono.
		switch (audioformat & ~0x1f) {
		case 3648:
			// 16 bit mono
			return new AudioDataConverter_IntMono16_ByteMono16();
		case 3680:
			// 16 bit stereo
			return new AudioDataConverter_IntStereo16_ByteStereo16();
		case 3712:
			// 8 bit u-law mono
			return new AudioDataConverter_IntMono16_ULawByteMono8();
		default:
			break;
		}
		// Any other format gets no converter, so callers must handle null.
		return null;
	}
};
