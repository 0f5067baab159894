package org.weldatro.audio;

/**
 * Marks the audio data converters; it holds no members.
 */
public interface AudioConstants {
}
