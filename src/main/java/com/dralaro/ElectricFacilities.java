/*
 * Serves as the mod's entry point: the loader builds this class once and passes in the mod's own
 * event bus and its container. The constructor first registers a server config spec, then hands
 * the mod bus to each registry class. Next it subscribes capability and network payload setup on
 * the mod bus, and the forcefield handler's gameplay listeners on the global NeoForge bus. Screen,
 * renderer, layer, key and reload setup is subscribed only when running on the client. MODID and
 * LOGGER are static and can be reached from anywhere in the mod.
 */
package com.dralaro;

import com.dralaro.handler.SuperForcefieldHandler;
import com.dralaro.registry.ModArmorMaterials;
import com.dralaro.registry.ModAttachments;
import com.dralaro.registry.ModBlockEntities;
import com.dralaro.registry.ModBlocks;
import com.dralaro.registry.ModCapabilities;
import com.dralaro.registry.ModCreativeTabs;
import com.dralaro.registry.ModEntities;
import com.dralaro.registry.ModItems;
import com.dralaro.registry.ModMenus;
import com.dralaro.registry.ModMobEffects;
import com.dralaro.registry.ModRecipes;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

/**
 * 纪元：科技 (Epoch: Tech) 核心主类
 */
@Mod(ElectricFacilities.MODID)
public class ElectricFacilities {

    // 定义模组的全局唯一 ID
    public static final String MODID = "epoch";

    // 全局日志输出
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Nothing subscribed here runs inside the constructor; each listener runs later, when its bus
     * fires the matching event. A SERVER-type config is loaded per world when a server starts, so
     * values from ForcefieldSettings.SPEC cannot be read yet at this point. Mod-bus listeners
     * receive one-time setup events. NeoForge.EVENT_BUS listeners fire throughout play, on every
     * matching explosion, spawn, block change, teleport or tick. The pre-tick listener is added at
     * LOWEST priority so it runs after every other pre-tick listener has changed the entity. The
     * post-tick listener keeps the default priority.
     */
    public ElectricFacilities(IEventBus modEventBus, ModContainer container) {
        
        // ==========================================
        // 1. 核心配置文件注册
        // ==========================================
        container.registerConfig(net.neoforged.fml.config.ModConfig.Type.SERVER, com.dralaro.registry.ForcefieldSettings.SPEC);

        // This is logged before any registry is attached, so an exception from a later register
        // call shows up after this line in the log.
        LOGGER.info("正在初始化纪元：科技 (epoch) Mod...");

        // ==========================================
        // 2. 将各游戏注册表挂载到 MOD 事件总线
        // ==========================================
        
        // 注册方块
        ModBlocks.register(modEventBus);
        
        // 注册装甲材质
        ModArmorMaterials.register(modEventBus);
        
        // 注册物品
        ModItems.register(modEventBus);
        
        // 注册方块实体
        ModBlockEntities.register(modEventBus);
        
        // 注册创造模式物品栏
        ModCreativeTabs.register(modEventBus);
        
        // 注册 GUI 菜单
        ModMenus.register(modEventBus);
        
        // 注册生物实体
        ModEntities.register(modEventBus);
        
        // 注册实体动态数据附件
        ModAttachments.register(modEventBus);
        
        // 注册自定义药水效果
        ModMobEffects.register(modEventBus);
        
        // 注册自定义配方序列化器
        ModRecipes.register(modEventBus);

        // ==========================================
        // 3. 挂载关键事件监听器
        // ==========================================
        
        // 注册能力 (Capabilities)
        modEventBus.addListener(ModCapabilities::registerCapabilities);
        // 注册网络通讯包处理器
        modEventBus.addListener(com.dralaro.network.ModNetworking::registerPayloadHandlers);
        
        // 监听服务器停止事件
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(SuperForcefieldHandler::onServerStopped);

        // 监听爆炸拦截事件
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(SuperForcefieldHandler::onExplosionDetonate);
        // 监听实体生成/加入世界拦截事件
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(SuperForcefieldHandler::onEntityJoinLevel);
        // 监听实体传送事件
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(SuperForcefieldHandler::onEntityTeleport);
        // 监听实体(如末影龙)破坏方块拦截事件
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(SuperForcefieldHandler::onLivingDestroyBlock);
        // 监听玩家破坏方块拦截事件
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(SuperForcefieldHandler::onBlockBreak);
        // 监听实体放置方块拦截事件
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(SuperForcefieldHandler::onEntityPlace);
        // 监听自然刷怪与召唤生成拦截事件
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(SuperForcefieldHandler::onFinalizeSpawn);
        // 监听邻近方块更新拦截事件
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(SuperForcefieldHandler::onNeighborNotify);
        // 监听玩家操作方块交互拦截事件
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(SuperForcefieldHandler::onRightClickBlock);

        // 监听液体放置方块拦截
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(SuperForcefieldHandler::onFluidPlaceBlock);
        // 监听液体源生成拦截
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(SuperForcefieldHandler::onCreateFluidSource);
        
        // 监听实体预 Tick 缓存以便还原位置 (LOWEST确保最后执行抓取快照)
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(net.neoforged.bus.api.EventPriority.LOWEST, SuperForcefieldHandler::onEntityTickPre);
        // 监听实体 Tick 获取需恢复的位置并应用
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(SuperForcefieldHandler::onEntityTickPost);
        // 监听 AI 更改目标拦截
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(SuperForcefieldHandler::onLivingChangeTarget);
        // 监听药水效果施加拦截
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(SuperForcefieldHandler::onMobEffectApplicable);

        // ==========================================
        // 4. 客户端图形注册（Screen、HUD 与 Renderer）
        // ==========================================
        // 仅在客户端注册
        if (net.neoforged.fml.loading.FMLEnvironment.dist == net.neoforged.api.distmarker.Dist.CLIENT) {
            // The dist check stops these ClientSetup method references from being evaluated on a
            // dedicated server, which does not have the client classes that they use.
            modEventBus.addListener(com.dralaro.client.ClientSetup::registerScreens);
            modEventBus.addListener(com.dralaro.client.ClientSetup::registerRenderers);
            modEventBus.addListener(com.dralaro.client.ClientSetup::registerLayerDefinitions);
            modEventBus.addListener(com.dralaro.client.ClientSetup::registerKeyMappings);
            modEventBus.addListener(com.dralaro.client.ClientSetup::registerClientExtensions);
            modEventBus.addListener(com.dralaro.client.ClientSetup::registerReloadListeners);
        }

        // Reaching this line only means every listener was subscribed without an exception; it
        // does not show that the later registration events succeed.
        LOGGER.info("纪元：科技 (epoch) 基础组件注册完成！");
    }
}
