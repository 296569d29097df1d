/*
 * Keeps up to MAX_ENERGY in a long for a frame structure. The structure is two upright 7×7 rings
 * of frame blocks, crossing at the controller, with empty insides and a 3×3 base of frame and port
 * blocks one layer below. serverTick drives it: it advances the flow meter, rescans the structure
 * every 20 ticks through checkMultiblock, and sends block updates to clients when energy, the
 * formed flag or the status text changes. Every 10 game ticks it also damages living entities near
 * the core. checkMultiblock records the part positions so setAllBlocksFormedState can switch their
 * FORMED property. The IEnergyStorage and the 13-slot ContainerData both read the same energy and
 * formed fields.
 */
package com.dralaro.blockentity;

import com.dralaro.gui.EnergyCubeMenu;
import com.dralaro.registry.ModBlockEntities;
import com.dralaro.registry.ModBlocks;
import com.dralaro.util.ContainerDataCodec;
import com.dralaro.util.EnergyFlowMeter;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * 能量立方控制核心 BlockEntity
 */
public class EnergyCubeControllerBlockEntity extends BlockEntity implements MenuProvider {

    // 能量上限（10 万亿）
    public static final long MAX_ENERGY = 10_000_000_000_000L;

    /**
     * Stays within 0 to MAX_ENERGY: receive and extract are capped by space and content, and
     * setStoredEnergy and loadAdditional clamp.
     */
    private long storedEnergy = 0L;
    /**
     * Starting at -1 makes the value count as changed after creation or load, so serverTick sends
     * a first update even when the energy is 0.
     */
    private long lastSyncedEnergy = -1L; // 用于性能优化，只有储量变化才同步

    /**
     * Gates every energy operation, the damage pulse and which sound plays; only checkMultiblock,
     * disassembleMultiblock, loading and dataAccess.set change it.
     */
    private boolean isFormed = false;

    /**
     * Runs from 1 to 20 and resets to 0; serverTick also uses it to throttle routine energy syncs
     * to every 5 ticks.
     */
    private int checkTimer = 0;
    /**
     * Overwritten on every scan; serverTick compares old and new text to decide whether clients
     * need an update.
     */
    private String lastStatusMessage = "未检测"; // 初始状态设为未检测，触发后才显示

    // 计算能量流转速率
    private final EnergyFlowMeter flow = new EnergyFlowMeter();

    // 存储多方块各部件坐标，用于切换各部件的成型状态
    private final java.util.Set<net.minecraft.core.BlockPos> multiblockPositions = new java.util.HashSet<>();

    /**
     * Menu data slots carry only 16 bits each, so each long is split into four slots. For example,
     * 0x1_0000_0002 gives slot 0 = 2, slot 1 = 0, slot 2 = 1 and slot 3 = 0.
     */
    protected final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> (int) (storedEnergy & 0xFFFF);                 // Bits 0-15
                case 1 -> (int) ((storedEnergy >> 16) & 0xFFFF);         // Bits 16-31
                case 2 -> (int) ((storedEnergy >> 32) & 0xFFFF);         // Bits 32-47
                case 3 -> (int) ((storedEnergy >> 48) & 0xFFFF);         // Bits 48-63
                // The formed flag travels as 1 or 0.
                case 4 -> isFormed ? 1 : 0;
                // Slots 5–8 and 9–12 hold the input and output rates from the flow meter, split by
                // ContainerDataCodec segment indices 0 to 3.
                case 5 -> ContainerDataCodec.getSegment(flow.inputRate(), 0);
                case 6 -> ContainerDataCodec.getSegment(flow.inputRate(), 1);
                case 7 -> ContainerDataCodec.getSegment(flow.inputRate(), 2);
                case 8 -> ContainerDataCodec.getSegment(flow.inputRate(), 3);
                case 9 -> ContainerDataCodec.getSegment(flow.outputRate(), 0);
                case 10 -> ContainerDataCodec.getSegment(flow.outputRate(), 1);
                case 11 -> ContainerDataCodec.getSegment(flow.outputRate(), 2);
                case 12 -> ContainerDataCodec.getSegment(flow.outputRate(), 3);
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            switch (index) {
                case 0 -> storedEnergy = (storedEnergy & ~(long) 0xFFFF) | (value & 0xFFFF);
                case 1 -> storedEnergy = (storedEnergy & ~((long) 0xFFFF << 16)) | ((long) (value & 0xFFFF) << 16);
                case 2 -> storedEnergy = (storedEnergy & ~((long) 0xFFFF << 32)) | ((long) (value & 0xFFFF) << 32);
                // MAX_ENERGY is below 2^44, so in-range energy always has 0 in this slot.
                case 3 -> storedEnergy = (storedEnergy & 0x0000FFFFFFFFFFFFL) | ((long) (value & 0xFFFF) << 48);
                case 4 -> isFormed = value == 1;
            }
        }

        @Override
        public int getCount() {
            // Must equal the highest index in get plus one.
            return 13;
        }
    };

    private final IEnergyStorage energyStorage = new IEnergyStorage() {

        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            // The interface works in int while storage is a long, so every amount is converted at
            // the boundary.
            if (!isFormed || !canReceive() || maxReceive <= 0) return 0;

            long space = MAX_ENERGY - storedEnergy;
            // Example: with MAX_ENERGY - 100 stored and maxReceive 500, only 100 is accepted.
            long accepted = Math.min(space, maxReceive);

            if (!simulate && accepted > 0) {
                // Read before adding, so the 0-to-positive crossing can be detected.
                boolean wasEmpty = storedEnergy == 0L;
                storedEnergy += accepted;
                flow.input(accepted);
                setChanged();

                // 储量从 0 变为大于 0 时立即同步状态
                if (wasEmpty && level != null && !level.isClientSide) {
                    // Recording the synced value here means serverTick does not send a second
                    // update for the same change.
                    lastSyncedEnergy = storedEnergy;
                    level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
                }
            }
            // accepted never exceeds maxReceive, so the cast keeps the value.
            return (int) accepted;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            if (!isFormed || !canExtract() || maxExtract <= 0) return 0;

            // Example: with 300 stored and maxExtract 1000, 300 is extracted and the empty-state
            // update below fires.
            long extracted = Math.min(storedEnergy, maxExtract);

            if (!simulate && extracted > 0) {
                storedEnergy -= extracted;
                flow.output(extracted);
                setChanged();

                // 当电量被抽取并变为 0 时，立即同步状态，确保 GUI 能立刻显示 OFF
                if (storedEnergy == 0 && level != null && !level.isClientSide) {
                    lastSyncedEnergy = 0L;
                    level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
                }
            }
            return (int) extracted;
        }

        @Override
        public int getEnergyStored() {
            // A full cube holds far more than an int, so callers see at most 2,147,483,647.
            return isFormed ? (int) Math.min(Integer.MAX_VALUE, storedEnergy) : 0;
        }

        @Override
        public int getMaxEnergyStored() {
            return isFormed ? (int) Math.min(Integer.MAX_VALUE, MAX_ENERGY) : 0;
        }

        @Override
        public boolean canExtract() {
            return isFormed && storedEnergy > 0;
        }

        @Override
        public boolean canReceive() {
            return isFormed && storedEnergy < MAX_ENERGY;
        }
    };

    public EnergyCubeControllerBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.ENERGY_CUBE_CONTROLLER.get(), pos, blockState);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, EnergyCubeControllerBlockEntity blockEntity) {
        // Called on every server tick so the meter's rate window keeps pace with game time.
        blockEntity.flow.tick();

        // 每 20 tick 检测一次结构
        blockEntity.checkTimer++;
        if (blockEntity.checkTimer >= 20) {
            blockEntity.checkTimer = 0;
            boolean previouslyFormed = blockEntity.isFormed;
            String previousMessage = blockEntity.lastStatusMessage;

            blockEntity.checkMultiblock();

            // Syncs only when the scan changed the formed flag or the status text, not on every
            // scan.
            if (previouslyFormed != blockEntity.isFormed || !previousMessage.equals(blockEntity.lastStatusMessage)) {
                blockEntity.setChanged();
                level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
            }
        }

        // 能量变化时才同步客户端，减少多余网络包
        boolean energyChanged = blockEntity.storedEnergy != blockEntity.lastSyncedEnergy;
        // Crossing zero in either direction is sent at once. Other changes wait until checkTimer
        // is 5, 10, 15 or 0. For example, a change at checkTimer 3 goes out at 5.
        boolean criticalTransition = (blockEntity.lastSyncedEnergy <= 0L && blockEntity.storedEnergy > 0L) ||
                (blockEntity.lastSyncedEnergy > 0L && blockEntity.storedEnergy <= 0L);
        if (energyChanged && (criticalTransition || blockEntity.checkTimer % 5 == 0)) {
            blockEntity.lastSyncedEnergy = blockEntity.storedEnergy;
            blockEntity.setChanged();
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
        }

        // 服务器端判定范围伤害（范围随核心大小变化）
        if (blockEntity.isFormed && blockEntity.storedEnergy > 0L && level.getGameTime() % 10 == 0) {
            // The frame spans dy 0 to 6, so 3.5 above the controller is the middle of the
            // structure.
            net.minecraft.world.phys.Vec3 center = new net.minecraft.world.phys.Vec3(pos.getX() + 0.5, pos.getY() + 3.5, pos.getZ() + 0.5);
            // The ratio is clamped to 0.05-1. At 5×10^12 stored,
            // the ratio is 0.5 and coreSize is 1.775, giving halfSize 1.775×0.65+0.2 ≈ 1.354. The
            // box ranges from ≈1.105 when nearly empty to 1.63 when full.
            float ratio = (float) Math.min(1.0, Math.max(0.05, blockEntity.storedEnergy / (double) MAX_ENERGY));
            float coreSize = 1.35f + 0.85f * ratio;
            // 伤害范围半边长 = coreSize * 1.3 * 0.5 + 0.2
            double halfSize = coreSize * 1.3 * 0.5 + 0.2;
            // A cube of side 2 × halfSize around the core centre.
            net.minecraft.world.phys.AABB damageBox = new net.minecraft.world.phys.AABB(
                    center.x - halfSize, center.y - halfSize, center.z - halfSize,
                    center.x + halfSize, center.y + halfSize, center.z + halfSize);

            // Dead entities and spectators are left out, so only living players and mobs are hit.
            List<net.minecraft.world.entity.LivingEntity> inside = level.getEntitiesOfClass(
                    net.minecraft.world.entity.LivingEntity.class,
                    damageBox,
                    candidate -> candidate.isAlive() && !candidate.isSpectator()
            );

            for (net.minecraft.world.entity.LivingEntity e : inside) {
                e.invulnerableTime = 0; // 清除无敌时间，确保每次判定都生效
                // 10 damage every 10 game ticks for as long as an entity stays inside and energy
                // is above 0.
                e.hurt(level.damageSources().fellOutOfWorld(), 10.0F);
            }
        }
    }

    /**
     * 检测结构完整性 (扫描时收集所有多方块零件，结构完整时刷新内部位置集)
     */
    public boolean checkMultiblock() {
        // Returns false without touching the formed state or the stored positions.
        if (level == null) return false;

        Block frameBlock = ModBlocks.ENERGY_CUBE_FRAME.get();
        List<String> errors = new ArrayList<>();
        java.util.Set<BlockPos> scannedPositions = new java.util.HashSet<>();

        // 1. 检测 X-Y 平面
        for (int dx = -3; dx <= 3; dx++) {
            for (int dy = 0; dy <= 6; dy++) {
                BlockPos checkPos = worldPosition.offset(dx, dy, 0);
                // Only the outer ring of each 7×7 plane must be frame; the 5×5 inside must be air.
                boolean isEdge = (dx == -3 || dx == 3 || dy == 0 || dy == 6);

                if (isEdge) {
                    scannedPositions.add(checkPos);
                    // The controller's own spot is recorded as a part but is not required to be
                    // frame.
                    if (dx == 0 && dy == 0) continue;
                    if (!level.getBlockState(checkPos).is(frameBlock)) {
                        errors.add("X-Y框架缺失方块: " + checkPos.toShortString());
                    }
                } else {
                    if (!level.isEmptyBlock(checkPos)) {
                        errors.add("X-Y框架内部必须为空: " + checkPos.toShortString());
                    }
                }
            }
        }

        // 2. 检测 Z-Y 平面
        for (int dz = -3; dz <= 3; dz++) {
            for (int dy = 0; dy <= 6; dy++) {
                BlockPos checkPos = worldPosition.offset(0, dy, dz);
                boolean isEdge = (dz == -3 || dz == 3 || dy == 0 || dy == 6);

                if (isEdge) {
                    scannedPositions.add(checkPos);
                    if (dz == 0 && dy == 0) continue;
                    if (!level.getBlockState(checkPos).is(frameBlock)) {
                        errors.add("Z-Y框架缺失方块: " + checkPos.toShortString());
                    }
                } else {
                    if (!level.isEmptyBlock(checkPos)) {
                        errors.add("Z-Y框架内部必须为空: " + checkPos.toShortString());
                    }
                }
            }
        }

        // 3. 检测底座槽 (Y=-1) 与 口子
        int inputPortCount = 0;
        int outputPortCount = 0;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // Each of the 9 base cells must be frame, an input port or an output port.
                BlockPos basePos = worldPosition.offset(dx, -1, dz);
                scannedPositions.add(basePos);

                BlockState state = level.getBlockState(basePos);
                if (state.is(ModBlocks.ENERGY_CUBE_INPUT_PORT.get())) {
                    inputPortCount++;
                } else if (state.is(ModBlocks.ENERGY_CUBE_OUTPUT_PORT.get())) {
                    outputPortCount++;
                } else if (!state.is(frameBlock)) {
                    errors.add("基座非法或缺失方块: " + basePos.toShortString());
                }
            }
        }

        // The base needs at least one of each port type; extra ports of either kind are allowed.
        if (inputPortCount == 0) errors.add("基座缺少【能量立方能量输入端口】");
        if (outputPortCount == 0) errors.add("基座缺少【能量立方能量输出端口】");

        // 4. 集成最终反馈
        boolean valid = errors.isEmpty();
        if (valid) {
            // 只有结构完整时，我们才更新我们管理的位置列表
            multiblockPositions.clear();
            // Positions are replaced only on success, so a broken structure still holds its last
            // valid parts for disassembly.
            multiblockPositions.addAll(scannedPositions);

            // Block states and sound change only on the unformed-to-formed transition; a scan that
            // stays formed only refreshes the text.
            if (!isFormed) {
                isFormed = true;
                setAllBlocksFormedState(true);
                level.playSound(null, worldPosition, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 1.5f, 1.2f);
            }
            lastStatusMessage = "结构完整，能量立方已就绪";
            return true;
        } else {
            if (isFormed) {
                // Unforms using the positions stored by the last successful scan.
                disassembleMultiblock();
            }
            // Shows the first error plus a total. Example: three errors give the first message
            // followed by "(等共3处错误)".
            lastStatusMessage = errors.get(0) + (errors.size() > 1 ? " (等共" + errors.size() + "处错误)" : "");
            return false;
        }
    }

    /**
     * 拆解多方块联动：卸载状态、播放音效、刷新模型
     */
    public void disassembleMultiblock() {
        // A no-op when not formed, so repeated calls play no extra sound.
        if (isFormed) {
            isFormed = false;
            setAllBlocksFormedState(false);

            if (level != null && !level.isClientSide) {
                level.playSound(null, worldPosition, SoundEvents.BEACON_DEACTIVATE, SoundSource.BLOCKS, 1.5f, 0.8f);
                // Pushes the cleared flag to clients right away instead of waiting for the next
                // tick.
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    private void setAllBlocksFormedState(boolean formed) {
        // Block states change only on the server; UPDATE_ALL notifies neighbours and sends the change
        // to clients.
        if (level == null || level.isClientSide) return;
        for (net.minecraft.core.BlockPos pos : multiblockPositions) {
            BlockState cur = level.getBlockState(pos);
            // Positions whose block was replaced, for example a broken frame now air, lack the
            // property and are skipped.
            if (cur.hasProperty(com.dralaro.block.EnergyCubeFrameBlock.FORMED)) {
                // Writing only on a real change avoids needless block updates.
                if (cur.getValue(com.dralaro.block.EnergyCubeFrameBlock.FORMED) != formed) {
                    level.setBlock(pos, cur.setValue(com.dralaro.block.EnergyCubeFrameBlock.FORMED, formed), Block.UPDATE_ALL);
                }
            }
        }
        // 也确保中心本体变色也切换了
        BlockState selfState = level.getBlockState(worldPosition);
        // The controller checks its own block's FORMED property.
        if (selfState.hasProperty(com.dralaro.block.EnergyCubeControllerBlock.FORMED)) {
            if (selfState.getValue(com.dralaro.block.EnergyCubeControllerBlock.FORMED) != formed) {
                level.setBlock(worldPosition, selfState.setValue(com.dralaro.block.EnergyCubeControllerBlock.FORMED, formed), Block.UPDATE_ALL);
            }
        }
    }

    public boolean isFormed() {
        return isFormed;
    }

    public long getStoredEnergy() {
        return storedEnergy;
    }

    public void setStoredEnergy(long energy) {
        // Example: -5 is stored as 0 and any value over MAX_ENERGY as MAX_ENERGY.
        this.storedEnergy = Math.max(0, Math.min(MAX_ENERGY, energy));
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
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

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putLong("StoredEnergy", storedEnergy);
        tag.putBoolean("IsFormed", isFormed);
        tag.putString("LastStatus", lastStatusMessage);
        // The formed blocks are kept as x, y, z triples, so a reloaded structure can still unform them.
        tag.putIntArray("MultiblockPositions", multiblockPositions.stream().flatMapToInt(p -> java.util.stream.IntStream.of(p.getX(), p.getY(), p.getZ())).toArray());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Clamped in case saved or received data is out of range.
        this.storedEnergy = Math.max(0, Math.min(MAX_ENERGY, tag.getLong("StoredEnergy")));
        this.isFormed = tag.getBoolean("IsFormed");
        // Without the key, the current message is kept.
        if (tag.contains("LastStatus")) {
            this.lastStatusMessage = tag.getString("LastStatus");
        }
        // A missing key yields an empty array, which leaves the set empty.
        int[] positions = tag.getIntArray("MultiblockPositions");
        multiblockPositions.clear();
        // The i + 2 bound drops a trailing incomplete triple.
        for (int i = 0; i + 2 < positions.length; i += 3) multiblockPositions.add(new BlockPos(positions[i], positions[i + 1], positions[i + 2]));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag carries the save data, so clients get energy, the formed flag and
        // the status text.
        CompoundTag tag = new CompoundTag();
        // saveAdditional also writes positions, so they are removed below.
        saveAdditional(tag, registries);
        // Clients never use the structure's positions, so they stay out of the packet.
        tag.remove("MultiblockPositions");
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries getUpdateTag's content.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket pkt, HolderLookup.Provider lookupProvider) {
        super.onDataPacket(connection, pkt, lookupProvider);
        // That tag has no positions, so on the client this also clears multiblockPositions.
        if (pkt.getTag() != null) {
            loadAdditional(pkt.getTag(), lookupProvider);
        }
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("gui.epoch.energy_cube_controller");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // The menu gets dataAccess so its slots mirror this entity's fields.
        return new EnergyCubeMenu(containerId, playerInventory, this, dataAccess);
    }
}
