// Stand-in for Minecraft's MenuType: how to build a registered kind of menu.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor, FeatureFlagSet flags) { this.constructor = constructor; }

    public T create(int id, Inventory inventory) { return constructor.create(id, inventory); }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int id, Inventory inventory);
    }

    // Used by the Underworld part.
    public static final MenuType<AnvilMenu> ANVIL = net.minecraft.core.Registry.register(net.minecraft.core.registries.BuiltInRegistries.MENU,
            net.minecraft.resources.ResourceLocation.withDefaultNamespace("anvil"), new MenuType<>(AnvilMenu::new, net.minecraft.world.flag.FeatureFlags.VANILLA_SET));

    // Used by the Far Reach part (the Tower of Babel).
    /** A merchant menu is built by its trader (MerchantMenu), never from the type. */
    public static final MenuType<MerchantMenu> MERCHANT = net.minecraft.core.Registry.register(net.minecraft.core.registries.BuiltInRegistries.MENU,
            net.minecraft.resources.ResourceLocation.withDefaultNamespace("merchant"), new MenuType<>(null, FeatureFlagSet.ALL));
}
