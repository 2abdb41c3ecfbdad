// Stand-in for Apotheosis' AnvilMenuMixin: the anvil's 40-level cap lifted, as the mod's own mixin lifts it.
package dev.shadowsoffire.apotheosis.mixin;

import net.minecraft.world.inventory.AnvilMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(AnvilMenu.class)
public class AnvilMenuMixin {
    @ModifyConstant(method = "createResult", constant = @Constant(intValue = 40))
    private int apoth_removeLevelCap(int old) {
        return Integer.MAX_VALUE;
    }
}
