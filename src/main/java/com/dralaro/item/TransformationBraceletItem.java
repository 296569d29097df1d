/*
 * Implements a single-stack, fire-resistant bracelet that keeps FE energy and an installed chip in
 * its custom data component, and that switches the player's transformation on and off. Energy
 * lives under the "Energy" key and setEnergy clamps it to the capacity from getMaxEnergyCapacity.
 * The chip is stored as a saved item stack under "InstalledChip". On the server, use opens the
 * bracelet menu when the player is sneaking; otherwise it checks the chip, compatibility and
 * charge, then calls toggleTransformation. toggleTransformation finds a bracelet through
 * findInstalledBracelet, takes the mech's energy cost, updates the player's TransformationData
 * attachment and starts or stops the mech's functions. On the paths that reach its end, it syncs
 * that data to the player and to tracking clients.
 */
package com.dralaro.item;

import com.dralaro.gui.TransformationBraceletMenu;
import com.dralaro.network.SyncTransformationPayload;
import com.dralaro.registry.ModAttachments;
import com.dralaro.transformation.SkillExecutor;
import com.dralaro.transformation.TransformationData;
import com.dralaro.transformation.config.MechFunctions;
import com.dralaro.transformation.mech.AbstractMech;
import com.dralaro.transformation.mech.MechRegistry;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 变身手环 (Transformation Bracelet)
 * 存储 FE 能量的物品。
 * 装载 Chip 后，右键切换变身状态；潜行 + 右键打开手环管理面板。
 */
public class TransformationBraceletItem extends Item implements ITransformationBracelet {
    
    public static final int DEFAULT_MAX_ENERGY = 1000000;
    /**
     * Capacity used by the no-argument constructor, and the fallback that getMaxEnergyCapacity
     * returns for stacks whose item is not a bracelet.
     */
    public static final int MAX_ENERGY = 1000000; // 动力能最大水位 (1M FE)
    
    protected final int tier;
    /**
     * getMaxEnergy returns this without reading the stack, so every stack of one bracelet item
     * shares this capacity.
     */
    protected final int maxEnergy;
    protected final boolean exclusive;
    /**
     * May be null, because the no-argument constructor passes null.
     */
    protected final ResourceLocation exclusiveUid;

    /**
     * Default bracelet: tier 1, 1,000,000 FE, not exclusive, with no exclusive uid.
     */
    public TransformationBraceletItem() {
        this(1, MAX_ENERGY, false, null);
    }

    public TransformationBraceletItem(int tier, int maxEnergy, boolean exclusive, ResourceLocation exclusiveUid) {
        // Rarity follows the tier: 3 or more is EPIC, 2 is RARE and anything lower is UNCOMMON.
        super(new Item.Properties()
                .stacksTo(1)
                .rarity(tier >= 3 ? Rarity.EPIC : tier >= 2 ? Rarity.RARE : Rarity.UNCOMMON)
                .fireResistant());
        this.tier = tier;
        this.maxEnergy = maxEnergy;
        this.exclusive = exclusive;
        this.exclusiveUid = exclusiveUid;
    }

    @Override
    public int getTier() {
        return tier;
    }

    @Override
    public boolean isExclusive() {
        return exclusive;
    }

    @Override
    public ResourceLocation getExclusiveUid() {
        return exclusiveUid;
    }

    @Override
    public int getMaxEnergy(ItemStack stack) {
        return maxEnergy;
    }

    /**
     * 读取手环的最大能量容量
     */
    public static int getMaxEnergyCapacity(ItemStack stack) {
        // Goes through the interface so that any ITransformationBracelet reports its own capacity;
        // any other item gets MAX_ENERGY.
        if (stack.getItem() instanceof ITransformationBracelet bracelet) {
            return bracelet.getMaxEnergy(stack);
        }
        return MAX_ENERGY;
    }

    public static int getEnergy(ItemStack stack) {
        // A missing custom data component and a missing Energy key both read as 0.
        CustomData custom = stack.get(DataComponents.CUSTOM_DATA);
        if (custom != null && custom.contains("Energy")) {
            return custom.copyTag().getInt("Energy");
        }
        return 0;
    }

    public static void setEnergy(ItemStack stack, int energy) {
        int max = getMaxEnergyCapacity(stack);
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            // Clamps to the range from 0 to max before writing: a negative value stores 0, and
            // 1,200,000 on a 1,000,000 bracelet stores 1,000,000.
            tag.putInt("Energy", Math.max(0, Math.min(max, energy)));
        });
    }

    public static int extractEnergy(ItemStack stack, int amount) {
        int current = getEnergy(stack);
        // Never takes more than is stored: with 300 stored and 500 requested, 300 is returned and
        // the stored value becomes 0.
        int extracted = Math.min(current, amount);
        if (extracted > 0) {
            setEnergy(stack, current - extracted);
        }
        return extracted;
    }

    public static int receiveEnergy(ItemStack stack, int amount) {
        int current = getEnergy(stack);
        int max = getMaxEnergyCapacity(stack);
        // Accepts only the remaining room: with 900,000 of 1,000,000 stored and 250,000 offered,
        // 100,000 is accepted.
        int received = Math.min(max - current, amount);
        if (received > 0) {
            setEnergy(stack, current + received);
        }
        return received;
    }

    /**
     * 在玩家手中或背包中查找已装载芯片的手环；
     * 变身中只接受装载当前形态芯片的手环，否则退回第一个找到的手环
     */
    public static ItemStack findInstalledBracelet(Player player) {
        TransformationData data = player.getData(ModAttachments.TRANSFORMATION_DATA);
        // Remembers the first bracelet seen, with or without a chip, for the case where the player
        // is not transformed and no bracelet holds a chip.
        ItemStack fallback = ItemStack.EMPTY;
        
        // 1. 优先扫描手部 (主手/副手)
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (stack.getItem() instanceof TransformationBraceletItem) {
                if (fallback.isEmpty()) fallback = stack;
                ItemStack chip = getInstalledChip(stack, player.level().registryAccess());
                if (chip.getItem() instanceof TransformationChipItem tChip) {
                    // While not transformed, any bracelet holding a chip qualifies; while
                    // transformed, only one whose chip id equals the stored chip type does.
                    if (!data.isTransformed() || tChip.getChipId().equals(data.getChipType())) {
                        return stack;
                    }
                }
            }
        }
        
        // 2. 扫描全部背包
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.getItem() instanceof TransformationBraceletItem) {
                if (fallback.isEmpty()) fallback = stack;
                ItemStack chip = getInstalledChip(stack, player.level().registryAccess());
                if (chip.getItem() instanceof TransformationChipItem tChip) {
                    if (!data.isTransformed() || tChip.getChipId().equals(data.getChipType())) {
                        return stack;
                    }
                }
            }
        }
        
        // While transformed, a bracelet without the matching chip is not returned, so the result
        // is EMPTY rather than the fallback.
        if (data.isTransformed()) {
            return ItemStack.EMPTY;
        }
        return fallback;
    }

    // ===== 物品能量条显示 =====

    @Override
    public boolean isBarVisible(ItemStack stack) {
        // The bar is shown even at zero energy.
        return true;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        int max = getMaxEnergyCapacity(stack);
        // Scales stored energy to the 13-pixel item bar, and Math.max(1, max) avoids dividing by
        // zero. For example, 500,000 of 1,000,000 gives round(6.5) = 7.
        return Math.round(getEnergy(stack) * 13.0F / Math.max(1, max));
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return 0x00E5FF;   // 青色能量条
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Energy writes change the stack's data but not its item, so they do not replay the equip
        // animation while the slot stays the same.
        return slotChanged || oldStack.getItem() != newStack.getItem();
    }

    // ===== 手环内安装词条管理 =====

    public static ItemStack getInstalledChip(ItemStack stack, HolderLookup.Provider provider) {
        CustomData custom = stack.get(DataComponents.CUSTOM_DATA);
        // The provider is passed to ItemStack.parse for registry lookups; a tag that fails to
        // parse yields EMPTY, the same as a missing key.
        if (custom != null && custom.contains("InstalledChip")) {
            CompoundTag chipTag = custom.copyTag().getCompound("InstalledChip");
            return ItemStack.parse(provider, chipTag).orElse(ItemStack.EMPTY);
        }
        return ItemStack.EMPTY;
    }

    public static void setInstalledChip(ItemStack stack, ItemStack chip, HolderLookup.Provider provider) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            // An empty chip removes the key instead of storing an empty stack, so getInstalledChip
            // then returns EMPTY.
            if (!chip.isEmpty()) {
                tag.put("InstalledChip", chip.save(provider));
            } else {
                tag.remove("InstalledChip");
            }
        });
    }

    // ===== 交互与激活 =====

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        
        // 带有 Shift 键 + 右键，打开手环动力核心管理面板
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
            if (player.isShiftKeyDown()) {
                // The menu gets the bracelet stack and the selected hotbar slot when the item is
                // used from the main hand, or -1 from the off hand.
                serverPlayer.openMenu(new SimpleMenuProvider(
                        (id, inv, p) -> new TransformationBraceletMenu(id, inv, stack, hand == InteractionHand.MAIN_HAND ? inv.selected : -1),
                        Component.translatable("gui.epoch.bracelet_title")
                ));
                return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
            }
            
            TransformationData data = serverPlayer.getData(ModAttachments.TRANSFORMATION_DATA);
            // A missing attachment is treated as not transformed.
            boolean isCurrentlyTransformed = data != null && data.isTransformed();
            
            if (!isCurrentlyTransformed) {
                ItemStack chipStack = getInstalledChip(stack, level.registryAccess());
                // A stored stack that is not a chip item is handled the same as having no chip.
                if (chipStack.isEmpty() || !(chipStack.getItem() instanceof TransformationChipItem chipItem)) {
                    serverPlayer.displayClientMessage(
                            Component.translatable("message.epoch.no_chip_installed").withStyle(ChatFormatting.RED),
                            true
                    );
                    return InteractionResultHolder.fail(stack);
                }
                
                // 检查兼容性
                AbstractMech targetMech = MechRegistry.get(chipItem.getChipId());
                // An unregistered chip id skips this check; toggleTransformation later returns
                // without acting when the mech lookup is null.
                if (targetMech != null) {
                    CompatibilityResult compat = checkCompatibility(stack, targetMech);
                    if (!compat.isCompatible()) {
                        serverPlayer.displayClientMessage(compat.errorMessage(), true);
                        serverPlayer.playNotifySound(SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 0.8f, 0.5f);
                        return InteractionResultHolder.fail(stack);
                    }
                }
                
                // 检查手环电量
                int maxCap = getMaxEnergy(stack);
                // Only checks that some energy remains; whether the mech's full cost is available
                // is checked in toggleTransformation.
                if (getEnergy(stack) <= 0) {
                    serverPlayer.displayClientMessage(
                            Component.literal("§c[手环系统] 能量耗尽 (0 / " + String.format("%,d", maxCap) + " FE)，无法激活形态！请先充能"),
                            true
                    );
                    return InteractionResultHolder.fail(stack);
                }
                
                // toggleTransformation looks up the bracelet again with the main hand first, so
                // when both hands hold chip-bearing bracelets, the main-hand one is the one
                // charged.
                toggleTransformation(serverPlayer, true);
            } else {
                // Untransforming needs no chip or energy check.
                toggleTransformation(serverPlayer, false);
            }
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    /**
     * 切换玩家变形状态，并执行开启/关闭
     */
    public static void toggleTransformation(ServerPlayer player, boolean activate) {
        // On the early returns below, nothing changes and no sync packet is sent.
        TransformationData data = player.getData(ModAttachments.TRANSFORMATION_DATA);
        if (data == null) return;

        if (activate) {
            // 动态检索记录在手环内的芯片
            ItemStack braceletStack = findInstalledBracelet(player);
            // Covers both the case where no bracelet is found and the case where the bracelet is
            // empty.
            if (braceletStack.isEmpty() || getEnergy(braceletStack) <= 0) {
                player.displayClientMessage(Component.literal("§c[手环系统] 能量不足，无法变身！请充能"), true);
                return;
            }
            
            ItemStack chipStack = getInstalledChip(braceletStack, player.level().registryAccess());
            if (chipStack.isEmpty() || !(chipStack.getItem() instanceof TransformationChipItem chipItem)) {
                player.displayClientMessage(
                        Component.translatable("message.epoch.no_chip_installed").withStyle(ChatFormatting.RED),
                        true
                );
                return;
            }
            
            AbstractMech mech = MechRegistry.get(chipItem.getChipId());
            if (mech == null) return;
            
            // 二次验证兼容性
            if (braceletStack.getItem() instanceof ITransformationBracelet bracelet) {
                CompatibilityResult compat = bracelet.checkCompatibility(braceletStack, mech);
                if (!compat.isCompatible()) {
                    player.displayClientMessage(compat.errorMessage(), true);
                    player.playNotifySound(SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 0.8f, 0.5f);
                    return;
                }
            }
            
            // 启动扣费逻辑
            int maxCap = getMaxEnergyCapacity(braceletStack);
            int cost = mech.getTransformationEnergyCost();
            // The full cost must be stored: a cost of 5,000 with 4,999 stored is refused and
            // nothing is deducted.
            if (getEnergy(braceletStack) >= cost) {
                extractEnergy(braceletStack, cost);
            } else {
                player.displayClientMessage(Component.literal("§c变身需要 " + cost + " FE"), true);
                return;
            }

            // 更新变身状态
            data.setTransformed(true);
            data.setChipType(chipItem.getChipId());
            data.setEnergy(getEnergy(braceletStack), maxCap);
            data.triggerAnimation(0, 0);
            
            // 执行引擎挂载与额外效果
            mech.onTransform(player, data);
            MechFunctions.start(player, data);
            
            // 播放变身音效
            var serverLevel = player.serverLevel();
            serverLevel.playSound(
                    null,
                    player.getX(), player.getY(), player.getZ(),
                    SoundEvents.ARMOR_EQUIP_NETHERITE,
                    SoundSource.PLAYERS,
                    1.2f,
                    0.9f
            );
            serverLevel.playSound(
                    null,
                    player.getX(), player.getY(), player.getZ(),
                    SoundEvents.BEACON_ACTIVATE,
                    SoundSource.PLAYERS,
                    1.0f,
                    1.4f
            );
            
            // 在玩家周围生成电火花粒子
            for (int i = 0; i < 30; i++) {
                double dx = (serverLevel.random.nextDouble() - 0.5) * 1.5;
                double dy = serverLevel.random.nextDouble() * 2.2;
                double dz = (serverLevel.random.nextDouble() - 0.5) * 1.5;
                serverLevel.sendParticles(
                        ParticleTypes.ELECTRIC_SPARK,
                        player.getX() + dx, player.getY() + dy, player.getZ() + dz,
                        1, 0, 0.05, 0, 0.1
                );
            }
            
            player.displayClientMessage(Component.translatable("message.epoch.transformed", mech.getDisplayName().getString())
                    .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), true);
        } else {
            // Unmount transformation
            AbstractMech mech = MechRegistry.get(data.getChipType());
            
            // 停止所有主动技能与机甲附加功能
            SkillExecutor.stopSkills(player, data);
            MechFunctions.stop(player, data);

            mech.onUntransform(player, data);

            // Only the flag is cleared; the stored chip type is kept.
            data.setTransformed(false);

            // 播放解除变身音效
            var serverLevel = player.serverLevel();
            serverLevel.playSound(
                    null,
                    player.getX(), player.getY(), player.getZ(),
                    SoundEvents.BEACON_DEACTIVATE,
                    SoundSource.PLAYERS,
                    0.9f,
                    1.2f
            );

            player.displayClientMessage(Component.translatable("message.epoch.untransformed")
                    .withStyle(ChatFormatting.GRAY), true);
        }

        // 同步变身状态给自身及追踪该玩家的客户端
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, SyncTransformationPayload.of(player, data));
    }

    /**
     * 找寻玩家手中或背包内第一个手环中已安装的芯片
     */
    private static ItemStack findInstalledChip(ServerPlayer player) {
        // Uses the same hand-then-inventory order as findInstalledBracelet, but ignores the
        // transformation state and returns the first non-empty installed chip of any item type.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (stack.getItem() instanceof TransformationBraceletItem) {
                ItemStack chip = getInstalledChip(stack, player.level().registryAccess());
                if (!chip.isEmpty()) return chip;
            }
        }
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (s.getItem() instanceof TransformationBraceletItem) {
                ItemStack chip = getInstalledChip(s, player.level().registryAccess());
                if (!chip.isEmpty()) return chip;
            }
        }
        return ItemStack.EMPTY;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        int cur = getEnergy(stack);
        int max = getMaxEnergyCapacity(stack);
        // Locale.ROOT with %,d always uses comma grouping, for example "1,000,000 / 1,000,000 FE".
        tooltipComponents.add(Component.literal(String.format(Locale.ROOT, "%,d / %,d FE", cur, max))
                .withStyle(cur > 0 ? ChatFormatting.AQUA : ChatFormatting.RED));
        
        // 诊断安装词条状态
        var registries = context.registries();
        // Parsing the chip needs registries; when the context has none, the chip line is left out.
        if (registries != null) {
            ItemStack chip = getInstalledChip(stack, registries);
            MutableComponent chipName = Component.translatable("tooltip.epoch.bracelet_no_chip");
            if (chip.getItem() instanceof TransformationChipItem tchip) {
                AbstractMech mech = tchip.getMech();
                // Uses the mech's display name, or the chip stack's hover name when the chip id
                // has no registered mech.
                chipName = Component.translatable("tooltip.epoch.bracelet_chip", (mech != null ? mech.getDisplayName() : chip.getHoverName()));
            }
            tooltipComponents.add(chipName.withStyle(ChatFormatting.GRAY));
        }
        
        // 专属协议提示
        if (isExclusive()) {
            // The uid argument can be null if the item is exclusive but was built without a uid.
            tooltipComponents.add(Component.translatable("tooltip.epoch.exclusive_protocol", getExclusiveUid())
                    .withStyle(ChatFormatting.DARK_AQUA));
        }
        
        // 用户键鼠交互快捷键指示
        tooltipComponents.add(Component.translatable("tooltip.epoch.bracelet_controls",
                    Component.keybind("key.use"),    // 显示“使用/交互键”（通常是鼠标右键）
                    Component.keybind("key.sneak"))  // 显示“潜行/蹲下键”（通常是 Shift）
            .withStyle(ChatFormatting.YELLOW));
        
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
}
