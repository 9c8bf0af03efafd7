// Stand-in for JCraft's attacker interface (implemented by stands).
package net.arna.jcraft.api.attack;

public interface IAttacker<A, S> {
}
