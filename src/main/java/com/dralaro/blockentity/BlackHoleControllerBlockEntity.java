/*
 * Runs a multiblock generator: every 20 ticks it rescans a frame of two crossed 7×7 vertical rings
 * above a 3×3 base of frame blocks and terminals. While the structure is formed, it turns density
 * points into energy each tick. It pushes that energy, plus whatever is stored, into receivers
 * next to output terminals that point back to this controller. Once density reaches the threshold,
 * it also pulls nearby entities and items toward a center above the controller, deletes items that
 * get close, and damages mobs in the core. State reaches clients through block update tags and
 * through an 18-slot ContainerData for the menu.
 */
package com.dralaro.blockentity;

import com.dralaro.block.BlackHoleControllerBlock;
import com.dralaro.block.BlackHoleFrameBlock;
import com.dralaro.gui.BlackHoleControllerMenu;
import com.dralaro.registry.ModBlockEntities;
import com.dralaro.registry.ModBlocks;
import com.dralaro.registry.ModDamageTypes;
import com.dralaro.util.ContainerDataCodec;
import com.dralaro.util.EnergyFlowMeter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * 黑洞发生器控制器方块实体：检测多方块结构、按密度发电并经输出终端下发能量。
 */
public class BlackHoleControllerBlockEntity extends BlockEntity implements MenuProvider {

    // 常量配置定义
    public static final long MAX_DENSITY = 100_000_000L;
    /**
     * Serves both as the density needed before any generation or suction starts and as the size of
     * one generation tier.
     */
    public static final long FORMATION_THRESHOLD = 10_000L;
    public static final long MAX_STORED_ENERGY = 500_000_000L;
    /**
     * Energy produced per tick for each full tier; producing one tier's worth consumes one density
     * point.
     */
    public static final long BASE_GENERATION_PER_10K = 1_000_000L;
    /**
     * Radius of the suction cube, and the lower bound of the damage box.
     */
    public static final double GRAVITY_RADIUS = 2.5D;

    // 数据属性
    private long densityPoints = 0L;
    private long storedEnergy = 0L;
    private boolean isFormed = false;
    /**
     * Starts at -1, which no clamped density can equal, so the first structure check after
     * creation or load always sends a block update.
     */
    private long lastSyncedDensity = -1L; // 上次同步给客户端的密度
    
    // 结构检测计时器
    private int checkTimer = 0;
    /**
     * Replaced on every structure check with either the ready message or the first error found; it
     * is saved and synced so the UI can show it.
     */
    private String lastStatusMessage = "未检测"; // 显示给UI屏幕的结构提示语
    /**
     * Records energy in and out so the menu can show input and output rates; serverTick calls its
     * tick() once per tick before any transfer.
     */
    private final EnergyFlowMeter flow = new EnergyFlowMeter();

    // 记录多方块结构包含的位置
    private final Set<BlockPos> multiblockPositions = new HashSet<>();

    // Container Data 以准许发往 Menu
    protected final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            // Slot layout: density in 0-3, stored energy in 4-7, formed in 8, active in 9, input
            // rate in 10-13, output rate in 14-17; each long is split across four int slots by
            // ContainerDataCodec.
            return switch (index) {
                case 0, 1, 2, 3 -> ContainerDataCodec.getSegment(densityPoints, index);
                case 4, 5, 6, 7 -> ContainerDataCodec.getSegment(storedEnergy, index - 4);
                case 8 -> isFormed ? 1 : 0;
                case 9 -> isBlackHoleActive() ? 1 : 0;
                case 10, 11, 12, 13 -> ContainerDataCodec.getSegment(flow.inputRate(), index - 10);
                case 14, 15, 16, 17 -> ContainerDataCodec.getSegment(flow.outputRate(), index - 14);
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            switch (index) {
                // Only slots 0-8 are written back; the active flag and the rates stay derived from
                // live state and are ignored here.
                case 0, 1, 2, 3 -> densityPoints = ContainerDataCodec.setSegment(densityPoints, index, value);
                case 4, 5, 6, 7 -> storedEnergy = ContainerDataCodec.setSegment(storedEnergy, index - 4, value);
                case 8 -> isFormed = value == 1;
            }
        }

        @Override
        public int getCount() {
            return 18;
        }
    };

    // 本体的能量接口
    private final IEnergyStorage energyStorage = new IEnergyStorage() {
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            // External insertion is always refused; energy only enters through dispatchPower's
            // generation.
            return 0; // 禁止塞入主机内部存储
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            if (!canExtract() || maxExtract <= 0) {
                return 0;
            }
            // Takes whatever is stored up to the request, so a request of 1,000 with 400 stored
            // returns 400; a simulated call changes nothing and records no flow.
            long energyExtracted = Math.min(storedEnergy, maxExtract);
            if (!simulate) {
                storedEnergy -= energyExtracted;
                flow.output(energyExtracted);
                setChanged();
            }
            return (int) energyExtracted;
        }

        @Override
        public int getEnergyStored() {
            // The store can hold more than an int allows, so the reported amount saturates at
            // Integer.MAX_VALUE.
            return (int) Math.min(Integer.MAX_VALUE, storedEnergy);
        }

        @Override
        public int getMaxEnergyStored() {
            return (int) Math.min(Integer.MAX_VALUE, MAX_STORED_ENERGY);
        }

        @Override
        public boolean canExtract() {
            return storedEnergy > 0L;
        }

        @Override
        public boolean canReceive() {
            return false;
        }
    };

    public BlackHoleControllerBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.BLACK_HOLE_CONTROLLER.get(), pos, blockState);
    }

    // ==========================================
    // Tick 与 客户更新端
    // ==========================================

    public static void serverTick(Level level, BlockPos pos, BlockState state, BlackHoleControllerBlockEntity be) {
        // Runs before any transfer this tick so the meter's window advances even when nothing is
        // formed.
        be.flow.tick();
        // 每秒检定一次结构合规
        be.checkTimer++;
        if (be.checkTimer >= 20) {
            be.checkTimer = 0;
            boolean previouslyFormed = be.isFormed;
            String previousMessage = be.lastStatusMessage;
            be.checkMultiblock();
            // 如果状态或密度有变，马上通知客户端与更新体型渲染。
            if (previouslyFormed != be.isFormed || !previousMessage.equals(be.lastStatusMessage) || be.densityPoints != be.lastSyncedDensity) {
                // Recording what was sent here keeps an addDensity sync from being repeated on the
                // next check.
                be.lastSyncedDensity = be.densityPoints;
                be.setChanged();
                level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
            }
        }

        // Runs every tick while formed, even below the threshold, so stored energy can still drain
        // to receivers when generation is zero.
        if (be.isFormed) {
            be.dispatchPower();
        }

        // 引力吸附处理
        if (be.isFormed && be.isBlackHoleActive()) {
            // The center sits 3.5 blocks up, in the middle of the 7-high rings (dy 0-6).
            Vec3 center = new Vec3(pos.getX() + 0.5D, pos.getY() + 3.5D, pos.getZ() + 0.5D);
            // Grows with log10 of density: 10,000 gives 0, 1,000,000 gives (6-4)/4 = 0.5 and a
            // core radius of 1.6, and 100,000,000 gives 1 and a core radius of 1.95.
            float scaleProgress = Math.min(1.0F, Math.max(0.0F, (float) (Math.log10(Math.max(FORMATION_THRESHOLD, be.densityPoints)) - 4.0D) / 4.0F));
            float coreRadius = 1.25F + 0.7F * scaleProgress;
            // The damage box only exceeds 2.5 once the core radius passes 1.9; for example, at
            // maximum density it is 1.95 + 0.6 = 2.55.
            double damageRadius = Math.max(GRAVITY_RADIUS, coreRadius + 0.6D);
            double suctionRadius = GRAVITY_RADIUS;

            AABB suctionBox = new AABB(
                    center.x - suctionRadius, center.y - suctionRadius, center.z - suctionRadius,
                    center.x + suctionRadius, center.y + suctionRadius, center.z + suctionRadius
            );

            List<LivingEntity> suctionTargets = level.getEntitiesOfClass(LivingEntity.class, suctionBox,
                    living -> living.isAlive() && !living.isSpectator());
            for (LivingEntity e : suctionTargets) {
                // Players who are flying are exempt from suction, but they can still be damaged
                // below.
                if (e instanceof Player player && player.getAbilities().flying) {
                    continue;
                }
                Vec3 entityCenter = e.position().add(0.0D, e.getBbHeight() * 0.5D, 0.0D);
                Vec3 toCenter = center.subtract(entityCenter);
                double dist = toCenter.length();
                // Targets almost at the center are skipped so normalize() never gets a near-zero
                // vector, and the distance is measured from mid-body, which can lie outside the
                // sphere even when the box matched.
                if (dist <= 0.1D || dist > suctionRadius) {
                    continue;
                }
                // Within the 2.5 radius, 2.2/dist is at least 0.88, so the pull is capped at 0.75
                // blocks per tick.
                double pullStrength = Math.min(0.75D, Math.max(0.12D, 2.2D / Math.max(1.0D, dist)));
                Vec3 pullVec = toCenter.normalize().scale(pullStrength);
                Vec3 cur = e.getDeltaMovement();
                // Damping the existing velocity by 0.75 before adding the pull keeps repeated
                // ticks from building up unbounded speed.
                Vec3 newMotion = new Vec3(cur.x * 0.75D + pullVec.x, cur.y * 0.75D + pullVec.y, cur.z * 0.75D + pullVec.z);
                e.setDeltaMovement(newMotion);
                // Flags the velocity change so the server tracker sends it to clients.
                e.hurtMarked = true;
                e.hasImpulse = true;
                if (e instanceof ServerPlayer sp) {
                    // A player's motion is applied on their own client, so the new velocity is
                    // also sent to them directly.
                    sp.connection.send(new ClientboundSetEntityMotionPacket(sp.getId(), newMotion));
                }
            }

            // 物品清除与吸附
            List<ItemEntity> items = level.getEntitiesOfClass(ItemEntity.class, suctionBox, Entity::isAlive);
            for (ItemEntity item : items) {
                Vec3 diff = center.subtract(item.position());
                double dist = diff.length();
                // Item distance is measured from the item's feet position; anything within 1.8
                // blocks is deleted rather than pulled.
                if (dist <= 1.8D) {
                    item.discard();
                } else if (dist <= suctionRadius) {
                    item.setDeltaMovement(item.getDeltaMovement().scale(0.75D).add(diff.normalize().scale(0.35D)));
                }
            }

            // 每 10 tick 对核心范围内的生物造成伤害
            if (level.getGameTime() % 10L == 0L) {
                // Runs on game ticks divisible by 10, so the core deals 20 damage at most twice
                // per second.
                DamageSource blackHoleDmg = ModDamageTypes.blackHole(level, center);
                AABB damageBox = new AABB(center.x - damageRadius, center.y - damageRadius, center.z - damageRadius,
                        center.x + damageRadius, center.y + damageRadius, center.z + damageRadius);
                // The box is then narrowed to a 2.5-block sphere around each mob's mid-body.
                List<LivingEntity> insideCore = level.getEntitiesOfClass(LivingEntity.class, damageBox,
                        living -> living.isAlive() && !living.isSpectator() && living.position().add(0.0D, living.getBbHeight() * 0.5D, 0.0D).distanceToSqr(center) <= 2.5D * 2.5D);
                for (LivingEntity e : insideCore) {
                    // Clearing the hurt cooldown lets each hit land instead of being absorbed by
                    // the invulnerability left from the previous one.
                    e.invulnerableTime = 0;
                    e.hurt(blackHoleDmg, 20.0F);
                }
            }
        }
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, BlackHoleControllerBlockEntity be) {
    }

    // ==========================================
    // Multiblock 与 Dispatch 逻辑系统
    // ==========================================

    public boolean checkMultiblock() {
        // Checks every required position and collects all errors before deciding, so the status
        // can report how many problems exist.
        if (level == null) return false;
        Block frameBlock = ModBlocks.BLACK_HOLE_FRAME.get();
        List<String> errors = new ArrayList<>();
        Set<BlockPos> scannedPositions = new HashSet<>();

        // 1. 验证 X-Y 截面：边缘为框架，内部为空
        for (int dx = -3; dx <= 3; dx++) {
            for (int dy = 0; dy <= 6; dy++) {
                BlockPos checkPos = worldPosition.offset(dx, dy, 0);
                boolean isEdge = dx == -3 || dx == 3 || dy == 0 || dy == 6;
                if (isEdge) {
                    // Edge positions are recorded even when they are wrong; the set only becomes
                    // the structure after a fully valid scan.
                    scannedPositions.add(checkPos);
                    // The controller occupies the bottom-center edge slot (0,0) of both rings, so
                    // that one position is not required to be a frame.
                    if (dx != 0 || dy != 0) {
                        if (!level.getBlockState(checkPos).is(frameBlock)) {
                            errors.add("X-Y框架缺失方块: " + checkPos.toShortString());
                        }
                    }
                } else {
                    if (!level.isEmptyBlock(checkPos)) {
                        errors.add("X-Y框架内部必须为空: " + checkPos.toShortString());
                    }
                }
            }
        }

        // 2. 验证 Z-Y 截面：边缘为框架，内部为空
        for (int dz = -3; dz <= 3; dz++) {
            for (int dy = 0; dy <= 6; dy++) {
                BlockPos checkPos = worldPosition.offset(0, dy, dz);
                boolean isEdge = dz == -3 || dz == 3 || dy == 0 || dy == 6;
                if (isEdge) {
                    scannedPositions.add(checkPos);
                    if (dz != 0 || dy != 0) {
                        if (!level.getBlockState(checkPos).is(frameBlock)) {
                            errors.add("Z-Y框架缺失方块: " + checkPos.toShortString());
                        }
                    }
                } else {
                    if (!level.isEmptyBlock(checkPos)) {
                        errors.add("Z-Y框架内部必须为空: " + checkPos.toShortString());
                    }
                }
            }
        }

        // 3. 验证控制器下方的 3x3 基座和具体的终端IO
        int inputTerminalCount = 0;
        int outputTerminalCount = 0;

        // The 3×3 layer directly below the controller may mix frames, input terminals and output
        // terminals in any arrangement.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos basePos = worldPosition.offset(dx, -1, dz);
                scannedPositions.add(basePos);
                BlockState state = level.getBlockState(basePos);
                
                if (state.is(ModBlocks.INPUT_TERMINAL.get())) {
                    inputTerminalCount++;
                } else if (state.is(ModBlocks.OUTPUT_TERMINAL.get())) {
                    outputTerminalCount++;
                } else if (!state.is(frameBlock)) {
                    errors.add("基座非法或缺失方块: " + basePos.toShortString());
                }
            }
        }

        // 至少包含一个输入终端与一个输出终端
        if (inputTerminalCount == 0) {
            errors.add("基座缺少【输入终端】");
        }
        if (outputTerminalCount == 0) {
            errors.add("基座缺少【能量输出终端】");
        }

        // A valid scan holds 24 + 24 ring edges (2 of them shared) plus 9 base positions, giving
        // 55 entries, the controller included.
        boolean valid = errors.isEmpty();

        if (valid) {
            // The set is replaced only on success, so a later failed scan unforms exactly the
            // blocks that were last marked formed.
            multiblockPositions.clear();
            multiblockPositions.addAll(scannedPositions);
            if (!isFormed) {
                // 首次搭好
                isFormed = true;
                setAllBlocksFormedState(true);
                level.playSound(null, worldPosition, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 1.5F, 1.0F);
            }
            lastStatusMessage = "结构完整，黑洞发生器已就绪";
            return true;
        } else {
            if (isFormed) {
                disassembleMultiblock();
            }
            // With three errors, the message is the first error followed by a note that there are
            // 3 errors in total.
            lastStatusMessage = errors.get(0) + (errors.size() > 1 ? " (等共" + errors.size() + "处错误)" : "");
            return false;
        }
    }

    /**
     * Does nothing unless the structure is formed; this keeps the deactivate sound and the block
     * updates from repeating on every failed scan.
     */
    public void disassembleMultiblock() {
        if (isFormed) {
            isFormed = false;
            setAllBlocksFormedState(false);
            if (level != null && !level.isClientSide) {
                level.playSound(null, worldPosition, SoundEvents.BEACON_DEACTIVATE, SoundSource.BLOCKS, 1.5F, 0.8F);
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    /**
     * Server only; positions without the frame's FORMED property, such as terminals, are left
     * untouched.
     */
    private void setAllBlocksFormedState(boolean formed) {
        if (level == null || level.isClientSide) return;
        for (BlockPos p : multiblockPositions) {
            BlockState cur = level.getBlockState(p);
            // Writes only blocks whose flag differs, avoiding needless setBlock updates.
            if (cur.hasProperty(BlackHoleFrameBlock.FORMED) && cur.getValue(BlackHoleFrameBlock.FORMED) != formed) {
                level.setBlock(p, cur.setValue(BlackHoleFrameBlock.FORMED, formed), Block.UPDATE_ALL);
            }
        }
        BlockState selfState = level.getBlockState(worldPosition);
        // The controller's own block state is updated separately, using its own FORMED property.
        if (selfState.hasProperty(BlackHoleControllerBlock.FORMED) && selfState.getValue(BlackHoleControllerBlock.FORMED) != formed) {
            level.setBlock(worldPosition, selfState.setValue(BlackHoleControllerBlock.FORMED, formed), Block.UPDATE_ALL);
        }
    }

    // ==========================================
    // 功率下发：经输出终端向相邻接收方推送能量
    // ==========================================
    private void dispatchPower() {
        // The budget is zero below the threshold, so only stored energy can be sent then.
        long generationBudget = getGenerationRate();
        long before = storedEnergy;
        // Sending may use this tick's generation and the existing store together.
        long available = generationBudget + before;
        long sent = 0L;
        // Identity matching keeps one storage reached from several terminals or sides from being
        // filled more than once per tick.
        Set<IEnergyStorage> visitedReceivers = Collections.newSetFromMap(new IdentityHashMap<>());

        for (int x = -1; x <= 1 && sent < available; x++) {
            for (int z = -1; z <= 1 && sent < available; z++) {
                BlockPos portPos = worldPosition.offset(x, -1, z);
                // Only output terminals in the base that resolve to this controller act as ports.
                if (!(level.getBlockEntity(portPos) instanceof OutputTerminalBlockEntity port) || port.findController() != this) {
                    continue;
                }
                for (Direction side : Direction.values()) {
                    BlockPos receiverPos = portPos.relative(side);
                    // Receivers in unloaded chunks are skipped so dispatching never loads chunks.
                    if (!level.hasChunkAt(receiverPos)) {
                        continue;
                    }
                    IEnergyStorage receiver = level.getCapability(
                            Capabilities.EnergyStorage.BLOCK, receiverPos, side.getOpposite());
                    if (receiver == null || !receiver.canReceive() || !visitedReceivers.add(receiver)) {
                        continue;
                    }
                    sent += pushEnergy(receiver, available - sent);
                    if (sent >= available) {
                        break;
                    }
                }
            }
        }

        // 产出量受存储剩余空间限制，并按整档取整；每档消耗一个密度点
        long produced = Math.min(generationBudget, (sent + MAX_STORED_ENERGY - before) / BASE_GENERATION_PER_10K * BASE_GENERATION_PER_10K);
        // The result never goes below zero: a floored production keeps the store above
        // MAX_STORED_ENERGY - 1,000,000, and full production only adds energy.
        storedEnergy = before + produced - sent;
        // Each full tier costs one point, so at 25,000 density (2 tiers) density falls by 2 per
        // tick while output is unblocked.
        densityPoints -= produced / BASE_GENERATION_PER_10K;
        flow.input(produced);
        flow.output(sent);
        if (produced != 0L || sent != 0L) {
            setChanged();
        }
    }

    /**
     * Offers energy in int-sized requests, since receiveEnergy takes an int; up to 8 rounds cover
     * budgets of up to about 17 billion.
     */
    private static long pushEnergy(IEnergyStorage receiver, long budget) {
        long sent = 0L;
        for (int chunk = 0; chunk < 8 && sent < budget; chunk++) {
            int request = (int) Math.min(Integer.MAX_VALUE, budget - sent);
            // Clamps the reported amount to [0, request], so a receiver returning a negative or
            // inflated value cannot corrupt the count.
            int accepted = Math.max(0, Math.min(request, receiver.receiveEnergy(request, false)));
            sent += accepted;
            // Another round is tried only if the full Integer.MAX_VALUE request was accepted; any
            // smaller request is already the whole remainder.
            if (accepted < request || request < Integer.MAX_VALUE) {
                break;
            }
        }
        return sent;
    }

    // ==========================================
    // 对外暴露的接口 API
    // ==========================================

    /**
     * 增加密度点，默认同步到客户端
     */
    public void addDensity(long amount) {
        addDensity(amount, true);
    }

    public void addDensity(long amount, boolean sync) {
        // Zero or negative amounts are ignored; additions are capped at MAX_DENSITY.
        if (amount <= 0) return;
        densityPoints = Math.min(MAX_DENSITY, densityPoints + amount);
        setChanged();
        if (sync && level != null && !level.isClientSide) {
            // Recording the synced value keeps serverTick from sending the same change again at
            // the next structure check.
            lastSyncedDensity = densityPoints;
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /**
     * 当前发电功率（每 10K 密度点一档）
     */
    public long getGenerationRate() {
        if (!isFormed || densityPoints < FORMATION_THRESHOLD) {
            return 0L;
        }
        // Tiers are whole multiples of 10,000: 35,000 density gives 3 tiers, or 3,000,000 per
        // tick, and the 100,000,000 maximum gives 10,000,000,000.
        long tier = densityPoints / FORMATION_THRESHOLD;
        return tier * BASE_GENERATION_PER_10K;
    }

    public boolean isBlackHoleActive() {
        return isFormed && densityPoints >= FORMATION_THRESHOLD;
    }

    public boolean isFormed() {
        return isFormed;
    }

    public long getDensityPoints() {
        return densityPoints;
    }

    public long getStoredEnergy() {
        return storedEnergy;
    }

    /**
     * 设置存储能量，限制在 0 到最大存储量之间
     */
    public void setStoredEnergy(long energy) {
        // Clamped to 0 through MAX_STORED_ENERGY, matching the range that loading enforces.
        this.storedEnergy = Math.max(0, Math.min(MAX_STORED_ENERGY, energy));
        setChanged();
    }

    public String getLastStatusMessage() {
        return lastStatusMessage;
    }

    public IEnergyStorage getEnergyStorage() {
        return energyStorage;
    }

    public ContainerData getDataAccess() {
        return dataAccess;
    }

    // ==========================================
    // 序列化与数据包反馈 (On Net/Save)
    // ==========================================

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putLong("DensityPoints", densityPoints);
        tag.putLong("StoredEnergy", storedEnergy);
        tag.putBoolean("IsFormed", isFormed);
        tag.putString("LastStatus", lastStatusMessage);
        // The formed blocks are kept as x, y, z triples, so a reloaded structure can still unform them.
        tag.putIntArray("MultiblockPositions", multiblockPositions.stream().flatMapToInt(p -> IntStream.of(p.getX(), p.getY(), p.getZ())).toArray());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Loaded values are clamped to their valid ranges, so a tag with out-of-range numbers
        // cannot push density or energy outside them.
        densityPoints = Math.max(0, Math.min(MAX_DENSITY, tag.getLong("DensityPoints")));
        storedEnergy = Math.max(0, Math.min(MAX_STORED_ENERGY, tag.getLong("StoredEnergy")));
        isFormed = tag.getBoolean("IsFormed");
        if (tag.contains("LastStatus")) {
            // Without a saved status, the current message is kept.
            lastStatusMessage = tag.getString("LastStatus");
        }
        int[] positions = tag.getIntArray("MultiblockPositions");
        multiblockPositions.clear();
        // Reads consecutive triples; a trailing partial triple is dropped. On the client the tag
        // has no positions, so the set ends up empty.
        for (int i = 0; i + 2 < positions.length; i += 3) multiblockPositions.add(new BlockPos(positions[i], positions[i + 1], positions[i + 2]));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Built from a fresh tag and filled through saveAdditional.
        CompoundTag tag = new CompoundTag();
        // The update tag carries the save's fields, so the client sees density, energy,
        // formed state and status.
        saveAdditional(tag, registries);
        // Clients never use the structure's positions, so they stay out of the packet.
        tag.remove("MultiblockPositions");
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket pkt, HolderLookup.Provider lookupProvider) {
        super.onDataPacket(connection, pkt, lookupProvider);
        if (pkt.getTag() != null) {
            // Reapplies the synced fields so the client's block entity shows the server's density,
            // energy, formed flag and status.
            loadAdditional(pkt.getTag(), lookupProvider);
        }
    }

    // ==========================================
    // 菜单 (Menu) 提供者接口支持
    // ==========================================
    @Override
    public Component getDisplayName() {
        return Component.translatable("gui.epoch.controller");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // Passes the live dataAccess so the menu can mirror all 18 slots.
        return new BlackHoleControllerMenu(containerId, playerInventory, this, this.dataAccess);
    }
}
