/*
 * Builds the item registry as one DeferredRegister under the "epoch" namespace, and each public
 * holder field adds one entry to it. Each entry is a supplier that the game runs only after
 * register has attached the register to the mod event bus, not when this class loads. Most entries
 * are plain items made by material, or block items tied to ModBlocks holders. A few build custom
 * item classes or take their values from other registries: the space marine chips read
 * MechRegistry and the armour reads ModArmorMaterials. The holders can be stored and passed around
 * early, but they resolve only after registration.
 */
package com.dralaro.registry;

import com.dralaro.item.EpochGunItem;
import com.dralaro.item.HighSpeedLogisticsPipeItem;
import com.dralaro.item.IndustrialAlloyTier;
import com.dralaro.item.SpaceBagItem;
import com.dralaro.item.TransformationBraceletItem;
import com.dralaro.item.TransformationChipItem;
import com.dralaro.item.WaterWheelItem;
import com.dralaro.transformation.TransformationAttributes;
import com.dralaro.transformation.mech.MechRegistry;
import com.dralaro.transformation.mech.SpaceMarineMech;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Materials, block items, chips, armour and tools of the mod.
 */
public class ModItems {
    /**
     * Every holder below goes into this one register, and "epoch" becomes the namespace of each
     * id, so "mechanical_scrap" resolves as epoch:mechanical_scrap.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("epoch");

    /**
     * Registers a plain Item with default properties under the given path, for the entries below
     * that need no custom class or properties.
     */
    private static DeferredItem<Item> material(String id) {
        return ITEMS.registerSimpleItem(id);
    }

    public static final DeferredItem<Item> MECHANICAL_SCRAP = material("mechanical_scrap");
    public static final DeferredItem<Item> SERVO_MOTOR = material("servo_motor");
    public static final DeferredItem<Item> MEDICAL_GEL = material("medical_gel");
    public static final DeferredItem<Item> THERMAL_CELL = material("thermal_cell");
    public static final DeferredItem<Item> CRYO_CELL = material("cryo_cell");
    /**
     * Uses the overload that takes properties so this entry gets rare rarity, which changes its
     * name colour. The entries built by material keep the default common rarity.
     */
    public static final DeferredItem<Item> ELITE_PROCESSOR = ITEMS.registerSimpleItem("elite_processor",
            new Item.Properties().rarity(Rarity.RARE));

    public static final DeferredItem<Item> ALLOY_BLEND = material("alloy_blend");
    public static final DeferredItem<Item> INDUSTRIAL_ALLOY = material("industrial_alloy");
    public static final DeferredItem<Item> CONDUCTIVE_COIL = material("conductive_coil");
    public static final DeferredItem<Item> CONTROL_CIRCUIT = material("control_circuit");
    public static final DeferredItem<Item> REINFORCED_PLATE = material("reinforced_plate");
    public static final DeferredItem<Item> ADVANCED_PROCESSOR = material("advanced_processor");
    public static final DeferredItem<Item> POWER_CORE = material("power_core");
    public static final DeferredItem<Item> FIELD_EMITTER = material("field_emitter");
    public static final DeferredItem<Item> PHASE_CORE = material("phase_core");

    /**
     * Block items take the ModBlocks holder itself rather than its value, so the block is looked
     * up only when the item is created. Blocks register before items, so that lookup finds the
     * block.
     */
    public static final DeferredItem<BlockItem> BLACK_HOLE_FRAME = ITEMS.registerSimpleBlockItem("black_hole_frame", ModBlocks.BLACK_HOLE_FRAME);
    public static final DeferredItem<BlockItem> BLACK_HOLE_CONTROLLER = ITEMS.registerSimpleBlockItem("black_hole_controller", ModBlocks.BLACK_HOLE_CONTROLLER);
    public static final DeferredItem<BlockItem> INPUT_TERMINAL = ITEMS.registerSimpleBlockItem("input_terminal", ModBlocks.INPUT_TERMINAL);
    public static final DeferredItem<BlockItem> OUTPUT_TERMINAL = ITEMS.registerSimpleBlockItem("output_terminal", ModBlocks.OUTPUT_TERMINAL);
    public static final DeferredItem<BlockItem> TEST_10K_BLOCK = ITEMS.registerSimpleBlockItem("test_10k_block", ModBlocks.TEST_10K_BLOCK);

    public static final DeferredItem<BlockItem> ENERGY_CUBE_FRAME =
            ITEMS.registerSimpleBlockItem("energy_cube_frame", ModBlocks.ENERGY_CUBE_FRAME);
    public static final DeferredItem<BlockItem> ENERGY_CUBE_CONTROLLER =
            ITEMS.registerSimpleBlockItem("energy_cube_controller", ModBlocks.ENERGY_CUBE_CONTROLLER);
    public static final DeferredItem<BlockItem> ENERGY_CUBE_INPUT_PORT =
            ITEMS.registerSimpleBlockItem("energy_cube_energy_input_port", ModBlocks.ENERGY_CUBE_INPUT_PORT);
    public static final DeferredItem<BlockItem> ENERGY_CUBE_OUTPUT_PORT =
            ITEMS.registerSimpleBlockItem("energy_cube_energy_output_port", ModBlocks.ENERGY_CUBE_OUTPUT_PORT);

    public static final DeferredItem<BlockItem> WIRELESS_ENERGY_TRANSMITTER =
            ITEMS.registerSimpleBlockItem("wireless_energy_transmitter", ModBlocks.WIRELESS_ENERGY_TRANSMITTER);
    public static final DeferredItem<BlockItem> SUPER_FORCEFIELD_GENERATOR =
            ITEMS.registerSimpleBlockItem("super_forcefield_generator", ModBlocks.SUPER_FORCEFIELD_GENERATOR);

    public static final DeferredItem<BlockItem> LOGISTICS_PIPE = ITEMS.registerSimpleBlockItem("logistics_pipe", ModBlocks.LOGISTICS_PIPE);
    /**
     * A custom item subclass is needed here, so the block is fetched with get() inside the
     * supplier. The same call made at class load would fail, because the block would not be
     * registered yet.
     */
    public static final DeferredItem<BlockItem> HIGH_SPEED_LOGISTICS_PIPE = ITEMS.register("high_speed_logistics_pipe",
            () -> new HighSpeedLogisticsPipeItem(ModBlocks.HIGH_SPEED_LOGISTICS_PIPE.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> LOGISTICS_INPUT_PORT = ITEMS.registerSimpleBlockItem("logistics_input_port", ModBlocks.LOGISTICS_INPUT_PORT);
    public static final DeferredItem<BlockItem> LOGISTICS_OUTPUT_PORT = ITEMS.registerSimpleBlockItem("logistics_output_port", ModBlocks.LOGISTICS_OUTPUT_PORT);

    public static final DeferredItem<BlockItem> ENERGY_PIPE = ITEMS.registerSimpleBlockItem("energy_pipe", ModBlocks.ENERGY_PIPE);

    public static final DeferredItem<BlockItem> PHASE_QUARRY = ITEMS.registerSimpleBlockItem("phase_quarry", ModBlocks.PHASE_QUARRY);
    public static final DeferredItem<EpochGunItem> EPOCH_GUN = ITEMS.register("epoch_gun", EpochGunItem::new);

    public static final DeferredItem<BlockItem> CHIP_WORKSTATION = ITEMS.registerSimpleBlockItem("chip_workstation", ModBlocks.CHIP_WORKSTATION);
    public static final DeferredItem<BlockItem> CHIP_WORKSTATION_INTERFACE = ITEMS.registerSimpleBlockItem("chip_workstation_interface", ModBlocks.CHIP_WORKSTATION_INTERFACE);
    public static final DeferredItem<TransformationBraceletItem> TRANSFORMATION_BRACELET = ITEMS.register("transformation_bracelet", TransformationBraceletItem::new);

    public static final DeferredItem<Item> BLANK_CHIP = ITEMS.register("blank_chip", () -> new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    /**
     * The second tier is built with explicit arguments rather than the constructor reference used
     * for TRANSFORMATION_BRACELET. TransformationBraceletItem defines what each argument means.
     */
    public static final DeferredItem<TransformationBraceletItem> TRANSFORMATION_BRACELET_T2 =
            ITEMS.register("transformation_bracelet_t2", () -> new TransformationBraceletItem(2, 2_000_000, false, null));

    /**
     * The numbers after the id and name follow the order spaceMarineChip uses: armour 20.0,
     * toughness 4.0, health 20.0, knockback resistance 0.20 and attack 9.0. They are written in
     * here rather than read from a mech.
     */
    public static final DeferredItem<TransformationChipItem> ENDER_DRAGON_GIRL_CHIP = ITEMS.register("ender_dragon_girl_chip",
            () -> new TransformationChipItem("ender_dragon_girl", "末影龙娘", 20.0, 4.0, 20.0, 0.20, 9.0));
    // T1/T2 从 MechRegistry 读取数值。
    public static final DeferredItem<TransformationChipItem> SPACE_MARINE_CHIP = ITEMS.register("space_marine_chip",
            () -> spaceMarineChip(MechRegistry.SPACE_MARINE, "星际战士T1"));
    /**
     * Shares spaceMarineChip with the T1 chip, so the two differ only in the mech and name passed.
     * The mech's bonuses are read when the supplier runs, not when this class loads.
     */
    public static final DeferredItem<TransformationChipItem> SPACE_MARINE_T2_CHIP = ITEMS.register("space_marine_t2_chip",
            () -> spaceMarineChip(MechRegistry.SPACE_MARINE_T2, "星际战士T2"));

    /**
     * Copies the mech's bonus record into the chip constructor in the same positional order as the
     * literal chip above. The chip id is only the path of the mech's id, so an id namespace:foo
     * passes foo.
     */
    private static TransformationChipItem spaceMarineChip(SpaceMarineMech mech, String name) {
        TransformationAttributes.Bonuses bonuses = mech.getBonuses();
        return new TransformationChipItem(mech.getId().getPath(), name, bonuses.armor(), bonuses.toughness(),
                bonuses.health(), bonuses.knockbackResistance(), bonuses.attack());
    }
    public static final DeferredItem<BlockItem> HYDRO_GENERATOR = ITEMS.registerSimpleBlockItem("hydro_generator", ModBlocks.HYDRO_GENERATOR);
    public static final DeferredItem<BlockItem> CHARGING_STATION = ITEMS.registerSimpleBlockItem("charging_station", ModBlocks.CHARGING_STATION);
    public static final DeferredItem<BlockItem> WATERWHEEL_GENERATOR = ITEMS.registerSimpleBlockItem("waterwheel_generator", ModBlocks.WATERWHEEL_GENERATOR);
    public static final DeferredItem<BlockItem> WATERWHEEL_SHAFT = ITEMS.registerSimpleBlockItem("waterwheel_shaft", ModBlocks.WATERWHEEL_SHAFT);
    public static final DeferredItem<WaterWheelItem> WATER_WHEEL = ITEMS.register("water_wheel", () -> new WaterWheelItem(new Item.Properties()));

    /**
     * Typed as DeferredHolder rather than DeferredItem. register returns a DeferredItem, which is
     * a DeferredHolder, so this assignment only widens the type and hides item helpers such as
     * toStack.
     */
    public static final DeferredHolder<Item, SpaceBagItem> SPACE_BAG = ITEMS.register("space_bag", SpaceBagItem::new);

    public static final DeferredHolder<Item, ArmorItem> INDUSTRIAL_ALLOY_HELMET = armour("helmet", ArmorItem.Type.HELMET);
    public static final DeferredHolder<Item, ArmorItem> INDUSTRIAL_ALLOY_CHESTPLATE = armour("chestplate", ArmorItem.Type.CHESTPLATE);
    public static final DeferredHolder<Item, ArmorItem> INDUSTRIAL_ALLOY_LEGGINGS = armour("leggings", ArmorItem.Type.LEGGINGS);
    public static final DeferredHolder<Item, ArmorItem> INDUSTRIAL_ALLOY_BOOTS = armour("boots", ArmorItem.Type.BOOTS);

    /**
     * Forms the id by prefixing the piece name with industrial_alloy_ and makes every piece fire
     * resistant. Durability is the vanilla per-slot base times 74, so a helmet gets 11 × 74 = 814
     * and a chestplate 16 × 74 = 1184.
     */
    private static DeferredHolder<Item, ArmorItem> armour(String name, ArmorItem.Type type) {
        return ITEMS.register("industrial_alloy_" + name, () -> new ArmorItem(ModArmorMaterials.INDUSTRIAL_ALLOY, type, new Item.Properties().durability(type.getDurability(74)).fireResistant()));
    }

    /**
     * The tool suppliers below read this field when they run, not a copy taken earlier. It is
     * assigned during class initialisation, before registration calls any supplier.
     */
    private static final IndustrialAlloyTier ALLOY_TIER = IndustrialAlloyTier.INSTANCE;
    /**
     * createAttributes adds the tier's attack damage bonus to the given damage and adds the speed
     * to the player's base of 4.0. So the sword's -2.4 gives 1.6 attacks per second, and the hoe's
     * 0.0 leaves it at 4.0.
     */
    public static final DeferredHolder<Item, SwordItem> INDUSTRIAL_ALLOY_SWORD = ITEMS.register("industrial_alloy_sword", () -> new SwordItem(ALLOY_TIER, new Item.Properties().fireResistant().attributes(SwordItem.createAttributes(ALLOY_TIER, 3, -2.4f))));
    public static final DeferredHolder<Item, PickaxeItem> INDUSTRIAL_ALLOY_PICKAXE = ITEMS.register("industrial_alloy_pickaxe", () -> new PickaxeItem(ALLOY_TIER, new Item.Properties().fireResistant().attributes(PickaxeItem.createAttributes(ALLOY_TIER, 1.0f, -2.8f))));
    public static final DeferredHolder<Item, AxeItem> INDUSTRIAL_ALLOY_AXE = ITEMS.register("industrial_alloy_axe", () -> new AxeItem(ALLOY_TIER, new Item.Properties().fireResistant().attributes(AxeItem.createAttributes(ALLOY_TIER, 5.0f, -3.0f))));
    public static final DeferredHolder<Item, ShovelItem> INDUSTRIAL_ALLOY_SHOVEL = ITEMS.register("industrial_alloy_shovel", () -> new ShovelItem(ALLOY_TIER, new Item.Properties().fireResistant().attributes(ShovelItem.createAttributes(ALLOY_TIER, 1.5f, -3.0f))));
    public static final DeferredHolder<Item, HoeItem> INDUSTRIAL_ALLOY_HOE = ITEMS.register("industrial_alloy_hoe", () -> new HoeItem(ALLOY_TIER, new Item.Properties().fireResistant().attributes(HoeItem.createAttributes(ALLOY_TIER, -4.0f, 0.0f))));

    /**
     * Must be called with the mod event bus during mod construction. Until it has been called and
     * registration has run, get() on any holder in this class fails.
     */
    public static void register(IEventBus bus) { ITEMS.register(bus); }
}
