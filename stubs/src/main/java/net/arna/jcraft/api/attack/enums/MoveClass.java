// Stand-in for JCraft's move classes: the slot of a stand's move map a move input starts.
package net.arna.jcraft.api.attack.enums;

public enum MoveClass {
    BARRAGE, ULTIMATE
}
