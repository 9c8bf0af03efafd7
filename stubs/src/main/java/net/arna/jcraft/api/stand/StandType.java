// Stand-in for JCraft's stand types: id, display name, move map, and summoning one for a user.
package net.arna.jcraft.api.stand;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import net.arna.jcraft.api.attack.MoveMap;
import net.arna.jcraft.api.attack.core.RunMoment;
import net.arna.jcraft.api.attack.enums.MoveClass;
import net.arna.jcraft.api.registry.JSoundRegistry;
import net.arna.jcraft.common.attack.actions.PlaySoundAction;
import net.arna.jcraft.common.attack.moves.shared.MainBarrageAttack;
import net.arna.jcraft.common.attack.moves.shared.PunchAttack;
import net.arna.jcraft.common.attack.moves.shared.TimeStopMove;
import net.arna.jcraft.common.attack.moves.silverchariot.RapierBarrageAttack;
import net.arna.jcraft.common.config.JServerConfig;
import net.arna.jcraft.common.entity.stand.StarPlatinumEntity;
import net.arna.jcraft.common.util.CooldownType;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class StandType {
    private static final Map<ResourceLocation, StandType> TYPES = new LinkedHashMap<>();

    public static final StandType THE_WORLD = new StandType("the_world", "The World", StandEntity::new, new MoveMap()
            .register(MoveClass.BARRAGE, CooldownType.STAND_BARRAGE, new MainBarrageAttack<>(100, 30, 40, 1.0f, 1.0f, 2.5, 2)
                    .withAction(new PlaySoundAction<>(RunMoment.AT_INIT, JSoundRegistry.TW_BARRAGE)))
            .register(MoveClass.ULTIMATE, CooldownType.STAND_ULTIMATE, new TimeStopMove<>(600, 10, 20, JServerConfig.TW_TIME_STOP_DURATION)
                    .withAction(new PlaySoundAction<>(RunMoment.AT_INIT, JSoundRegistry.TIME_STOP))));
    public static final StandType STAR_PLATINUM = new StandType("star_platinum", "Star Platinum", StarPlatinumEntity::new, new MoveMap()
            .register(MoveClass.BARRAGE, CooldownType.STAND_BARRAGE, new MainBarrageAttack<>(100, 30, 40, 1.0f, 1.0f, 2.5, 2)
                    .withAction(new PlaySoundAction<>(RunMoment.AT_INIT, JSoundRegistry.SP_BARRAGE)))
            .register(MoveClass.ULTIMATE, CooldownType.STAND_ULTIMATE, new PunchAttack<>(400, 8, 16, 1.0f, 6.0f, 2.5)));
    public static final StandType SILVER_CHARIOT = new StandType("silver_chariot", "Silver Chariot", StandEntity::new, new MoveMap()
            .register(MoveClass.BARRAGE, CooldownType.STAND_BARRAGE, new RapierBarrageAttack<>(100, 30, 40, 1.5f, 1.0f, 3.0, 3)));

    private final ResourceLocation id;
    private final Data data;
    private final BiFunction<StandType, LivingEntity, StandEntity<?, ?>> factory;
    private final MoveMap moveMap;
    private final EntityType<StandEntity<?, ?>> entityType;

    private StandType(String path, String name, BiFunction<StandType, LivingEntity, StandEntity<?, ?>> factory, MoveMap moveMap) {
        this.id = new ResourceLocation("jcraft", path);
        this.data = new Data(new Info(Component.m_237113_(name)));
        this.factory = factory;
        this.moveMap = moveMap;
        this.entityType = new EntityType<>(id, 0.6f, 1.8f);
        TYPES.put(id, this);
    }

    public static Collection<StandType> all() {
        return TYPES.values();
    }

    public ResourceLocation getId() {
        return id;
    }

    public Data getData() {
        return data;
    }

    public MoveMap getMoveMap() {
        return moveMap;
    }

    public EntityType<StandEntity<?, ?>> getEntityType() {
        return entityType;
    }

    /** Gives the user a stand of this type (its old one goes), placed beside it in its level. */
    public StandEntity<?, ?> summon(LivingEntity user) {
        remove(user);
        StandEntity<?, ?> stand = factory.apply(this, user);
        JComponentPlatformUtils.getStandComponent(user).set(this, stand);
        stand.follow();
        user.m_9236_().m_7967_(stand);
        return stand;
    }

    /** Takes the user's stand away. */
    public static void remove(LivingEntity user) {
        StandEntity<?, ?> stand = JComponentPlatformUtils.getStandComponent(user).getStand();
        if (stand != null) stand.m_146870_();
        JComponentPlatformUtils.getStandComponent(user).set(null, null);
    }

    public static final class Data {
        private final Info info;

        Data(Info info) {
            this.info = info;
        }

        public Info getInfo() {
            return info;
        }
    }

    public static final class Info {
        private final Component name;

        Info(Component name) {
            this.name = name;
        }

        public Component getName() {
            return name;
        }
    }
}
