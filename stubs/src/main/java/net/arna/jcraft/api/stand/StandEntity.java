// Stand-in for JCraft's stand: a living entity beside its user that runs the user's moves from its move map.
package net.arna.jcraft.api.stand;

import java.util.List;
import net.arna.jcraft.api.attack.IAttacker;
import net.arna.jcraft.api.attack.MoveMap;
import net.arna.jcraft.api.attack.enums.MoveClass;
import net.arna.jcraft.api.attack.moves.AbstractMove;
import net.arna.jcraft.api.component.living.CommonCooldownsComponent;
import net.arna.jcraft.common.util.JUtils;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;

public class StandEntity<E, S> extends LivingEntity implements IAttacker<E, S> {
    /** Blocks beside the user (to its right) while idle. */
    public static final double IDLE_OFFSET = 0.8;

    public boolean blocking;
    public boolean wantToBlock;
    private final StandType type;
    private final LivingEntity user;
    private AbstractMove<?, StandEntity<?, ?>> currentMove;
    private int moveStun;
    private MoveClass queuedMove;
    private boolean free;
    private Vector3f freePos = new Vector3f();
    private int tsTime;

    public StandEntity(StandType type, LivingEntity user) {
        super(type.getEntityType(), user.m_9236_());
        this.type = type;
        this.user = user;
    }

    public LivingEntity getUser() {
        return user;
    }

    public MoveMap getMoveMap() {
        return type.getMoveMap();
    }

    @Override
    public Component m_7755_() {
        return type.getData().getInfo().getName();
    }

    public AbstractMove<?, StandEntity<?, ?>> getCurrentMove() {
        return currentMove;
    }

    public int getMoveStun() {
        return moveStun;
    }

    public void setMoveStun(int moveStun) {
        this.moveStun = moveStun;
    }

    /** A move class started when the current move ends. */
    public void setQueuedMove(MoveClass queuedMove) {
        this.queuedMove = queuedMove;
    }

    public boolean isFree() {
        return free;
    }

    /** Host action: a free stand stays at its free position instead of following its user. */
    public void setFree(boolean free) {
        this.free = free;
    }

    public void setFreePos(Vector3f freePos) {
        this.freePos = freePos;
    }

    public int getTsTime() {
        return tsTime;
    }

    public void setTsTime(int tsTime) {
        this.tsTime = tsTime;
    }

    public DamageSource getDamageSource() {
        return new DamageSource("stand", this);
    }

    /** Plays from the stand (recorded in the level's sounds). */
    public void playAttackerSound(SoundEvent sound, float volume, float pitch, boolean voice, boolean global) {
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, SoundSource.PLAYERS, volume, pitch);
    }

    /**
     * Starts the first move of the class, setting its cooldown; refused while blocking, while the stand or its
     * user is frozen, or while that move's cooldown runs.
     */
    public boolean initMove(MoveClass moveClass) {
        if (blocking || JUtils.isAffectedByTimeStop(this) || JUtils.isAffectedByTimeStop(user)) return false;
        List<MoveMap.Entry<?, StandEntity<?, ?>>> entries = getMoveMap().getEntries(moveClass);
        if (entries.isEmpty()) return false;
        MoveMap.Entry<?, StandEntity<?, ?>> entry = entries.get(0);
        CommonCooldownsComponent cooldowns = JComponentPlatformUtils.getCooldowns(user);
        if (entry.getCooldownType() != null && cooldowns.getCooldown(entry.getCooldownType()) > 0) return false;
        currentMove = entry.getMove();
        moveStun = currentMove.getDuration();
        queuedMove = null;
        if (entry.getCooldownType() != null) cooldowns.setCooldown(entry.getCooldownType(), currentMove.getCooldown());
        currentMove.onInit(this);
        return true;
    }

    public void cancelMove() {
        currentMove = null;
        moveStun = 0;
    }

    /** Follows the user, then runs the current move one tick; gone once its user is gone or has another stand. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (user.m_213877_() || !user.m_6084_() || JUtils.getStand(user) != this) {
            m_146870_();
            return;
        }
        follow();
        AbstractMove<?, StandEntity<?, ?>> move = currentMove;
        if (move == null) return;
        moveStun = Math.max(0, moveStun - 1);
        move.tick(this, moveStun);
        if (currentMove == move && moveStun <= 0) {
            cancelMove();
            if (queuedMove != null) {
                MoveClass next = queuedMove;
                queuedMove = null;
                initMove(next);
            }
        }
    }

    /** Free: at the free position. Else, facing as the user does: in front by the move's distance during a move, beside while idle. */
    void follow() {
        if (free) {
            m_6034_(freePos.x, freePos.y, freePos.z);
            return;
        }
        double yaw = Math.toRadians(user.m_146908_());
        Vec3 forward = new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
        Vec3 offset = currentMove != null ? forward.m_82490_(currentMove.getMoveDistance())
                : new Vec3(-forward.f_82481_, 0.0, forward.f_82479_).m_82490_(IDLE_OFFSET);
        m_146884_(user.m_20182_().m_82549_(offset));
        m_146922_(user.m_146908_());
        m_146926_(user.m_146909_());
    }
}
