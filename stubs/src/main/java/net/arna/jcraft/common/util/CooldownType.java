// Stand-in for JCraft's cooldown slots of a stand user.
package net.arna.jcraft.common.util;

public enum CooldownType {
    DASH, STAND_BARRAGE, STAND_ULTIMATE
}
