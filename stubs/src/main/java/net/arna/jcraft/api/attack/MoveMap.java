// Stand-in for JCraft's move map: a stand's moves per move class, each with the cooldown slot it uses.
package net.arna.jcraft.api.attack;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.arna.jcraft.api.attack.enums.MoveClass;
import net.arna.jcraft.api.attack.moves.AbstractMove;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.common.util.CooldownType;

public class MoveMap {
    private final Map<MoveClass, List<Entry<?, StandEntity<?, ?>>>> entries = new EnumMap<>(MoveClass.class);

    public <T extends AbstractMove<T, StandEntity<?, ?>>> MoveMap register(MoveClass moveClass, CooldownType cooldownType, T move) {
        entries.computeIfAbsent(moveClass, c -> new ArrayList<>()).add(new Entry<>(move, cooldownType));
        return this;
    }

    public List<Entry<?, StandEntity<?, ?>>> getEntries(MoveClass moveClass) {
        return entries.getOrDefault(moveClass, List.of());
    }

    public static final class Entry<T extends AbstractMove<T, A>, A extends StandEntity<?, ?>> {
        private final T move;
        private final CooldownType cooldownType;

        Entry(T move, CooldownType cooldownType) {
            this.move = move;
            this.cooldownType = cooldownType;
        }

        public T getMove() {
            return move;
        }

        public CooldownType getCooldownType() {
            return cooldownType;
        }
    }
}
