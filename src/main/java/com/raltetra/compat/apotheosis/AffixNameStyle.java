/*
 * Recolours the display name of an item stack that carries affixes so its text takes the colour of
 * the stack's loot rarity. An explicit name-colour selection on the stack is checked first.
 * Without one, only names whose original insertion marks them as a diary name or an aspect name
 * are restyled, and the new insertion records which of the two it was.
 */
package com.raltetra.compat.apotheosis;

import com.raltetra.AspectTheme;
import com.raltetra.item.NameColoring;

import dev.shadowsoffire.apotheosis.affix.AffixHelper;
import dev.shadowsoffire.apotheosis.loot.LootRarity;
import dev.shadowsoffire.placebo.reload.DynamicHolder;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.item.ItemStack;

public final class AffixNameStyle {
    /**
     * Insertion tags written onto restyled text, so later code can tell a restyled diary name from
     * a restyled aspect name.
     */
    public static final String DIARY = "the_long_travail:apotheosis:name";
    public static final String ASPECT = "the_long_travail:apotheosis:aspect";

    public static Component decorate(ItemStack stack, Component name) {
        if (!AffixHelper.hasAffixes(stack)) return name;

        // A non-negative selection takes over. Only the CLEAR selection with a bound rarity goes to
        // clearAffix; any other selection returns the name as is.
        int selected = NameColoring.selection(stack);
        if (selected >= 0) {
            DynamicHolder<LootRarity> quality = AffixHelper.getRarity(stack);
            return selected == NameColoring.CLEAR && quality.isBound()
                ? NameColoring.clearAffix(name, quality.get().color().getValue())
                : name;
        }

        // The insertion on the item's own name, not on the name passed in, decides whether this
        // stack qualifies.
        String original = stack.getItem().getName(stack).getStyle().getInsertion();
        boolean diary = "the_long_travail:name".equals(original);
        if (!diary && AspectTheme.fromMarker(original) == null) return name;

        DynamicHolder<LootRarity> rarity = AffixHelper.getRarity(stack);
        if (!rarity.isBound()) return name;

        TextColor color = rarity.get().color();
        String marker = diary ? DIARY : ASPECT;
        MutableComponent result = Component.empty();
        // Each segment keeps its existing style, with only colour and insertion replaced, so bold
        // or italic parts survive.
        name.visit((style, text) -> {
            result.append(Component.literal(text).setStyle(style.withColor(color).withInsertion(marker)));
            return Optional.empty();
        }, Style.EMPTY);
        return result;
    }

    private AffixNameStyle() {}
}
