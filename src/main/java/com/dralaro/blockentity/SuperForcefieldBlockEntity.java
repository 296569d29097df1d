/*
 * Stores energy up to a fixed cap and accepts it through a receive-only energy storage. Each
 * server tick it pays an idle cost that grows with the square of the radius, scans living entities
 * out to radius plus six, and pushes out those the targeting rules reject. Entities found inside
 * when the field comes up stay exempt until they leave radius plus one; a weak map and
 * per-generator entity tags hold that state. If energy runs short the field stops and sets a
 * power-failure flag, and auto-restart turns it back on once storage reaches the threshold. The
 * client tick only drives the deploy and spin animation, while a 24-slot ContainerData, the update
 * tag and saved NBT carry settings, energy and owner to the menu, clients and disk.
 */
package com.dralaro.blockentity;

import com.dralaro.block.SuperForcefieldBlock;
import com.dralaro.gui.SuperForcefieldMenu;
import com.dralaro.handler.SuperForcefieldHandler;
import com.dralaro.network.ForcefieldImpactPacket;
import com.dralaro.registry.ForcefieldSettings;
import com.dralaro.registry.ModBlockEntities;
import com.dralaro.util.ContainerDataCodec;
import com.dralaro.util.EnergyFlowMeter;
import com.dralaro.util.ForcefieldDamage;
import com.dralaro.util.ForcefieldTargetingUtil;
import com.dralaro.util.ThreatDetectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/* 超级力场发生器方块实体
 * 储存能量、维持力场、排斥实体并同步 GUI。 */
public class SuperForcefieldBlockEntity extends BlockEntity implements MenuProvider, ForcefieldConfig {
    /* 每个生物的范围内外状态。 */
    private final Map<LivingEntity, Boolean> residents = new WeakHashMap<>();
    /**
     * False until the first active tick takes a snapshot of which nearby entities start inside the
     * radius. It is reset whenever the field is off, so each power-up takes a new snapshot.
     */
    private boolean residencyActive;
    /**
     * The cap fits in an int, but storedEnergy is a long and is sent to the menu as four 16-bit
     * slots.
     */
    public static final long MAX_ENERGY = 50_000_000L;
    /**
     * Lower bound used by setRadius. The upper bound comes from ForcefieldSettings.maxRadius().
     */
    public static final int MIN_RADIUS = 5;
    public static final int MAX_RADIUS = 64;

    /**
     * Writes the state to the map and mirrors it as an entity tag built from the block position's
     * long value plus the dimension id. At most one of ef_in_/ef_out_ is left for this generator.
     */
    public void recordResident(LivingEntity entity, boolean inside) {
        residents.put(entity, inside);
        // Reads level.dimension(), so level must be non-null when this is called.
        String suffix = getBlockPos().asLong() + "_" + level.dimension().location();
        // 清除不带维度后缀的旧标签和相反状态的标签，再写入当前状态。
        entity.removeTag("ef_in_" + getBlockPos().asLong());
        entity.removeTag("ef_out_" + getBlockPos().asLong());
        entity.removeTag((inside ? "ef_out_" : "ef_in_") + suffix);
        entity.addTag((inside ? "ef_in_" : "ef_out_") + suffix);
    }

    /* 每次扫描到实体时更新记录：已离开半径 +1 范围或尚未记录的实体标记为外部。 */
    public void observeResident(LivingEntity entity) {
        Vec3 center = Vec3.atCenterOf(getBlockPos());
        // An entity with no entry reads as null, which counts as outside.
        boolean inside = Boolean.TRUE.equals(residents.get(entity));
        // The extra block of tolerance stops small moves at the edge from ending an inside
        // entity's exemption. Once its box no longer touches radius+1, it is recorded as outside.
        // Nothing in this method turns an outside entity back to inside.
        if (inside && !SuperForcefieldHandler.intersectsSphere(center, radius + 1.0, entity.getBoundingBox())) {
            recordResident(entity, false);
        } else if (!residents.containsKey(entity)) {
            recordResident(entity, false);
        }
    }

    public boolean isResident(LivingEntity entity) {
        return Boolean.TRUE.equals(residents.get(entity));
    }
    /**
     * Kept within 0..MAX_ENERGY by the space check in receiveEnergy, the clamp in loadAdditional,
     * and the balance checks before each subtraction.
     */
    private long storedEnergy = 0L;
    /**
     * The default radius of 10 costs 100*10*10 = 10,000 energy per active tick.
     */
    private int radius = 10;
    private boolean enabled = false;
    private boolean repelMobs = true;
    private boolean destroyProjectiles = true;
    /**
     * Reset to 0 at the start of each server tick, then summed: the idle cost, plus 3000 per
     * repelled entity, plus any consumeEnergy calls.
     */
    private long currentConsumption = 0L;
    private boolean autoRestart;
    /**
     * Set when an enabled field runs out of energy. It is cleared by the manual toggle or by
     * auto-restart.
     */
    private boolean powerFailure;
    /**
     * Bit 1 means the 20% warning was sent and bit 2 means the 10% warning was sent. Both are
     * cleared once energy rises above 10,000,000, so each warning goes out once per drop.
     */
    private int lowEnergyMask;
    /**
     * Fed with the accepted input in receiveEnergy and with each tick's net drop in serverTick.
     * Its rates fill data slots 15-22.
     */
    private final EnergyFlowMeter flow = new EnergyFlowMeter();
    /**
     * Current one-second bucket of game time, and how many impact effects were shown in it; used
     * by showImpact to cap effects.
     */
    private long effectWindow;
    private int effectCount;
    /**
     * The deploy fraction from 0 to 1, used on the client only. The prev copies let the renderer
     * interpolate between ticks.
     */
    private float animProgress = 0.0F;
    private float prevAnimProgress = 0.0F;
    private float spinAngle = 0.0F;
    private float prevSpinAngle = 0.0F;
    /* 客户端展开完成后累计的活跃 tick 数，用于动画计时。 */
    private long activeVisualTicks;
    private long prevActiveVisualTicks;

    @Nullable private UUID ownerUUID = null;
    private String ownerName = "";

    private boolean allowHostile = false;
    private boolean allowNeutral = true;
    private boolean allowPlayers = true;
    /**
     * Names are compared ignoring case. The owner's name counts as whitelisted without being
     * stored here.
     */
    private final List<String> playerWhitelist = new ArrayList<>();
    private final List<String> entityTypeWhitelist = new ArrayList<>();

    private boolean protectOwnerTamed = true;
    private boolean protectWhitelistedTamed = true;
    private boolean protectOwnerTeam = true;
    private boolean protectAllTamed = false;
    private boolean protectNamed = true;
    private boolean protectBabies = true;
    private boolean protectVillagers = true;
    private boolean protectIronGolems = true;

    /**
     * Long values are split into 16-bit pieces for syncing. For example, storedEnergy 50,000,000
     * (0x2FAF080) gives slot 0 = 61,568 and slot 1 = 762, with slots 2 and 3 both 0; 762*65536 +
     * 61568 rebuilds the value.
     */
    private final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> (int)(storedEnergy & 0xFFFFL);
                case 1 -> (int)((storedEnergy >> 16) & 0xFFFFL);
                case 2 -> (int)((storedEnergy >> 32) & 0xFFFFL);
                case 3 -> (int)((storedEnergy >> 48) & 0xFFFFL);
                case 4 -> radius;
                case 5 -> enabled ? 1 : 0;
                case 6 -> repelMobs ? 1 : 0;
                case 7 -> destroyProjectiles ? 1 : 0;
                // Slots 8 and 12 together carry only the low 32 bits of currentConsumption.
                case 8 -> (int)(currentConsumption & 0xFFFFL);
                case 9 -> allowHostile ? 1 : 0;
                case 10 -> allowNeutral ? 1 : 0;
                case 11 -> allowPlayers ? 1 : 0;
                case 12 -> (int)((currentConsumption >>> 16) & 0xFFFFL);
                case 13 -> autoRestart ? 1 : 0;
                // Status code: 0 off, 1 on, 2 power failure, 3 power failure with auto-restart
                // armed.
                case 14 -> powerFailure ? (autoRestart ? 3 : 2) : (enabled ? 1 : 0);
                // Each flow rate takes four slots; ContainerDataCodec picks the segment by the
                // offset from the first slot.
                case 15, 16, 17, 18 -> ContainerDataCodec.getSegment(flow.inputRate(), index - 15);
                case 19, 20, 21, 22 -> ContainerDataCodec.getSegment(flow.outputRate(), index - 19);
                // Lets the menu learn the configured radius limit, which can differ from
                // MAX_RADIUS.
                case 23 -> ForcefieldSettings.maxRadius();
                default -> 0;
            };
        }
        @Override
        public void set(int index, int value) {
            // Only slots 4 to 12 can be written. The radius goes through setRadius, so it is
            // clamped. Slot 12 keeps only the low half and puts the new bits at 16-31, so the
            // result fits in 32 bits.
            switch (index) {
                case 4: setRadius(value); break;
                case 5: enabled = value == 1; break;
                case 6: repelMobs = value == 1; break;
                case 7: destroyProjectiles = value == 1; break;
                case 8: currentConsumption = (currentConsumption & ~0xFFFFL) | (value & 0xFFFFL); break;
                case 9: allowHostile = value == 1; break;
                case 10: allowNeutral = value == 1; break;
                case 11: allowPlayers = value == 1; break;
                case 12: currentConsumption = (currentConsumption & 0xFFFFL) | ((value & 0xFFFFL) << 16); break;
                default: break;
            }
        }
        // Matches the slots 0 to 23 handled in get.
        @Override public int getCount() { return 24; }
    };

    /**
     * Receive-only storage: extraction always returns 0 and canExtract is false.
     */
    private final IEnergyStorage energyStorage = new IEnergyStorage() {
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            // Example: stored 49,990,000 and maxReceive 20,000 give space 10,000, so 10,000 is
            // accepted. A negative maxReceive is raised to 0 by the max.
            long space = MAX_ENERGY - storedEnergy;
            long accepted = Math.max(0L, Math.min(space, maxReceive));
            if (!simulate && accepted > 0L) {
                storedEnergy += accepted; flow.input(accepted); setChanged();
            }
            // accepted is never more than maxReceive, so the cast back to int cannot overflow.
            return (int)accepted;
        }
        @Override public int extractEnergy(int maxExtract, boolean simulate) { return 0; }
        @Override public int getEnergyStored() { return (int)Math.min(Integer.MAX_VALUE, storedEnergy); }
        @Override public int getMaxEnergyStored() { return (int)Math.min(Integer.MAX_VALUE, MAX_ENERGY); }
        @Override public boolean canExtract() { return false; }
        @Override public boolean canReceive() { return storedEnergy < MAX_ENERGY; }
    };

    public SuperForcefieldBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SUPER_FORCEFIELD_GENERATOR.get(), pos, state);
    }

    /**
     * Takes both the UUID and the profile name from the player, so the name-based owner checks in
     * the whitelist work.
     */
    public void setOwner(Player player) {
        this.ownerUUID = player.getUUID();
        this.ownerName = player.getGameProfile().getName();
        setChanged();
    }
    @Override public UUID getOwner() { return ownerUUID; }
    @Override public void setOwner(UUID owner) { this.ownerUUID = owner; setChanged(); }
    @Override public String getOwnerName() { return ownerName; }
    /**
     * A null name is stored as an empty string.
     */
    @Override public void setOwnerName(String ownerName) { this.ownerName = ownerName != null ? ownerName : ""; setChanged(); }
    @Nullable public UUID getOwnerUUID() { return ownerUUID; }
    /**
     * Returns the backing list itself. Callers that change it must call setChanged to have the
     * change saved.
     */
    @Override public List<String> getPlayerWhitelist() { return playerWhitelist; }
    /**
     * The owner always passes, and every match ignores case.
     */
    @Override public boolean isPlayerInWhitelist(String playerName) {
        if (ownerName != null && ownerName.equalsIgnoreCase(playerName)) return true;
        for (String name : playerWhitelist) if (name.equalsIgnoreCase(playerName)) return true;
        return false;
    }
    @Override
    public void addPlayerToWhitelist(String playerName) { if (!isPlayerInWhitelist(playerName)) { playerWhitelist.add(playerName); setChanged(); } }
    @Override
    public void removePlayerFromWhitelist(String playerName) {
        // The owner's name cannot be removed; the method returns without marking the entity
        // changed.
        if (ownerName != null && ownerName.equalsIgnoreCase(playerName)) return;
        playerWhitelist.removeIf(name -> name.equalsIgnoreCase(playerName));
        setChanged();
    }
    @Override public List<String> getEntityTypeWhitelist() { return entityTypeWhitelist; }
    @Override public boolean isTargetHostile() { return allowHostile; }
    @Override public void setTargetHostile(boolean target) { allowHostile = target; setChanged(); }
    @Override public boolean isTargetNeutral() { return allowNeutral; }
    @Override public void setTargetNeutral(boolean target) { allowNeutral = target; setChanged(); }
    @Override public boolean isTargetPlayers() { return allowPlayers; }
    @Override public void setTargetPlayers(boolean target) { allowPlayers = target; setChanged(); }
    @Override public boolean isProtectOwnerTamed() { return protectOwnerTamed; }
    @Override public void setProtectOwnerTamed(boolean protect) { protectOwnerTamed = protect; setChanged(); }
    @Override public boolean isProtectWhitelistedTamed() { return protectWhitelistedTamed; }
    @Override public void setProtectWhitelistedTamed(boolean protect) { protectWhitelistedTamed = protect; setChanged(); }
    @Override public boolean isProtectOwnerTeam() { return protectOwnerTeam; }
    @Override public void setProtectOwnerTeam(boolean protect) { protectOwnerTeam = protect; setChanged(); }
    @Override public boolean isProtectAllTamed() { return protectAllTamed; }
    @Override public void setProtectAllTamed(boolean protect) { protectAllTamed = protect; setChanged(); }
    @Override public boolean isProtectNamed() { return protectNamed; }
    @Override public void setProtectNamed(boolean protect) { protectNamed = protect; setChanged(); }
    @Override public boolean isProtectBabies() { return protectBabies; }
    @Override public void setProtectBabies(boolean protect) { protectBabies = protect; setChanged(); }
    @Override public boolean isProtectVillagers() { return protectVillagers; }
    @Override public void setProtectVillagers(boolean protect) { protectVillagers = protect; setChanged(); }
    @Override public boolean isProtectIronGolems() { return protectIronGolems; }
    @Override public void setProtectIronGolems(boolean protect) { protectIronGolems = protect; setChanged(); }

    @Override
    public void saveConfigToNBT(CompoundTag tag) {
        tag.putBoolean("AllowHostile", allowHostile);
        tag.putBoolean("AllowNeutral", allowNeutral);
        tag.putBoolean("AllowPlayers", allowPlayers);
        // The rest of the configuration is written by ForcefieldConfigNbt.saveExtended into the
        // same tag.
        ForcefieldConfigNbt.saveExtended(this, tag);
    }
    @Override
    public void loadConfigFromNBT(CompoundTag tag) {
        // A missing key keeps the current value, so a partial tag changes only the fields it
        // contains.
        if (tag.contains("AllowHostile")) allowHostile = tag.getBoolean("AllowHostile");
        if (tag.contains("AllowNeutral")) allowNeutral = tag.getBoolean("AllowNeutral");
        if (tag.contains("AllowPlayers")) allowPlayers = tag.getBoolean("AllowPlayers");
        ForcefieldConfigNbt.loadExtended(this, tag);
    }
    /**
     * Writes the owner under the keys Owner and OwnerName, while saveAdditional uses OwnerUUID.
     */
    @Override public CompoundTag getConfigAsNBT() { CompoundTag tag = new CompoundTag(); if (ownerUUID != null) { tag.putUUID("Owner", ownerUUID); tag.putString("OwnerName", ownerName); } saveConfigToNBT(tag); return tag; }
    /**
     * Adds setChanged so a configuration received from a packet gets saved.
     */
    @Override public void loadConfigFromPacket(CompoundTag configData) { loadConfigFromNBT(configData); setChanged(); }
    public boolean isAllowHostile() { return allowHostile; }
    public boolean isAllowNeutral() { return allowNeutral; }
    public boolean isAllowPlayers() { return allowPlayers; }
    /* 已记录为内部的实体直接放行，否则按目标规则判断。 */
    public boolean isEntityAllowed(LivingEntity entity, String tagIn, String tagOut) {
        return isResident(entity)
                || ForcefieldTargetingUtil.isEntityAllowed(level, entity, this, null);
    }

    /**
     * The prev fields are copied first so the renderer can interpolate between the last tick and
     * this one.
     */
    public static void clientTick(Level level, BlockPos pos, BlockState state,
            SuperForcefieldBlockEntity be) {
        be.prevAnimProgress = be.animProgress;
        be.prevSpinAngle = be.spinAngle;
        be.prevActiveVisualTicks = be.activeVisualTicks;

        // Needs both the synced enabled flag and the ACTIVE block state.
        boolean active = be.isForcefieldActive();
        if (active) {
            // 展开完成后才累计活跃时间。
            if (be.prevAnimProgress >= 1.0F) {
                be.activeVisualTicks += 1L;
            }
            // 约 2.4 秒展开，旋转随展开逐步提速。
            be.animProgress = Math.min(1.0F, be.animProgress + 0.020833334F);
            // Spin per tick rises from 0.02 at the start to 0.10 when fully deployed.
            be.spinAngle += 0.02F + 0.08F * be.animProgress;
        } else {
            // 关闭后约 1.4 秒收起，收起期间继续减速旋转。
            be.animProgress = Math.max(0.0F, be.animProgress - 0.035F);
            if (be.animProgress > 0.001F) {
                be.spinAngle += 0.05F * be.animProgress;
            }
            // The active timer resets only when the field is fully retracted. If it is turned back
            // on before that, the timer resumes from its old value once deployment reaches 1
            // again.
            if (be.animProgress <= 0.0F) {
                be.prevActiveVisualTicks = 0L;
                be.activeVisualTicks = 0L;
            }
        }
    }

    public float getInterpolatedAnimProgress(float partialTick) {
        return Mth.lerp(partialTick, prevAnimProgress, animProgress);
    }

    /* 按插值后的活跃 tick 数换算为秒。 */
    public double getClientActiveAnimationSeconds(float partialTick) {
        // Example: prev 40, current 41 and partialTick 0.5 give 40.5 / 20 = 2.025 s.
        return (prevActiveVisualTicks
                + (activeVisualTicks - prevActiveVisualTicks) * (double)partialTick) / 20.0;
    }

    public float getInterpolatedSpinAngle(float partialTick) {
        return Mth.lerp(partialTick, prevSpinAngle, spinAngle);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state,
            SuperForcefieldBlockEntity be) {
        // Example: radius 64 costs 100*64*64 = 409,600 per tick.
        long idleCost = calculateIdleCost(be.radius);
        // The restart threshold is the larger of 5,000,000 (10% of MAX_ENERGY) and the idle cost.
        // At radius 64 that is 5,000,000.
        if (be.powerFailure && be.autoRestart
                && be.storedEnergy >= Math.max(5_000_000L, idleCost)) {
            be.enabled = true;
            be.powerFailure = false;
            be.notifyOwner("护盾供电恢复，已自动重启");
        }
        // Taken after the restart check, so the flow output counts only this tick's spending.
        long before = be.storedEnergy;
        be.currentConsumption = 0L;
        // An enabled field that can't pay the idle cost falls to the else branch and shuts down.
        if (be.enabled && be.storedEnergy >= idleCost) {
            be.storedEnergy -= idleCost;
            be.currentConsumption = idleCost;
            Vec3 center = new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
            double r = be.radius;
            // The scan box reaches six blocks past the radius so entities near the edge keep being
            // observed as they leave radius+1.
            double outerLimit = r + 6.0;
            AABB scanBox = new AABB(center.subtract(outerLimit, outerLimit, outerLimit),
                    center.add(outerLimit, outerLimit, outerLimit));
            List<LivingEntity> nearbyEntities =
                    level.getEntitiesOfClass(LivingEntity.class, scanBox);
            // On the first active tick, an entity counts as inside if the distance from its
            // position to the centre is at most r. This uses the position point, not the
            // bounding-box sphere test used later.
            if (!be.residencyActive) {
                be.residents.clear();
                for (LivingEntity entity : nearbyEntities) {
                    be.recordResident(entity, entity.position().distanceToSqr(center) <= r * r);
                }
                be.residencyActive = true;
            }
            // Runs before the repel pass, so an entity that left radius+1 loses its exemption in
            // the same tick.
            for (LivingEntity entity : nearbyEntities) {
                be.observeResident(entity);
            }
            if (be.repelMobs) {
                String tagIn = "ef_in_" + pos.asLong();
                String tagOut = "ef_out_" + pos.asLong();
                for (LivingEntity entity : nearbyEntities) {
                    double dist = entity.position().distanceTo(center);
                    // Only entities whose bounding box touches the sphere are handled. The rest of
                    // the scan box is used only for residency.
                    if (!SuperForcefieldHandler.intersectsSphere(center, r, entity.getBoundingBox())) {
                        continue;
                    }
                    if (dist <= r - 0.5) {
                        // Each rejected entity costs 3000 energy in repelEntity, so many intruders
                        // raise the tick's consumption by that much each.
                        if (!be.isEntityAllowed(entity, tagIn, tagOut)) {
                            repelEntity(level, center, entity, be);
                        }
                    } else {
                        if (!be.isEntityAllowed(entity, tagIn, tagOut)) {
                            repelEntity(level, center, entity, be);
                        }
                    }
                }
            }
            // Re-registers with SuperForcefieldHandler on every active tick.
            SuperForcefieldHandler.register(be);
            // Writes the ACTIVE state only when it changes, to avoid a block update every tick.
            // UPDATE_ALL notifies neighbours and sends the change to clients.
            if (!state.getValue(SuperForcefieldBlock.ACTIVE)) {
                level.setBlock(pos, state.setValue(SuperForcefieldBlock.ACTIVE, true), Block.UPDATE_ALL);
                level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
            }
            // Energy dropped this tick, so the entity is marked for saving.
            be.setChanged();
        } else {
            // Clearing residency here means the next power-up takes a new snapshot.
            be.residencyActive = false;
            be.residents.clear();
            // Only the change from enabled to stopped sets powerFailure and notifies the owner. A
            // generator that is already off passes through quietly.
            if (be.enabled) {
                be.enabled = false;
                be.powerFailure = true;
                be.notifyOwner("护盾因供电不足停机");
                be.currentConsumption = 0L;
                level.playSound(null, pos, SoundEvents.BEACON_DEACTIVATE,
                        SoundSource.BLOCKS, 1.2F, 0.6F);
                be.setChanged();
            }
            // ACTIVE is cleared whether the field was turned off by hand or by running out of
            // energy.
            if (state.getValue(SuperForcefieldBlock.ACTIVE)) {
                level.setBlock(pos, state.setValue(SuperForcefieldBlock.ACTIVE, false), Block.UPDATE_ALL);
                level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
            }
        }
        // The output is the tick's net drop in storage, clamped at zero so a rise is never
        // recorded as negative output.
        be.flow.output(Math.max(0L, before - be.storedEnergy));
        be.flow.tick();
        be.updateEnergyWarnings();
    }

    /* 消耗 3000 能量把实体推出力场，并对敌对生物造成伤害。 */
    private static void repelEntity(Level level, Vec3 center, LivingEntity entity,
            SuperForcefieldBlockEntity be) {
        // Without 3000 energy the entity is not pushed, not damaged, and no effect is shown.
        if (be.storedEnergy < 3000L) return;
        be.storedEnergy -= 3000L;
        be.currentConsumption += 3000L;
        // normalize gives a zero vector when the entity stands exactly on the centre, so the
        // fallback pushes it straight up.
        Vec3 pushDir = entity.position().subtract(center).normalize();
        if (pushDir.lengthSqr() < 0.001) pushDir = new Vec3(0, 1, 0);
        // Replaces the entity's velocity instead of adding to it: 1.2 outward plus 0.3 upward.
        entity.setDeltaMovement(pushDir.scale(1.2).add(0, 0.3, 0));
        // hurtMarked has the server send the new motion to clients. Players also get an explicit
        // motion packet, because their own client controls their movement.
        entity.hurtMarked = true;
        if (entity instanceof ServerPlayer sp) sp.connection.send(
                new ClientboundSetEntityMotionPacket(sp));
        // Only hostile entities take the 6.0 damage; others are just pushed.
        if (ThreatDetectionUtil.isHostile(entity)
                || entity instanceof Enemy) entity.hurt(
                ForcefieldDamage.source(level), 6.0F);
        // The impact point lies on the sphere's surface, at the centre plus the push direction
        // times the radius.
        be.showImpact(center.add(pushDir.scale(be.radius)));
    }

    /**
     * Examples: radius 5 costs 2,500, radius 10 costs 10,000, radius 64 costs 409,600. Long
     * arithmetic keeps the product from overflowing.
     */
    public static long calculateIdleCost(int radius) {
        return 100L * radius * radius;
    }

    /**
     * Unknown button ids change nothing but still mark the entity changed and send an update.
     */
    public void handleButton(int buttonId) {
        switch (buttonId) {
            // The manual toggle clears powerFailure, so auto-restart will not later turn back on a
            // field the player switched off.
            case 0 -> { enabled = !enabled; powerFailure = false; notifyOwner(enabled ? "护盾已手动开启" : "护盾已手动关闭"); }
            case 1 -> setRadius(radius - 1);
            case 2 -> setRadius(radius + 1);
            // Steps of 5, clamped by setRadius.
            case 3 -> setRadius(radius - 5);
            case 4 -> setRadius(radius + 5);
            case 5 -> repelMobs = !repelMobs;
            case 6 -> destroyProjectiles = !destroyProjectiles;
            case 7 -> allowHostile = !allowHostile;
            case 8 -> allowNeutral = !allowNeutral;
            case 9 -> allowPlayers = !allowPlayers;
            case 10 -> autoRestart = !autoRestart;
            default -> {
            }
        }
        setChanged();
        // On the server only, this sends the update tag so clients and open screens see the new
        // values.
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /**
     * Clamps to [MIN_RADIUS, configured max]; for example, 3 becomes 5. Math.clamp throws if the
     * configured max is below MIN_RADIUS.
     */
    public void setRadius(int value) { radius = Math.clamp(value, MIN_RADIUS, ForcefieldSettings.maxRadius()); SuperForcefieldHandler.register(this); setChanged(); }
    /**
     * An unowned generator can be configured by any player.
     */
    public boolean canConfigure(Player player) { return ownerUUID == null || ownerUUID.equals(player.getUUID()); }
    public boolean isAutoRestart() { return autoRestart; }
    public boolean hasPowerFailure() { return powerFailure; }
    public long getInputRate() { return flow.inputRate(); }
    public long getOutputRate() { return flow.outputRate(); }

    /**
     * Does nothing unless the owner is online on this server. The message ends with the block
     * position.
     */
    private void notifyOwner(String message) {
        if (ownerUUID != null && level instanceof ServerLevel server) {
            ServerPlayer player = server.getServer().getPlayerList().getPlayer(ownerUUID);
            if (player != null) {
                player.displayClientMessage(Component.literal(message + " [" + worldPosition.toShortString() + "]"), false);
            }
        }
    }

    /**
     * 10,000,000 is 20% and 5,000,000 is 10% of MAX_ENERGY. Example: energy 4,000,000, field
     * enabled, mask 0 sets both bits and sends both messages in the same tick.
     */
    private void updateEnergyWarnings() {
        if (storedEnergy > 10_000_000L) { lowEnergyMask = 0; return; }
        // A generator switched off by hand gives no warnings, but one stopped by power failure
        // still warns.
        if (!enabled && !powerFailure) return;
        if ((lowEnergyMask & 1) == 0) { lowEnergyMask |= 1; notifyOwner("护盾电量低于 20%"); }
        if (storedEnergy <= 5_000_000L && (lowEnergyMask & 2) == 0) { lowEnergyMask |= 2; notifyOwner("护盾电量低于 10%"); }
    }

    public void showImpact(Vec3 position) {
        if (level instanceof ServerLevel server) {
            // Game time divided by 20 gives one-second buckets. The post-increment lets counts 0
            // to 9 through, so at most 10 effects are shown per second.
            long window = level.getGameTime() / 20L;
            if (window != effectWindow) { effectWindow = window; effectCount = 0; }
            if (effectCount++ >= 10) return;
            // Sent to players tracking the generator's chunk, not the chunk of the impact point.
            PacketDistributor.sendToPlayersTrackingChunk(server, new ChunkPos(worldPosition), new ForcefieldImpactPacket(worldPosition, position));
            server.playSound(null, position.x, position.y, position.z, SoundEvents.SHIELD_BLOCK, SoundSource.BLOCKS, 0.6F, 1.4F);
        }
    }
    public int getRadius() { return radius; }
    public boolean isForcefieldActive() { return enabled && getBlockState().getValue(SuperForcefieldBlock.ACTIVE); }
    public long getStoredEnergy() { return storedEnergy; }
    public boolean isEnabled() { return enabled; }
    public boolean isRepelMobs() { return repelMobs; }
    public boolean isDestroyProjectiles() { return destroyProjectiles; }
    public long getCurrentConsumption() { return currentConsumption; }
    public IEnergyStorage getEnergyStorage() { return energyStorage; }
    public ContainerData getDataAccess() { return dataAccess; }
    @Override public Component getDisplayName() { return Component.translatable("gui.epoch.super_forcefield_generator"); }
    /**
     * The menu gets dataAccess, so all 24 slots sync while it is open.
     */
    @Nullable @Override public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) { return new SuperForcefieldMenu(containerId, playerInventory, this, dataAccess); }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putLong("StoredEnergy", storedEnergy); tag.putInt("Radius", radius); tag.putBoolean("Enabled", enabled); tag.putBoolean("AutoRestart", autoRestart); tag.putBoolean("PowerFailure", powerFailure); tag.putInt("LowEnergyMask", lowEnergyMask);
        tag.putBoolean("RepelMobs", repelMobs); tag.putBoolean("DestroyProjectiles", destroyProjectiles);
        if (ownerUUID != null) {
            tag.putUUID("OwnerUUID", ownerUUID);
            tag.putString("OwnerName", ownerName);
        }
        saveConfigToNBT(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key reads as 0, and the clamp keeps bad stored values within the cap.
        storedEnergy = Math.clamp(tag.getLong("StoredEnergy"), 0L, MAX_ENERGY);
        // Goes through setRadius, so a saved radius above the current configured limit is lowered.
        if (tag.contains("Radius")) setRadius(tag.getInt("Radius"));
        if (tag.contains("Enabled")) enabled = tag.getBoolean("Enabled");
        if (tag.contains("RepelMobs")) repelMobs = tag.getBoolean("RepelMobs");
        if (tag.contains("DestroyProjectiles")) destroyProjectiles = tag.getBoolean("DestroyProjectiles");
        if (tag.hasUUID("OwnerUUID")) {
            ownerUUID = tag.getUUID("OwnerUUID");
            ownerName = tag.getString("OwnerName");
        }
        // Missing keys read as false or 0. Masking with 3 keeps only the two warning bits.
        autoRestart = tag.getBoolean("AutoRestart"); powerFailure = tag.getBoolean("PowerFailure"); lowEnergyMask = tag.getInt("LowEnergyMask") & 3;
        loadConfigFromNBT(tag);
    }
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        tag.putInt("Radius", radius);
        tag.putBoolean("Enabled", enabled);
        tag.putBoolean("AutoRestart", autoRestart);
        tag.putBoolean("PowerFailure", powerFailure);
        tag.putInt("LowEnergyMask", lowEnergyMask);
        tag.putLong("StoredEnergy", storedEnergy);
        if (ownerUUID != null) {
            tag.putUUID("OwnerUUID", ownerUUID);
            tag.putString("OwnerName", ownerName);
        }
        saveConfigToNBT(tag);
        return tag;
    }
    /**
     * ClientboundBlockEntityDataPacket.create builds its data from getUpdateTag.
     */
    @Nullable @Override public Packet<ClientGamePacketListener> getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
    /**
     * onLoad and clearRemoved register the generator with SuperForcefieldHandler, and setRemoved
     * and onChunkUnloaded unregister it, so the handler follows the entity's lifetime.
     */
    @Override public void onLoad() { super.onLoad(); SuperForcefieldHandler.register(this); }
    @Override public void setRemoved() { super.setRemoved(); SuperForcefieldHandler.unregister(this); }
    @Override public void onChunkUnloaded() { super.onChunkUnloaded(); SuperForcefieldHandler.unregister(this); }
    @Override public void clearRemoved() { super.clearRemoved(); SuperForcefieldHandler.register(this); }
    /**
     * Never goes below zero. When short, spends what is left and records only that amount.
     * UPDATE_CLIENTS sends the change to clients without notifying neighbours.
     */
    public void consumeEnergy(long amount) {
        // Non-positive amounts are ignored. Example: stored 2,000 and amount 5,000 give spent
        // 2,000 and stored 0.
        if (amount <= 0L) return;
        long spent = Math.min(amount, storedEnergy); storedEnergy -= spent; currentConsumption += spent; flow.output(spent); setChanged();
        // Only the server sends the update.
        if (level != null && !level.isClientSide) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }
}
