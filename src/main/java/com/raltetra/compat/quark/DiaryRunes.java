package com.raltetra.compat.quark;

import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

import org.violetmoon.quark.base.Quark;
import org.violetmoon.quark.content.tools.base.RuneColor;
import org.violetmoon.quark.content.tools.module.ColorRunesModule;

/**
 * Whether the diary item shows an enchantment foil.
 *
 * <p>Kept in its own class so Quark types only load once Quark is known present:
 * {@code Quark.ZETA} and {@code ColorRunesModule} do not exist without it.
 */
public final class DiaryRunes {

    public static boolean foil(ItemStack stack) {
        // && short-circuits, so Access and the Quark classes it references load only after Quark
        // is known to be present.
        return ModList.get().isLoaded("quark") && Access.foil(stack);
    }

    private static final class Access {

        static boolean foil(ItemStack stack) {
            if (!Quark.ZETA.modules.isEnabled(ColorRunesModule.class)) {
                return false;
            }

            RuneColor color = ColorRunesModule.getAppliedStackColor(stack);
            // A null color or BLANK means no visible rune is applied, so the item gets no foil.
            return color != null && color != RuneColor.BLANK;
        }
    }

    private DiaryRunes() {}
}
