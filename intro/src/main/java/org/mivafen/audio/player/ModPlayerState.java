package org.mivafen.audio.player;

/**
 * <pre>
 * Holds the state of a ModPlayer.</pre>
 */
public class ModPlayerState {
    /** The current Order in the playing Song Position Table */
    public int order;
    /** The current note row in the current Pattern */
    public int row;
    /** the current tempo */
    public int tempo;
}
