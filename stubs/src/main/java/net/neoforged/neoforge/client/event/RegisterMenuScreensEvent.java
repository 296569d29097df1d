// Stand-in for NeoForge 21.1 (net.neoforged): only the members this mod calls.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterMenuScreensEvent extends Event implements IModBusEvent {
    private final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> registered = new LinkedHashMap<>();

    /**
     * U needs only to extend Screen here, while NeoForge also requires MenuAccess<M>.
     */
    public <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> menuType,
            MenuScreens.ScreenConstructor<M, U> screenConstructor) {
        registered.put(menuType, screenConstructor);
        MenuScreens.register(menuType, screenConstructor);
    }

    // Stand-in: the screen factories registered, by menu type.
    public Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> registered() {
        return registered;
    }
}
