// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

// A level in memory: block states by position (air when unset), block entities, entities and a
// game clock. Every chunk counts as loaded. Sounds and particles do nothing.
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension")), ResourceLocation.withDefaultNamespace("overworld"));

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private long gameTime;
    private DamageSources damageSources;
    private RegistryAccess damageSourcesRegistry;

    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return OVERWORLD;
    }

    public long getGameTime() {
        return gameTime;
    }

    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    // A client level shares the registries and recipes of the running server.
    public RegistryAccess registryAccess() {
        return host().registryAccess();
    }

    public RecipeManager getRecipeManager() {
        return host().getRecipeManager();
    }

    private MinecraftServer host() {
        MinecraftServer server = getServer();
        return server != null ? server : ServerLifecycleHooks.getCurrentServer();
    }

    public DamageSources damageSources() {
        RegistryAccess registries = registryAccess();
        if (damageSources == null || damageSourcesRegistry != registries) {
            damageSources = new DamageSources(registries);
            damageSourcesRegistry = registries;
        }
        return damageSources;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    /**
     * Fixed to the overworld's range in this stub; the game takes both heights from the level's
     * dimension type.
     */
    public int getMinBuildHeight() {
        return -64;
    }

    public int getMaxBuildHeight() {
        return 320;
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight();
    }

    // ---- blocks ----

    public LevelChunk getChunk(int x, int z) {
        return chunks.computeIfAbsent(ChunkPos.asLong(x, z), key -> new LevelChunk(this, new ChunkPos(x, z)));
    }

    private LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public boolean hasChunk(int x, int z) {
        return true;
    }

    public boolean hasChunkAt(BlockPos pos) {
        return true;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return getChunkAt(pos).getBlockState(pos);
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    public boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    // Flags as in the game: 1 tells the neighbours, 16 skips their shape updates.
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        BlockState old = getChunkAt(pos).setBlockState(pos, state, (flags & 64) != 0);
        if (old == null) return false;
        if (getBlockState(pos) != state) return true;
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) updateNeighborsAt(pos, old.getBlock());
        // Changed neighbours are written straight through setBlock here; the game passes them
        // through Block.updateOrDestroy, which can break a neighbour that turns to air and drop
        // its items.
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            int neighbourFlags = flags & ~(Block.UPDATE_NEIGHBORS | 32);
            for (Direction direction : Direction.values()) {
                BlockPos neighbourPos = pos.relative(direction);
                BlockState neighbour = getBlockState(neighbourPos);
                BlockState updated = neighbour.updateShape(direction.getOpposite(), state, this, neighbourPos, pos);
                if (updated != neighbour) setBlock(neighbourPos, updated, neighbourFlags, recursionLeft - 1);
            }
        }
        return true;
    }

    /**
     * Does nothing in this stub; the game's server level sends the change to clients watching the
     * chunk.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    private void updateNeighborsAt(BlockPos pos, Block block) {
        // Neighbours are told at once, in Direction.values() order; the game queues them through
        // its neighbour updater in west, east, down, up, north, south order, after NeoForge's
        // neighbour notify event, which can cancel them.
        for (Direction direction : Direction.values()) {
            neighborChanged(pos.relative(direction), block, pos);
        }
    }

    private void neighborChanged(BlockPos pos, Block block, BlockPos fromPos) {
        getBlockState(pos).handleNeighborChanged(this, pos, block, fromPos, false);
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return isOutsideBuildHeight(pos) ? null : getChunkAt(pos).getBlockEntity(pos);
    }

    public void removeBlockEntity(BlockPos pos) {
        getChunkAt(pos).removeBlockEntity(pos);
    }

    // No light spreads in the stand-in: the sky is full and block light is what the block gives off.
    public int getBrightness(LightLayer layer, BlockPos pos) {
        return layer == LightLayer.SKY ? 15 : getBlockState(pos).getLightEmission();
    }

    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable C context) {
        return capability.getCapability(this, pos, null, null, context);
    }

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        // Duplicates are found by list membership, not by UUID as in the game, and a client level
        // adds the entity too, where the game's client level adds nothing.
        if (entity.isRemoved() || entities.contains(entity)) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.add(entity);
        return true;
    }

    @Nullable
    public Entity getEntity(int id) {
        for (Entity entity : entities) {
            if (entity.getId() == id && !entity.isRemoved()) return entity;
        }
        return null;
    }

    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof Player player && !player.isRemoved()) players.add(player);
        }
        return players;
    }

    @Nullable
    public Player getPlayerByUUID(UUID uuid) {
        for (Player player : players()) {
            if (player.getUUID().equals(uuid)) return player;
        }
        return null;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> entityClass, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (!entity.isRemoved() && entityClass.isInstance(entity) && entity.getBoundingBox().intersects(area)) {
                T typed = entityClass.cast(entity);
                if (filter.test(typed)) found.add(typed);
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> entityClass, AABB area) {
        return getEntitiesOfClass(entityClass, area, entity -> true);
    }

    // Only blocks collide here; every block with collision is a full cube.
    public boolean noCollision(@Nullable Entity entity, AABB box) {
        for (BlockPos pos : positionsIn(box)) {
            if (getBlockState(pos).blocksMotion()) return false;
        }
        return true;
    }

    public boolean containsAnyLiquid(AABB box) {
        for (BlockPos pos : positionsIn(box)) {
            if (!getFluidState(pos).isEmpty()) return true;
        }
        return false;
    }

    private static List<BlockPos> positionsIn(AABB box) {
        List<BlockPos> positions = new ArrayList<>();
        int maxX = (int) Math.ceil(box.maxX) - 1, maxY = (int) Math.ceil(box.maxY) - 1, maxZ = (int) Math.ceil(box.maxZ) - 1;
        for (int x = (int) Math.floor(box.minX); x <= maxX; x++) {
            for (int y = (int) Math.floor(box.minY); y <= maxY; y++) {
                for (int z = (int) Math.floor(box.minZ); z <= maxZ; z++) {
                    positions.add(new BlockPos(x, y, z));
                }
            }
        }
        return positions;
    }

    // Walks the ray cell by cell and stops at the first block with collision; fluids never stop it.
    public BlockHitResult clip(ClipContext context) {
        // Every colliding block counts as a full cube, and the context's block and fluid modes are
        // not read; the game clips the ray against each block's shape as the context selects.
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        BlockPos pos = new BlockPos(x, y, z);
        if (stopsRay(pos)) return new BlockHitResult(from, facing(-dx, -dy, -dz), pos, true);
        int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
        double deltaX = stepX == 0 ? Double.MAX_VALUE : 1.0D / Math.abs(dx);
        double deltaY = stepY == 0 ? Double.MAX_VALUE : 1.0D / Math.abs(dy);
        double deltaZ = stepZ == 0 ? Double.MAX_VALUE : 1.0D / Math.abs(dz);
        double nextX = stepX == 0 ? Double.MAX_VALUE : (stepX > 0 ? x + 1 - from.x : from.x - x) * deltaX;
        double nextY = stepY == 0 ? Double.MAX_VALUE : (stepY > 0 ? y + 1 - from.y : from.y - y) * deltaY;
        double nextZ = stepZ == 0 ? Double.MAX_VALUE : (stepZ > 0 ? z + 1 - from.z : from.z - z) * deltaZ;
        while (true) {
            double t;
            Direction face;
            if (nextX <= nextY && nextX <= nextZ) {
                t = nextX;
                x += stepX;
                nextX += deltaX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (nextY <= nextZ) {
                t = nextY;
                y += stepY;
                nextY += deltaY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = nextZ;
                z += stepZ;
                nextZ += deltaZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
            if (t > 1.0D) break;
            pos = new BlockPos(x, y, z);
            if (stopsRay(pos)) return new BlockHitResult(new Vec3(from.x + dx * t, from.y + dy * t, from.z + dz * t), face, pos, false);
        }
        return BlockHitResult.miss(to, facing(-dx, -dy, -dz), BlockPos.containing(to));
    }

    private boolean stopsRay(BlockPos pos) {
        BlockState state = getBlockState(pos);
        return !state.isAir() && state.blocksMotion();
    }

    private static Direction facing(double x, double y, double z) {
        double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
        if (ax >= ay && ax >= az) return x > 0 ? Direction.EAST : Direction.WEST;
        if (ay >= az) return y > 0 ? Direction.UP : Direction.DOWN;
        return z > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    // ---- sounds and particles: no work ----

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(@Nullable Player player, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(@Nullable Player player, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }

    // ---- stand-in: one game tick ----

    // Advances the clock, ticks every entity (with NeoForge's tick events around it) and then
    // every block entity through the ticker its block hands out.
    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) tickEntity(entity);
        }
        entities.removeIf(Entity::isRemoved);
        List<BlockEntity> blockEntities = new ArrayList<>();
        for (LevelChunk chunk : List.copyOf(chunks.values())) {
            blockEntities.addAll(chunk.getBlockEntities().values());
        }
        for (BlockEntity blockEntity : blockEntities) {
            if (!blockEntity.isRemoved()) tickBlockEntity(blockEntity, blockEntity.getType());
        }
    }

    private void tickEntity(Entity entity) {
        // Player tick events fire here around the entity tick events, even when that tick is
        // cancelled; in NeoForge they fire inside Player.tick, so a cancelled tick skips them.
        if (entity instanceof Player player) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
        if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) {
            entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
        if (entity instanceof Player player) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(BlockEntity blockEntity, BlockEntityType<T> type) {
        BlockPos pos = blockEntity.getBlockPos();
        BlockState state = getBlockState(pos);
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            // The ticker is fetched on every tick here; the game fetches it once when the block
            // entity is added and skips ticks when its type is not valid for the state.
            BlockEntityTicker<T> ticker = entityBlock.getTicker(this, state, type);
            if (ticker != null) ticker.tick(this, pos, state, (T) blockEntity);
        }
    }
}
