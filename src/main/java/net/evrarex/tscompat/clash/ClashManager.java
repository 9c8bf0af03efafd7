/*
 * Runs a server-side tug-of-war between two users whose stands fist-barrage into each other.
 * tryStartFromHits finds a rival stand in front of the attacking stand, and start builds a Clash
 * of two Sides, spreads and locks both users and registers the clash in CLASHES and, under both
 * user UUIDs, in BY_USER. Repeated calls to tick validate each clash, keep both barrages running,
 * refill mash budgets, run prompts and mob input, play effects and push HUD state; onInput feeds
 * player mashes and prompt answers into the same shared balance. finish removes a clash from both
 * collections, unlocks both sides and then queues a finisher Launch, knocks both users back on a
 * draw, or only reports a break; tickLaunches later releases the freeze and punishes the loser.
 */
package net.evrarex.tscompat.clash;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.arna.jcraft.api.attack.core.MoveAction;
import net.arna.jcraft.api.attack.core.RunMoment;
import net.arna.jcraft.api.attack.moves.AbstractBarrageAttack;
import net.arna.jcraft.api.attack.moves.AbstractMove;
import net.arna.jcraft.api.component.living.CommonCooldownsComponent;
import net.arna.jcraft.api.registry.JSoundRegistry;
import net.arna.jcraft.api.registry.JStatusRegistry;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.api.stand.StandType;
import net.arna.jcraft.common.attack.actions.PlaySoundAction;
import net.arna.jcraft.common.attack.moves.shared.BarrageAttack;
import net.arna.jcraft.common.attack.moves.shared.ChargeBarrageAttack;
import net.arna.jcraft.common.attack.moves.shared.KnockdownBarrageAttack;
import net.arna.jcraft.common.attack.moves.shared.MainBarrageAttack;
import net.arna.jcraft.common.util.CooldownType;
import net.arna.jcraft.common.util.JUtils;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.evrarex.tscompat.TimeStopHelper;
import net.evrarex.tscompat.network.ClashInputPacket;
import net.evrarex.tscompat.network.ClashStatePacket;
import net.evrarex.tscompat.network.TSNetwork;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

public final class ClashManager {

    /**
     * Prompt key indices: a prompt is one of 0..3, an answer counts as right only when it equals
     * the shown index, and a mob's wrong pick is computed modulo 4 over these four values.
     */
    public static final int FORWARD = 0;
    public static final int LEFT = 1;
    public static final int BACK = 2;
    public static final int RIGHT = 3;

    /** Tug-of-war balance range; either side reaching this finishes the clash. */
    private static final double LIMIT = 100.0;
    /** |balance| below this when the clock runs out is a draw. */
    private static final double DRAW_MARGIN = 5.0;
    /**
     * Flat amount a wrong prompt answer moves the balance against the answering side, whatever
     * comboPower is set to.
     */
    private static final double WRONG_KEY_PENALTY = 4.0;

    /** Ticks one prompt stays on screen. */
    private static final int PROMPT_WINDOW = 24;
    /** Random gap between prompts, measured after the previous one resolves. */
    private static final int PROMPT_GAP_MIN = 16;
    /**
     * nextPromptGap adds a random 0..23 to PROMPT_GAP_MIN, so prompts are 16 to 39 ticks apart.
     */
    private static final int PROMPT_GAP_RANDOM = 24;

    /** Free mashing pressure refill per tick, capped at three. */
    private static final double PRESS_REFILL = 0.8;
    /**
     * Player mashes cost 1 from a budget that starts at 3 and gains 0.8 each unfrozen tick, so
     * after a burst of three presses the sustained rate is 0.8 presses per tick; mobs mash by
     * chance and never touch this budget.
     */
    private static final double PRESS_MAX = 3.0;

    /** How often a stand re-plays the attack voice during the clash. */
    private static final int VOICE_INTERVAL = 45;

    /** Beyond this distance between the users the clash is abandoned. */
    private static final double MAX_DISTANCE = 12.0;
    /** Daze on the loser of a resolved clash. */
    private static final int LOSER_DAZE_TICKS = 30;
    /** Daze on both users after a draw. */
    private static final int DRAW_DAZE_TICKS = 10;
    /** Minimum time stop ticks on both users and stands during the finisher. */
    private static final int FINISHER_FREEZE_TICKS = 10;

    /** Extra gap added to both stand reaches when spreading the users apart. */
    private static final double FIST_GAP = 2.3;
    /** Distance a free stand is kept in front of its user. */
    private static final double BARRAGE_REACH = 0.75;
    /** Effectively forever; the effect is removed when the clash ends. */
    private static final int HOVER_TICKS = 20 * 60;

    /**
     * Fixed id so unlock can remove exactly the speed modifier that lock added.
     */
    private static final UUID LOCK_ID = UUID.fromString("8c1f4e2a-6b3d-4f7a-9e85-2d6c1b0a7f43");
    /**
     * Shown as the modifier's name.
     */
    private static final String LOCK_NAME = "jcraft_tscompat barrage clash";

    /**
     * Twelve impact sounds; randomImpact draws one uniformly for mashes and the every-other-tick
     * clash noise.
     */
    private static final List<Supplier<SoundEvent>> IMPACTS = List.of(
            JSoundRegistry.IMPACT_1, JSoundRegistry.IMPACT_2, JSoundRegistry.IMPACT_3,
            JSoundRegistry.IMPACT_4, JSoundRegistry.IMPACT_5, JSoundRegistry.IMPACT_6,
            JSoundRegistry.IMPACT_7, JSoundRegistry.IMPACT_8, JSoundRegistry.IMPACT_9,
            JSoundRegistry.IMPACT_10, JSoundRegistry.IMPACT_11, JSoundRegistry.IMPACT_12);

    /**
     * One participant's state. sign is +1 for a and -1 for b, and push multiplies every amount by
     * it, so each side always drives the shared balance toward its own end.
     */
    private static final class Side {
        final LivingEntity user;
        final StandEntity<?, ?> stand;
        final double sign;
        /**
         * Player mash allowance, spent in onInput and refilled in tick.
         */
        double pressBudget = PRESS_MAX;
        /**
         * -1 while no prompt is shown, otherwise the expected key 0..3.
         */
        int prompt = -1;
        /**
         * Ticks left on the shown prompt; reaching 0 expires it with no penalty.
         */
        int promptTicks;
        /**
         * Countdown until the next prompt may appear, set by nextPromptGap after each prompt
         * resolves.
         */
        int nextPromptIn;
        /**
         * Ticks until a non-player answers the shown prompt; set to 6..19 when the prompt appears.
         */
        int mobReaction;
        /** Dash cooldown at clash start, handed back when the clash ends. */
        int dashCooldownBefore;
        /**
         * True only if start gave this user the hover effect, so unlock removes the effect only
         * when it added it.
         */
        boolean hovering;

        Side(LivingEntity user, StandEntity<?, ?> stand, double sign) {
            this.user = user;
            this.stand = stand;
            this.sign = sign;
        }
    }

    /**
     * A running clash shared by both sides. ticksLeft and age only move on ticks where neither
     * user is frozen, so the clock and the effect cadence pause during a joint time stop, while
     * elapsed counts every tick that passes the validity checks.
     */
    private static final class Clash {
        final Side a;
        final Side b;
        /**
         * Clock length from ClashOptions at start, kept so the HUD can show progress.
         */
        final int totalTicks;
        int ticksLeft;
        /**
         * Unfrozen ticks so far; effects uses it to space sounds, shockwaves and voices.
         */
        int age;
        /** Game ticks the clash actually ran, frozen stretches included. */
        int elapsed;
        /** Positive favours {@code a}. */
        double balance;

        Clash(Side a, Side b, int totalTicks) {
            this.a = a;
            this.b = b;
            this.totalTicks = totalTicks;
            this.ticksLeft = totalTicks;
        }

        Side other(Side side) {
            return side == a ? b : a;
        }

        /**
         * Always lists a before b, so every per-side loop handles a first; in the same tick a's
         * mash or answer reaches the balance before b's.
         */
        List<Side> sides() {
            return List.of(a, b);
        }
    }

    /**
     * Three cases: a winner means a win, draw true means a draw, and neither means the clash broke
     * with no result.
     */
    private record Outcome(@Nullable Side winner, boolean draw) {
        static final Outcome BROKEN = new Outcome(null, false);
        static final Outcome DRAW = new Outcome(null, true);
    }

    /** A resolved clash whose finisher is still on screen. */
    private static final class Launch {
        final LivingEntity loser;
        final LivingEntity winner;
        final DamageSource source;
        final List<Entity> frozen;
        /**
         * Counts down in tickLaunches; the launch fires on the call that brings it to 0.
         */
        int ticks;

        Launch(LivingEntity loser, LivingEntity winner, DamageSource source, List<Entity> frozen, int ticks) {
            this.loser = loser;
            this.winner = winner;
            this.source = source;
            this.frozen = frozen;
            this.ticks = ticks;
        }
    }

    /**
     * Finishers waiting for their freeze to end, filled by finisher and drained by tickLaunches.
     */
    private static final List<Launch> LAUNCHES = new ArrayList<>();

    private static final List<Clash> CLASHES = new ArrayList<>();
    /**
     * Both users' UUIDs map to the same Clash; start adds the pair together and finish removes it
     * together.
     */
    private static final Map<UUID, Clash> BY_USER = new HashMap<>();

    private ClashManager() {
    }

    /**
     * Always false on the client and when nothing is running; otherwise resolves the entity
     * through TimeStopHelper.owner and checks that entity's UUID against the users in a clash.
     */
    public static boolean isClashing(@Nullable Entity entity) {
        if (BY_USER.isEmpty() || entity == null || entity.m_9236_().m_5776_()) {
            return false;
        }
        LivingEntity owner = TimeStopHelper.owner(entity);
        return owner != null && BY_USER.containsKey(owner.m_20148_());
    }

    /**
     * Starts a clash when a fist barrage hits a user whose own stand is also
     * fist-barraging close in front of it.
     */
    public static boolean tryStartFromHits(StandEntity<?, ?> stand, Set<LivingEntity> targets) {
        // Requires the feature to be on, the server side, an attacker not already clashing, a
        // fist-barrage move, a user, and a user not caught in time stop.
        if (!ClashOptions.enabled() || stand.m_9236_().m_5776_() || isClashing(stand)
                || !isFistBarrage(stand) || stand.getUser() == null
                || JUtils.isAffectedByTimeStop(stand.getUser())) {
            return false;
        }
        // One block ahead of the stand along its look direction, used as the reference point for
        // the rival's stand.
        Vec3 forward = stand.m_20182_().m_82549_(stand.m_20154_());
        for (LivingEntity target : targets) {
            StandEntity<?, ?> targetStand = JUtils.getStand(target);
            if (targetStand == null || targetStand == stand
                    || !isFistBarrage(targetStand) || JUtils.isAffectedByTimeStop(target)) {
                continue;
            }
            // The rival stand has to be within two blocks of the point just ahead of this stand.
            if (targetStand.m_20238_(forward) <= 4.0) {
                // The first qualifying target decides; if start refuses it, later targets in the
                // set are not tried.
                return start(stand, targetStand);
            }
        }
        return false;
    }

    /**
     * The attacker's user is already known not to be clashing through isClashing in the caller, so
     * only the second user needs the BY_USER check; the distance test compares squared lengths,
     * 144 for the 12-block limit.
     */
    private static boolean start(StandEntity<?, ?> first, StandEntity<?, ?> second) {
        LivingEntity userA = first.getUser();
        LivingEntity userB = second.getUser();
        if (userA == null || userB == null || userA == userB
                || !userA.m_6084_() || !userB.m_6084_() || userA.m_9236_() != userB.m_9236_()
                || BY_USER.containsKey(userB.m_20148_()) || userA.m_20280_(userB) > MAX_DISTANCE * MAX_DISTANCE) {
            return false;
        }
        // Both stands must still be in their move.
        if (first.getMoveStun() <= 0 || second.getMoveStun() <= 0) {
            // A move stun of 0 means the move has already ended, so there would be no barrage for
            // keepBarrage to extend.
            return false;
        }

        // The attacking side becomes a with sign +1; the balance starts at 0, an even contest.
        Clash clash = new Clash(
                new Side(userA, first, 1.0),
                new Side(userB, second, -1.0),
                ClashOptions.maxTicks());
        // Runs before facing and stand pinning so both use the users' new positions.
        spread(clash);

        // Airborne users hover in place for the duration of the clash.
        for (Side side : clash.sides()) {
            // Only users neither on the ground nor in water hover: their velocity is zeroed and
            // flagged for the client, then the effect is given with amplifier -1, particles and
            // icon hidden, for HOVER_TICKS.
            if (!side.user.m_20096_() && !side.user.m_20069_()) {
                side.hovering = true;
                side.user.m_20256_(Vec3.f_82478_);
                side.user.f_19864_ = true;
                side.user.m_7292_(new MobEffectInstance(MobEffects.f_19620_, HOVER_TICKS, -1, true, false, false));
            }
        }

        // Registered before the per-side setup so isClashing already reports both users.
        CLASHES.add(clash);
        BY_USER.put(userA.m_20148_(), clash);
        BY_USER.put(userB.m_20148_(), clash);

        // Per side: extend the barrage, lock speed and dash, turn to face the rival (players
        // included, through a teleport), place a free stand and schedule the first prompt.
        for (Side side : clash.sides()) {
            keepBarrage(side.stand);
            lock(side);
            // Turn both users toward each other.
            face(side.user, clash.other(side).user, true);
            pinStand(side, clash.other(side));
            side.nextPromptIn = nextPromptGap(side.user.m_217043_());
        }

        // With the balance still 0 the clash point is the midpoint between the two stands.
        Vec3 point = clashPoint(clash);
        userA.m_9236_().m_6263_(null, point.f_82479_, point.f_82480_, point.f_82481_, JSoundRegistry.IMPACT_1.get(),
                SoundSource.PLAYERS, 1.6f, 0.5f);
        // Gives player sides their HUD state right away, before the first tick.
        sendState(clash);
        return true;
    }

    /** Advances pending launches and all running clashes. */
    public static void tick() {
        if (!LAUNCHES.isEmpty()) {
            tickLaunches();
        }
        if (CLASHES.isEmpty()) {
            return;
        }
        // Outcomes are collected and applied after the loop because finish removes clashes from
        // CLASHES, which must not change while it is being iterated.
        Map<Clash, Outcome> finished = new HashMap<>();
        for (Clash clash : CLASHES) {
            Outcome outcome = tick(clash);
            if (outcome != null) {
                finished.put(clash, outcome);
            }
        }
        finished.forEach(ClashManager::finish);
    }

    /**
     * Returns null while the clash goes on. Checks run in a fixed order: a dead or removed user
     * breaks the clash, then a level change or distance beyond 12 blocks, then a swapped, dead or
     * non-barrage stand hands the win to the other side. a is checked first, so if both stands
     * fail, b wins.
     */
    private static @Nullable Outcome tick(Clash clash) {
        for (Side side : clash.sides()) {
            if (!side.user.m_6084_() || side.user.m_213877_()) {
                return Outcome.BROKEN;
            }
        }
        if (clash.a.user.m_9236_() != clash.b.user.m_9236_()
                || clash.a.user.m_20280_(clash.b.user) > MAX_DISTANCE * MAX_DISTANCE) {
            return Outcome.BROKEN;
        }
        for (Side side : clash.sides()) {
            if (JUtils.getStand(side.user) != side.stand || !side.stand.m_6084_() || !isBarrage(side.stand)) {
                // Interrupted or swapped out: the other side wins.
                return new Outcome(clash.other(side), false);
            }
        }

        // Counted even on frozen ticks; unlock subtracts it from the restored dash cooldown.
        clash.elapsed++;

        // Keep the barrages and the dash lock alive even while both users are frozen.
        for (Side side : clash.sides()) {
            keepBarrage(side.stand);
            lockDash(side);
        }

        // Only one user frozen breaks the clash; both frozen pauses it.
        boolean frozenA = JUtils.isAffectedByTimeStop(clash.a.user);
        // A time stop that catches only one user breaks the clash instead of letting the unfrozen
        // side keep pushing.
        boolean frozenB = JUtils.isAffectedByTimeStop(clash.b.user);
        if (frozenA != frozenB) {
            return Outcome.BROKEN;
        }
        // During a joint freeze the clock, balance and prompts all stand still, but players still
        // get state updates.
        if (frozenA) {
            sendState(clash);
            return null;
        }

        clash.age++;
        // The clock only runs down on unfrozen ticks, so a joint time stop lengthens the clash in
        // game time.
        clash.ticksLeft--;

        for (Side side : clash.sides()) {
            holdStill(side, clash.other(side));
            pinStand(side, clash.other(side));
            // For example, a budget of 0.4 becomes 1.2, and 2.9 is capped at 3.0.
            side.pressBudget = Math.min(PRESS_MAX, side.pressBudget + PRESS_REFILL);

            // Runs before mob mashing, so a mob can answer a prompt and mash in the same tick.
            tickPrompt(clash, side);

            if (!(side.user instanceof ServerPlayer)) {
                // Converts a per-second rate to a per-tick chance; 10 mashes per second gives 0.5,
                // and rates of 20 or more mash on every tick.
                double chance = ClashOptions.mobMashPerSecond() / 20.0;
                if (side.user.m_217043_().m_188500_() < chance) {
                    mash(clash, side);
                }
            }
        }

        // Effects play before the result checks, so the finishing tick still makes noise.
        effects(clash);

        // push clamps the balance to ±100, so reaching the limit means landing exactly on it;
        // these checks come before the clock, so a push on the last tick still wins outright.
        if (clash.balance >= LIMIT) {
            return new Outcome(clash.a, false);
        }
        if (clash.balance <= -LIMIT) {
            return new Outcome(clash.b, false);
        }
        if (clash.ticksLeft <= 0) {
            // At time-out a lead under 5 is a draw: a balance of 4.9 draws, 5.0 gives a the win
            // and -12 gives b the win.
            if (Math.abs(clash.balance) < DRAW_MARGIN) {
                return Outcome.DRAW;
            }
            return new Outcome(clash.balance > 0 ? clash.a : clash.b, false);
        }
        // Only sent while the clash continues; finished clashes get the ended packet from finish
        // instead.
        sendState(clash);
        return null;
    }

    /**
     * @param action {@code -1} for free mashing, {@code 0..3} for an answer to the
     *               currently shown prompt.
     */
    public static void onInput(ServerPlayer player, int action) {
        // Input from a player not in a clash is ignored.
        Clash clash = BY_USER.get(player.m_20148_());
        // Ignored only while both users are frozen; if just one is frozen, input still counts
        // until the next tick breaks the clash.
        if (clash == null || isFrozen(clash)) {
            return;
        }
        // Any clashing player whose UUID is not a's is treated as b.
        Side side = clash.a.user.m_20148_().equals(player.m_20148_()) ? clash.a : clash.b;

        if (action == ClashInputPacket.MASH) {
            // A press with less than 1 budget left is dropped, so a budget of 0.8 needs one more
            // refill first.
            if (side.pressBudget >= 1.0) {
                side.pressBudget -= 1.0;
                mash(clash, side);
            }
            return;
        }
        // Answers outside 0..3, or sent while no prompt is shown, are ignored.
        if (action < FORWARD || action > RIGHT || side.prompt < 0) {
            return;
        }
        answer(clash, side, action);
    }

    /**
     * Ends the clash when a clashing stand starts another move, cancelling the
     * rival's barrage if it is still running.
     */
    public static void onMoveStarted(StandEntity<?, ?> stand) {
        // Looks the clash up by the user's UUID, so a stand without a user cannot end a clash
        // here.
        LivingEntity user = stand.getUser();
        Clash clash = user == null ? null : BY_USER.get(user.m_20148_());
        if (clash == null) {
            return;
        }
        // The rival is found by comparing UUIDs with a; the starting stand's own new move is left
        // running.
        Side rival = clash.a.user.m_20148_().equals(user.m_20148_()) ? clash.b : clash.a;
        // The rival's barrage is cancelled only if the rival still has the same stand and that
        // stand is still in a barrage.
        if (JUtils.getStand(rival.user) == rival.stand && isBarrage(rival.stand)) {
            rival.stand.cancelMove();
        }
        // A break, not a win: neither side is punished and both get the broken result.
        finish(clash, Outcome.BROKEN);
    }

    /** Drops any clash the entity takes part in as a user. */
    public static void forget(Entity entity) {
        // Keyed by user UUID, so passing a stand entity finds nothing unless its UUID is a user's.
        Clash clash = BY_USER.get(entity.m_20148_());
        if (clash != null) {
            finish(clash, Outcome.BROKEN);
        }
    }

    /**
     * Shared by player presses and mob mashing; each mash pushes by mashPower toward this side's
     * end.
     */
    private static void mash(Clash clash, Side side) {
        push(clash, side, ClashOptions.mashPower());

        // The sound plays a quarter of the way from the clash point toward this stand at 60% of
        // its height; pitch varies between 0.9 and 1.3.
        Vec3 point = clashPoint(clash).m_165921_(side.stand.m_20182_().m_82520_(0.0, side.stand.m_20206_() * 0.6, 0.0), 0.25);
        RandomSource random = side.user.m_217043_();
        side.user.m_9236_().m_6263_(null, point.f_82479_, point.f_82480_, point.f_82481_, randomImpact(random),
                SoundSource.PLAYERS, 0.5f, 0.9f + random.m_188501_() * 0.4f);
    }

    /**
     * Clears the prompt and schedules the next gap before pushing, so each prompt takes exactly
     * one answer. A right key pushes comboPower toward this side's end and a wrong one pushes 4
     * toward the rival's.
     */
    private static void answer(Clash clash, Side side, int key) {
        boolean right = key == side.prompt;
        side.prompt = -1;
        side.nextPromptIn = nextPromptGap(side.user.m_217043_());

        push(clash, side, right ? ClashOptions.comboPower() : -WRONG_KEY_PENALTY);

        // Clashes are only started on the server, so this user's level is a server level.
        ServerLevel level = (ServerLevel) side.user.m_9236_();
        Vec3 point = clashPoint(clash);
        if (right) {
            level.m_6263_(null, point.f_82479_, point.f_82480_, point.f_82481_, JSoundRegistry.IMPACT_3.get(),
                    SoundSource.PLAYERS, 1.3f, 0.7f);
            level.m_8767_(ParticleTypes.f_123797_, point.f_82479_, point.f_82480_, point.f_82481_, 20, 0.3, 0.3, 0.3, 0.6);
            // Shockwave from this side's stand toward the rival's.
            Vec3 direction = clash.other(side).stand.m_20182_().m_82546_(side.stand.m_20182_()).m_82541_();
            // Strength 1.5, stronger than the periodic 1.0 shockwave that effects sends.
            JComponentPlatformUtils.getShockwaveHandler(level).addShockwave(point, direction, 1.5f);
        } else {
            level.m_6263_(null, side.user.m_20185_(), side.user.m_20186_(), side.user.m_20189_(),
                    JSoundRegistry.WHIFF.get(), SoundSource.PLAYERS, 0.8f, 0.6f);
        }
    }

    /**
     * For example, balance 98 with a pushing 5 clamps to 100, which ends the clash on this tick's
     * check; b pushing 5 from 0 moves it to -5.
     */
    private static void push(Clash clash, Side side, double amount) {
        clash.balance = Mth.m_14008_(clash.balance + side.sign * amount, -LIMIT, LIMIT);
    }

    /**
     * Does nothing when comboPower is 0 or less, so the clash is then pure mashing. Otherwise it
     * either ages the shown prompt or counts down to a new one.
     */
    private static void tickPrompt(Clash clash, Side side) {
        double power = ClashOptions.comboPower();
        if (power <= 0.0) {
            return;
        }
        // Uses the user's own random source, so each side's prompts are rolled separately.
        RandomSource random = side.user.m_217043_();
        if (side.prompt >= 0) {
            // An unanswered prompt simply expires: no balance change, just a new gap.
            if (--side.promptTicks <= 0) {
                side.prompt = -1;
                side.nextPromptIn = nextPromptGap(random);
            } else if (!(side.user instanceof ServerPlayer) && --side.mobReaction <= 0) {
                // Mobs pick the right key 70% of the time.
                int key = random.m_188501_() < 0.7f
                        ? side.prompt
                        : (side.prompt + 1 + random.m_188503_(3)) % 4;
                // mobReaction is at most 19 and promptTicks starts at 24 with both counting down
                // on the same ticks, so a mob always answers about 5 or more ticks before expiry.
                // A wrong pick adds 1 to 3 to the prompt, so it is never the right key; with
                // prompt 3 and a roll of 1 it gives (3+2)%4 = 1.
                answer(clash, side, key);
            }
            return;
        }
        // No prompt starts once 24 or fewer ticks remain, so a prompt never outlasts the clock;
        // the gap can keep running below zero while this holds.
        if (--side.nextPromptIn <= 0 && clash.ticksLeft > PROMPT_WINDOW) {
            // Uniform over the four keys 0..3.
            side.prompt = random.m_188503_(4);
            side.promptTicks = PROMPT_WINDOW;
            // A mob answers 6 to 19 ticks after the prompt appears.
            side.mobReaction = 6 + random.m_188503_(14);
        }
    }

    /**
     * Yields 16 to 39 ticks.
     */
    private static int nextPromptGap(RandomSource random) {
        return PROMPT_GAP_MIN + random.m_188503_(PROMPT_GAP_RANDOM);
    }

    /**
     * Sound, particles and shockwaves are anchored at clashPoint and random values come from a's
     * user. age is already incremented here, so the even-tick sounds fall on ages 2, 4 and so on.
     */
    private static void effects(Clash clash) {
        ServerLevel level = (ServerLevel) clash.a.user.m_9236_();
        RandomSource random = clash.a.user.m_217043_();
        Vec3 point = clashPoint(clash);
        if (clash.age % 2 == 0) {
            level.m_6263_(null, point.f_82479_, point.f_82480_, point.f_82481_, randomImpact(random),
                    SoundSource.PLAYERS, 0.8f, 0.85f + random.m_188501_() * 0.4f);
        }
        // Particles are sent on every unfrozen tick.
        level.m_8767_(ParticleTypes.f_123797_, point.f_82479_, point.f_82480_, point.f_82481_, 4, 0.25, 0.25, 0.25, 0.4);
        // Periodic shockwave from a's stand toward b's.
        if (clash.age % 6 == 0) {
            // Every 6th unfrozen tick, always in a's direction regardless of who leads.
            Vec3 direction = clash.b.stand.m_20182_().m_82546_(clash.a.stand.m_20182_()).m_82541_();
            JComponentPlatformUtils.getShockwaveHandler(level).addShockwave(point, direction, 1.0f);
        }

        // The first replay comes at age 45, not at the start of the clash.
        if (clash.age % VOICE_INTERVAL == 0) {
            replayVoice(clash.a.stand);
            replayVoice(clash.b.stand);
        }
    }

    /** Re-plays the sounds the current move plays when it starts. */
    private static void replayVoice(StandEntity<?, ?> stand) {
        // A stand with no current move replays nothing.
        AbstractMove<?, ?> move = stand.getCurrentMove();
        if (move == null) {
            return;
        }
        for (MoveAction<?, ?> action : move.getActions()) {
            // Only sound actions that run when the move starts are replayed, each at full volume
            // and normal pitch.
            if (action instanceof PlaySoundAction sound && action.getRunMoment() == RunMoment.AT_INIT) {
                stand.playAttackerSound((SoundEvent) sound.getSound().get(), 1.0f, 1.0f, true, false);
            }
        }
    }

    /**
     * Resolves the supplier at call time, so the registered sound is read on each use.
     */
    private static SoundEvent randomImpact(RandomSource random) {
        return IMPACTS.get(random.m_188503_(IMPACTS.size())).get();
    }

    /** Contact point between the stands, pushed toward the side that is losing. */
    private static Vec3 clashPoint(Clash clash) {
        // Uses the centres of the two stands' bounding boxes.
        Vec3 a = clash.a.stand.m_20191_().m_82399_();
        Vec3 b = clash.b.stand.m_20191_().m_82399_();
        // The lerp factor runs from 0.15 to 0.85: balance +100 (a winning) gives 0.85, close to
        // b's stand, and -100 gives 0.15, close to a's.
        return a.m_165921_(b, 0.5 + 0.35 * clash.balance / LIMIT);
    }

    /**
     * Keeps the current move running by winding its move stun back up, and
     * clears any queued move and block wish.
     */
    private static void keepBarrage(StandEntity<?, ?> stand) {
        AbstractMove<?, ?> move = stand.getCurrentMove();
        if (move == null) {
            return;
        }

        // Barrages use their own hit interval, at least 1; other moves step by 2.
        int interval = move instanceof AbstractBarrageAttack<?, ?> barrage
                ? Math.max(1, barrage.getInterval()) : 2;

        // Called from start and on every clash tick, frozen ones included, so the move keeps being
        // wound back for the whole clash.
        int windup = move.getWindupPoint();
        int stun = stand.getMoveStun();
        // Rewinds once the stun falls to four intervals below the windup point, or to 2 if that is
        // higher. With windup 40 and interval 2 the threshold is 32, and a stun of 32 gains
        // 2*((40-32)/2) = 8, back to 40. Because only whole intervals are added, the stun's
        // remainder modulo the interval never changes.
        if (stun <= Math.max(2, windup - 4 * interval)) {
            // Wind the stun back toward the windup point by whole intervals.
            int add = interval * ((windup - stun) / interval);
            // With a very short windup the add can come out 0; for windup 3 and interval 2 a stun
            // of 2 gains nothing.
            if (add > 0) {
                stand.setMoveStun(stun + add);
            }
        }
        // Cleared on every call, so no queued follow-up or block request survives while the clash
        // runs.
        stand.setQueuedMove(null);
        stand.wantToBlock = false;
    }

    /**
     * Holds non-player users in place facing the rival and stops their
     * navigation; players keep control of their own movement.
     */
    private static void holdStill(Side side, Side other) {
        // Players are skipped entirely; their movement is limited only by the speed modifier and
        // dash lock from lock.
        if (side.user instanceof ServerPlayer) {
            return;
        }
        // Horizontal motion is zeroed but a downward vertical speed is kept, so a held mob can
        // still fall.
        double y = Math.min(0.0, side.user.m_20184_().f_82480_);
        side.user.m_20334_(0.0, y, 0.0);
        face(side.user, other.user, false);
        if (side.user instanceof Mob mob) {
            // Stops the mob's current path so it does not walk off on the next tick.
            mob.m_21573_().m_26573_();
        }
    }

    /** Places a free stand just in front of its user, facing the rival. */
    private static void pinStand(Side side, Side other) {
        // Stands that are not free are left where their own logic puts them.
        if (!side.stand.isFree()) {
            return;
        }
        // Horizontal direction only; when the users are stacked vertically there is no usable
        // direction and the stand is not moved.
        Vec3 dir = other.user.m_20182_().m_82546_(side.user.m_20182_()).m_82542_(1.0, 0.0, 1.0);
        if (dir.m_82556_() < 1.0E-4) {
            return;
        }
        // 0.75 blocks from the user's feet toward the rival; the free position and the entity
        // position are both set so they agree.
        Vec3 pos = side.user.m_20182_().m_82549_(dir.m_82541_().m_82490_(BARRAGE_REACH));
        side.stand.setFreePos(new Vector3f((float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_));
        side.stand.m_146884_(pos);
        face(side.stand, other.user, false);
    }

    /**
     * Adds a MULTIPLY_TOTAL modifier of -1, which scales final movement speed by zero; any
     * modifier with the same id is removed first. The dash cooldown is recorded before lockDash
     * overwrites it, so unlock can restore it.
     */
    private static void lock(Side side) {
        AttributeInstance speed = side.user.m_21051_(Attributes.f_22279_);
        if (speed != null) {
            speed.m_22120_(LOCK_ID);
            speed.m_22118_(new AttributeModifier(
                    LOCK_ID, LOCK_NAME, -1.0, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        side.dashCooldownBefore = JComponentPlatformUtils.getCooldowns(side.user).getCooldown(CooldownType.DASH);
        lockDash(side);
    }

    /** Keeps the dash on cooldown while the clash runs. */
    private static void lockDash(Side side) {
        // Re-arms the dash cooldown to 20 ticks whenever it has fallen below 5 (20/4 in integer
        // division), so it can never reach zero during the clash.
        CommonCooldownsComponent cooldowns = JComponentPlatformUtils.getCooldowns(side.user);
        if (cooldowns.getCooldown(CooldownType.DASH) < DASH_LOCK_TICKS / 4) {
            cooldowns.setCooldown(CooldownType.DASH, DASH_LOCK_TICKS);
        }
    }

    /** Dash cooldown set while the clash holds the dash locked. */
    private static final int DASH_LOCK_TICKS = 20;

    /**
     * Removes the hover effect only for users start made hover, takes off the speed modifier, and
     * restores the dash cooldown shortened by the time spent: 30 recorded with 12 elapsed becomes
     * 18, and 40 elapsed gives 0.
     */
    private static void unlock(Side side, int elapsed) {
        if (side.hovering) {
            side.user.m_21195_(MobEffects.f_19620_);
        }
        AttributeInstance speed = side.user.m_21051_(Attributes.f_22279_);
        if (speed != null) {
            speed.m_22120_(LOCK_ID);
        }
        // Restore the pre-clash dash cooldown, minus the ticks the clash ran.
        JComponentPlatformUtils.getCooldowns(side.user)
                .setCooldown(CooldownType.DASH, Math.max(0, side.dashCooldownBefore - elapsed));
    }

    /**
     * Moves the users apart or together so their stands' reaches plus a small
     * gap fit between them, splitting the move or giving it all to whichever
     * user has room.
     */
    private static void spread(Clash clash) {
        // Direction from a to b on the horizontal plane; if the users overlap horizontally, a's
        // horizontal look direction is used instead, and with no usable direction the users stay
        // put.
        LivingEntity a = clash.a.user;
        LivingEntity b = clash.b.user;
        Vec3 dir = b.m_20182_().m_82546_(a.m_20182_()).m_82542_(1.0, 0.0, 1.0);
        if (dir.m_82556_() < 1.0E-4) {
            dir = a.m_20154_().m_82542_(1.0, 0.0, 1.0);
            if (dir.m_82556_() < 1.0E-4) {
                return;
            }
        }
        dir = dir.m_82541_();

        // Target horizontal distance between the users: for two reaches of 0.75 this is
        // 0.75+0.75+2.3 = 3.8.
        double want = standReach(clash.a) + standReach(clash.b) + FIST_GAP;
        double now = b.m_20182_().m_82546_(a.m_20182_()).m_82542_(1.0, 0.0, 1.0).m_82553_();
        double extra = want - now;
        // Gaps within 0.1 of the target are left alone.
        if (Math.abs(extra) < 0.1) {
            return;
        }

        // Each user takes half the correction along the line: at a current distance of 2.8 and a
        // target of 3.8, extra is 1.0 and each moves 0.5 apart; a negative extra pulls them
        // together.
        Vec3 moveA = dir.m_82490_(-extra / 2.0);
        Vec3 moveB = dir.m_82490_(extra / 2.0);
        boolean freeA = fits(a, moveA);
        boolean freeB = fits(b, moveB);
        // If only one user's half fits, that user tries the whole correction; if neither works,
        // nobody moves.
        if (freeA && freeB) {
            moveTo(a, moveA);
            moveTo(b, moveB);
        } else if (freeA && fits(a, moveA.m_82490_(2.0))) {
            moveTo(a, moveA.m_82490_(2.0));
        } else if (freeB && fits(b, moveB.m_82490_(2.0))) {
            moveTo(b, moveB.m_82490_(2.0));
        }
    }

    /** How far a stand reaches on this side, for the spread distance. */
    private static double standReach(Side side) {
        AbstractMove<?, ?> move = side.stand.getCurrentMove();
        // Free stands, stands without a move, and charge barrages use the fixed barrage reach;
        // otherwise the move's own distance is clamped to 0.5..2.5.
        if (side.stand.isFree() || move == null || move instanceof ChargeBarrageAttack) {
            return BARRAGE_REACH;
        }
        return Mth.m_14008_(move.getMoveDistance(), 0.5, 2.5);
    }

    /**
     * Only checks the bounding box at the destination for collisions, not the path on the way
     * there.
     */
    private static boolean fits(LivingEntity entity, Vec3 move) {
        return entity.m_9236_().m_45756_(entity, entity.m_20191_().m_82383_(move));
    }

    /**
     * Moves by an offset from the current position and keeps a player's current yaw and pitch.
     */
    private static void moveTo(LivingEntity entity, Vec3 move) {
        Vec3 to = entity.m_20182_().m_82549_(move);
        if (entity instanceof ServerPlayer player) {
            // Players are moved through their connection so the client follows.
            player.f_8906_.m_9774_(to.f_82479_, to.f_82480_, to.f_82481_, player.m_146908_(), player.m_146909_());
        } else {
            entity.m_6021_(to.f_82479_, to.f_82480_, to.f_82481_);
        }
    }

    /** Turns the entity toward the target; players only turn when {@code teleportPlayer} is set. */
    private static void face(LivingEntity entity, LivingEntity target, boolean teleportPlayer) {
        double dx = target.m_20185_() - entity.m_20185_();
        double dz = target.m_20189_() - entity.m_20189_();
        if (dx * dx + dz * dz < 1.0E-4) {
            return;
        }
        // Converts atan2 of the horizontal offset to degrees and subtracts 90 for the game's yaw
        // convention, where yaw 0 faces +z: a target straight along +z gives atan2(1, 0) = 90°, so
        // yaw 0.
        float yaw = (float) (Mth.m_14136_(dz, dx) * 57.2957763671875) - 90.0f;
        if (entity instanceof ServerPlayer player) {
            if (teleportPlayer) {
                player.f_8906_.m_9774_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        yaw, player.m_146909_());
            }
        } else {
            entity.m_146922_(yaw);
            entity.m_5616_(yaw);
            entity.f_20883_ = yaw;
        }
    }

    /**
     * Both users must be frozen; one frozen user alone does not count.
     */
    private static boolean isFrozen(Clash clash) {
        return JUtils.isAffectedByTimeStop(clash.a.user) && JUtils.isAffectedByTimeStop(clash.b.user);
    }

    /**
     * Any move flagged as a barrage keeps a clash going, a looser test than the fist-barrage test
     * needed to start one.
     */
    private static boolean isBarrage(StandEntity<?, ?> stand) {
        return stand.getCurrentMove() != null && stand.getCurrentMove().isBarrage();
    }

    /**
     * Starting a clash needs one of these four barrage move classes.
     */
    private static boolean isFistBarrage(StandEntity<?, ?> stand) {
        AbstractMove<?, ?> move = stand.getCurrentMove();
        return move instanceof BarrageAttack
                || move instanceof MainBarrageAttack
                || move instanceof KnockdownBarrageAttack
                || move instanceof ChargeBarrageAttack;
    }

    /**
     * Can be reached from tick, onMoveStarted and forget for the same clash.
     */
    private static void finish(Clash clash, Outcome outcome) {
        // Only the first call does anything; later calls find the clash already removed and
        // return.
        if (!CLASHES.remove(clash)) {
            return;
        }
        BY_USER.remove(clash.a.user.m_20148_());
        BY_USER.remove(clash.b.user.m_20148_());
        clash.sides().forEach(side -> unlock(side, clash.elapsed));

        // Both sides are unlocked before the result is applied.
        if (outcome.winner() != null) {
            Side winner = outcome.winner();
            Side loser = clash.other(winner);

            if (JUtils.getStand(loser.user) == loser.stand) {
                loser.stand.cancelMove();
            }

            // The finisher only plays if the loser is still alive; result packets are sent either
            // way.
            if (loser.user.m_6084_()) {
                finisher(winner, loser);
            }
            send(winner, ClashStatePacket.RESULT_WIN);
            send(loser, ClashStatePacket.RESULT_LOSE);
        } else if (outcome.draw()) {
            // Draw: both sides are knocked back and dazed.
            for (Side side : clash.sides()) {
                if (JUtils.getStand(side.user) == side.stand) {
                    side.stand.cancelMove();
                }
                knockBack(side.user, clash.other(side).user, 0.8);
                daze(side.user, DRAW_DAZE_TICKS);
                send(side, ClashStatePacket.RESULT_DRAW);
            }
            Vec3 point = clashPoint(clash);
            clash.a.user.m_9236_().m_6263_(null, point.f_82479_, point.f_82480_, point.f_82481_, JSoundRegistry.IMPACT_1.get(),
                    SoundSource.PLAYERS, 1.6f, 0.5f);
        } else {
            // A broken clash only reports the result; nobody is knocked back, dazed or has a move
            // cancelled.
            clash.sides().forEach(side -> send(side, ClashStatePacket.RESULT_BROKEN));
        }
    }

    /**
     * Cancels the winner's barrage, holds both users and stands in time stop for
     * a moment, plays the finishing effects and queues the launch of the loser.
     */
    private static void finisher(Side winner, Side loser) {
        // The winner's barrage is cancelled only if the winner still has the same stand and it is
        // still barraging.
        if (JUtils.getStand(winner.user) == winner.stand && isBarrage(winner.stand)) {
            winner.stand.cancelMove();
        }

        // Holds both users and both stands; entities already frozen for longer keep their longer
        // freeze.
        List<Entity> frozen = List.of(winner.user, winner.stand, loser.user, loser.stand);
        for (Entity entity : frozen) {
            JComponentPlatformUtils.getTimeStopData(entity).ifPresent(data -> {
                // Raises a shorter freeze to 10 ticks and never shortens a longer one.
                if (data.getTicks() < FINISHER_FREEZE_TICKS) {
                    data.setTicks(FINISHER_FREEZE_TICKS);
                }
            });
        }

        ServerLevel level = (ServerLevel) loser.user.m_9236_();
        Vec3 at = loser.user.m_20191_().m_82399_();
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, JSoundRegistry.IMPACT_1.get(),
                SoundSource.PLAYERS, 2.5f, 0.5f);
        // The World variants get their finishing cry.
        if (isTheWorld(winner.user)) {
            level.m_6263_(null, winner.stand.m_20185_(), winner.stand.m_20186_(), winner.stand.m_20189_(),
                    JSoundRegistry.MUDA_DA.get(), SoundSource.PLAYERS, 2.0f, 1.0f);
        }
        level.m_8767_(ParticleTypes.f_123813_, at.f_82479_, at.f_82480_, at.f_82481_, 1, 0, 0, 0, 0);
        level.m_8767_(ParticleTypes.f_123797_, at.f_82479_, at.f_82480_, at.f_82481_, 30, 0.4, 0.6, 0.4, 0.8);

        // The launch waits 12 ticks, two past the minimum freeze, and the damage source is taken
        // from the winner's stand now rather than when the launch fires.
        LAUNCHES.add(new Launch(loser.user, winner.user, winner.stand.getDamageSource(),
                frozen, FINISHER_FREEZE_TICKS + 2));
    }

    /** True when the user's stand is one of The World variants. */
    private static boolean isTheWorld(LivingEntity user) {
        StandType type = JComponentPlatformUtils.getStandComponent(user).getType();
        if (type == null) {
            return false;
        }
        // Matches on the path of the stand type's id only, ignoring its namespace.
        String path = type.getId().m_135815_();
        return path.startsWith("the_world") || path.equals("shadow_the_world");
    }

    /**
     * Counts down pending launches; when one is due, releases its frozen
     * entities and damages, knocks back and dazes the loser.
     */
    private static void tickLaunches() {
        // An explicit iterator so due launches can be removed during the loop.
        Iterator<Launch> it = LAUNCHES.iterator();
        while (it.hasNext()) {
            Launch launch = it.next();
            if (--launch.ticks > 0) {
                continue;
            }
            // Removed before the checks below, so a launch fires at most once even if the loser is
            // skipped.
            it.remove();
            // All four entities are released on the due tick, whether or not the loser is still
            // valid.
            launch.frozen.forEach(TimeStopHelper::unfreeze);
            LivingEntity loser = launch.loser;
            // A dead, removed, or now differently-levelled loser is released without damage,
            // knockback or daze.
            if (!loser.m_6084_() || loser.m_213877_() || loser.m_9236_() != launch.winner.m_9236_()) {
                continue;
            }
            // A configured damage of 0 or less skips the damage but still knocks back and dazes.
            float damage = ClashOptions.loserDamage();
            if (damage > 0.0f) {
                loser.m_6469_(launch.source, damage);
            }
            knockBack(loser, launch.winner, 3.6);
            daze(loser, LOSER_DAZE_TICKS);
        }
    }

    /**
     * Pushes horizontally away from the other entity with a fixed upward speed of 0.45; the hurt
     * flag makes the new velocity reach the client.
     */
    private static void knockBack(LivingEntity entity, LivingEntity from, double strength) {
        Vec3 away = entity.m_20182_().m_82546_(from.m_20182_()).m_82542_(1.0, 0.0, 1.0);
        // If the two overlap horizontally, the push goes backward from the entity's own look
        // direction.
        away = away.m_82556_() < 1.0E-4 ? entity.m_20154_().m_82490_(-1.0).m_82542_(1.0, 0.0, 1.0) : away;
        away = away.m_82541_().m_82490_(strength);
        // The horizontal speed equals strength, e.g. 3.6 for a finisher's loser and 0.8 for each
        // side of a draw.
        entity.m_20334_(away.f_82479_, 0.45, away.f_82481_);
        entity.f_19864_ = true;
    }

    /**
     * Applies the daze at amplifier 3 as ambient with particles hidden.
     */
    private static void daze(LivingEntity entity, int ticks) {
        // Removed first so the new duration replaces any daze already running.
        entity.m_21195_(JStatusRegistry.DAZED.get());
        entity.m_7292_(new MobEffectInstance(JStatusRegistry.DAZED.get(), ticks, 3, true, false));
    }

    /**
     * Only players receive state. The balance is scaled to each player's view, so a balance of 40
     * shows as 0.4 to a and -0.4 to b.
     */
    private static void sendState(Clash clash) {
        for (Side side : clash.sides()) {
            if (!(side.user instanceof ServerPlayer player)) {
                continue;
            }
            Side other = clash.other(side);
            // Sent on every running tick, including frozen pauses, together with the player's own
            // prompt and how long it has left.
            TSNetwork.sendTo(player, new ClashStatePacket(
                    true,
                    other.user.m_19879_(),
                    name(other.user),
                    name(other.stand),
                    (float) (clash.balance * side.sign / LIMIT),
                    clash.ticksLeft,
                    clash.totalTicks,
                    side.prompt,
                    side.promptTicks,
                    PROMPT_WINDOW,
                    ClashStatePacket.RESULT_NONE));
        }
    }

    /**
     * Cuts names to at most 64 characters before they go into the packet.
     */
    private static String name(Entity entity) {
        String name = entity.m_7755_().getString();
        return name.length() > 64 ? name.substring(0, 64) : name;
    }

    /**
     * Mobs get no result packet.
     */
    private static void send(Side side, int result) {
        if (side.user instanceof ServerPlayer player) {
            TSNetwork.sendTo(player, ClashStatePacket.ended(result));
        }
    }

    /**
     * Empties all three collections directly; finish is not run for the clashes that are dropped.
     */
    public static void clear() {
        LAUNCHES.clear();
        CLASHES.clear();
        BY_USER.clear();
    }
}
