/*
 * Registers the menu types under the "epoch" namespace. Each is built through
 * IMenuTypeExtension.create, so its client-side factory also receives the extra buffer the server
 * writes when it opens the menu. The holders resolve only after register has attached MENUS to the
 * mod event bus and registration has run.
 */
package com.dralaro.registry;

import com.dralaro.gui.BlackHoleControllerMenu;
import com.dralaro.gui.ChipWorkstationMenu;
import com.dralaro.gui.EarlyPowerMenu;
import com.dralaro.gui.EnergyCubeMenu;
import com.dralaro.gui.InputTerminalMenu;
import com.dralaro.gui.SpaceBagMenu;
import com.dralaro.gui.SuperForcefieldMenu;
import com.dralaro.gui.TransformationBraceletMenu;
import com.dralaro.gui.WaterwheelGeneratorMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds one DeferredHolder per menu. Each constructor or factory passed to create must fit the
 * three-argument form that takes the window id, the player inventory and the network buffer, or
 * create will not accept it.
 */
public class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "epoch");

    public static final DeferredHolder<MenuType<?>, MenuType<BlackHoleControllerMenu>> BLACK_HOLE_CONTROLLER_MENU =
            MENUS.register("black_hole_controller_menu", () -> IMenuTypeExtension.create(BlackHoleControllerMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<InputTerminalMenu>> INPUT_TERMINAL_MENU =
            MENUS.register("input_terminal_menu", () -> IMenuTypeExtension.create(InputTerminalMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<EnergyCubeMenu>> ENERGY_CUBE_MENU =
            MENUS.register("energy_cube_menu", () -> IMenuTypeExtension.create(EnergyCubeMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<SuperForcefieldMenu>> SUPER_FORCEFIELD_MENU =
            MENUS.register("super_forcefield_menu", () -> IMenuTypeExtension.create(SuperForcefieldMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<ChipWorkstationMenu>> CHIP_WORKSTATION_MENU =
            MENUS.register("chip_workstation_menu", () -> IMenuTypeExtension.create(ChipWorkstationMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<TransformationBraceletMenu>> TRANSFORMATION_BRACELET_MENU =
            MENUS.register("transformation_bracelet_menu", () -> IMenuTypeExtension.create(TransformationBraceletMenu::new));
    /**
     * Hydro and charging share EarlyPowerMenu through two static factories. The two menus differ
     * only in their registered MenuType and in which factory builds them.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<EarlyPowerMenu>> HYDRO_GENERATOR_MENU =
            MENUS.register("hydro_generator_menu", () -> IMenuTypeExtension.create(EarlyPowerMenu::hydro));
    public static final DeferredHolder<MenuType<?>, MenuType<EarlyPowerMenu>> CHARGING_STATION_MENU =
            MENUS.register("charging_station_menu", () -> IMenuTypeExtension.create(EarlyPowerMenu::charging));
    public static final DeferredHolder<MenuType<?>, MenuType<SpaceBagMenu>> SPACE_BAG_MENU =
            MENUS.register("space_bag_menu", () -> IMenuTypeExtension.create(SpaceBagMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<WaterwheelGeneratorMenu>> WATERWHEEL_GENERATOR_MENU =
            MENUS.register("waterwheel_generator_menu", () -> IMenuTypeExtension.create(WaterwheelGeneratorMenu::new));

    /**
     * Must be called with the mod event bus; without it none of these menu types is registered,
     * and get() on a holder fails.
     */
    public static void register(IEventBus bus) { MENUS.register(bus); }
}
