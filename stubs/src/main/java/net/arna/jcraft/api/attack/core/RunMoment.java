// Stand-in for JCraft's moment a move action runs: when the move starts or when it strikes.
package net.arna.jcraft.api.attack.core;

public enum RunMoment {
    AT_INIT, ON_STRIKE
}
