/*
 * Static handlers for client-side registration events that connect registered menus, block
 * entities, entities and items to their screens, renderers, model layers, reload listeners and key
 * mappings. Each handler reads registered types through get() when its event fires and passes the
 * event a factory or instance.
 */
package com.dralaro.client;

import com.dralaro.client.gui.BlackHoleControllerScreen;
import com.dralaro.client.gui.ChipWorkstationScreen;
import com.dralaro.client.gui.EarlyPowerScreen;
import com.dralaro.client.gui.EnergyCubeScreen;
import com.dralaro.client.gui.InputTerminalScreen;
import com.dralaro.client.gui.SpaceBagScreen;
import com.dralaro.client.gui.SuperForcefieldScreen;
import com.dralaro.client.gui.TransformationBraceletScreen;
import com.dralaro.client.gui.WaterwheelGeneratorScreen;
import com.dralaro.client.model.SpaceMarineModel;
import com.dralaro.client.model.SuperForcefieldMeshModel;
import com.dralaro.client.renderer.BlackHoleControllerRenderer;
import com.dralaro.client.renderer.EnderBeamRenderer;
import com.dralaro.client.renderer.EnderTailShardRenderer;
import com.dralaro.client.renderer.EnergyCubeRenderer;
import com.dralaro.client.renderer.HydroGeneratorRenderer;
import com.dralaro.client.renderer.SpaceMarineMissileRenderer;
import com.dralaro.client.renderer.SuperForcefieldItemRenderer;
import com.dralaro.client.renderer.SuperForcefieldRenderer;
import com.dralaro.client.renderer.WaterwheelShaftRenderer;
import com.dralaro.registry.ModBlockEntities;
import com.dralaro.registry.ModEntities;
import com.dralaro.registry.ModItems;
import com.dralaro.registry.ModMenus;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

public class ClientSetup {

    /**
     * Each factory builds a screen from the opened menu, the player inventory and the title.
     */
    public static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenus.WATERWHEEL_GENERATOR_MENU.get(),
                (menu, inventory, title) -> new WaterwheelGeneratorScreen(menu, inventory, title));
        event.register(ModMenus.SPACE_BAG_MENU.get(),
                (menu, inventory, title) -> new SpaceBagScreen(menu, inventory, title));
        // The hydro generator and charging station menus both open EarlyPowerScreen, so a change
        // to that screen affects both machines.
        event.register(ModMenus.HYDRO_GENERATOR_MENU.get(),
                (menu, inventory, title) -> new EarlyPowerScreen(menu, inventory, title));
        event.register(ModMenus.CHARGING_STATION_MENU.get(),
                (menu, inventory, title) -> new EarlyPowerScreen(menu, inventory, title));
        event.register(ModMenus.BLACK_HOLE_CONTROLLER_MENU.get(),
                (menu, inventory, title) -> new BlackHoleControllerScreen(menu, inventory, title));
        event.register(ModMenus.INPUT_TERMINAL_MENU.get(),
                (menu, inventory, title) -> new InputTerminalScreen(menu, inventory, title));
        event.register(ModMenus.ENERGY_CUBE_MENU.get(),
                (menu, inventory, title) -> new EnergyCubeScreen(menu, inventory, title));
        event.register(ModMenus.SUPER_FORCEFIELD_MENU.get(),
                (menu, inventory, title) -> new SuperForcefieldScreen(menu, inventory, title));
        event.register(ModMenus.CHIP_WORKSTATION_MENU.get(),
                (menu, inventory, title) -> new ChipWorkstationScreen(menu, inventory, title));
        event.register(ModMenus.TRANSFORMATION_BRACELET_MENU.get(),
                (menu, inventory, title) -> new TransformationBraceletScreen(menu, inventory, title));
    }

    /**
     * Block entity renderers and entity renderers are registered through separate methods; each
     * constructor reference is called with the renderer context the event provides.
     */
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(
                ModBlockEntities.WATERWHEEL_SHAFT.get(),
                WaterwheelShaftRenderer::new
        );
        event.registerEntityRenderer(
                ModEntities.ENDER_BEAM.get(),
                EnderBeamRenderer::new
        );
        event.registerBlockEntityRenderer(
                ModBlockEntities.HYDRO_GENERATOR.get(),
                HydroGeneratorRenderer::new
        );
        event.registerBlockEntityRenderer(
                ModBlockEntities.BLACK_HOLE_CONTROLLER.get(),
                BlackHoleControllerRenderer::new
        );
        event.registerBlockEntityRenderer(
                ModBlockEntities.ENERGY_CUBE_CONTROLLER.get(),
                EnergyCubeRenderer::new
        );
        event.registerBlockEntityRenderer(
                ModBlockEntities.SUPER_FORCEFIELD_GENERATOR.get(),
                SuperForcefieldRenderer::new
        );
        event.registerEntityRenderer(
                ModEntities.SPACE_MARINE_MISSILE.get(),
                SpaceMarineMissileRenderer::new
        );
        event.registerEntityRenderer(
                ModEntities.ENDER_TAIL_SHARD.get(),
                EnderTailShardRenderer::new);
    }

    /**
     * Registers the geometry factory under LAYER_LOCATION so that renderers baking that location
     * can find the Space Marine model.
     */
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(SpaceMarineModel.LAYER_LOCATION, SpaceMarineModel::createBodyLayer);
    }

    public static void registerReloadListeners(RegisterClientReloadListenersEvent event) {
        // The cast chooses ResourceManagerReloadListener as the target interface, so the method
        // reference runs on every client resource reload.
        event.registerReloadListener((ResourceManagerReloadListener) SuperForcefieldMeshModel::reload);
    }

    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        // Key mappings are defined and registered in ModKeyMappings.
        ModKeyMappings.register(event);
    }

    public static void registerClientExtensions(RegisterClientExtensionsEvent event) {
        // Gives the epoch gun a two-handed crossbow hold when it is held in the main hand.
        event.registerItem(new IClientItemExtensions() {
            @Override
            public HumanoidModel.ArmPose getArmPose(LivingEntity entityLiving, InteractionHand hand, ItemStack itemStack) {
                if (hand == InteractionHand.MAIN_HAND) {
                    return HumanoidModel.ArmPose.CROSSBOW_HOLD;
                }
                // Returning null adds no override for the off hand, leaving that pose to the
                // normal handling.
                return null;
            }
        }, ModItems.EPOCH_GUN.get());
        event.registerItem(new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Item rendering for the forcefield generator goes through one shared renderer
                // instance.
                return SuperForcefieldItemRenderer.getInstance();
            }
        }, ModItems.SUPER_FORCEFIELD_GENERATOR.get());
    }
}
