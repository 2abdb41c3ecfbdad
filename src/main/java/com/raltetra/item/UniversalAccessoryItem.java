/*
 * A Curios marker interface whose default override replaces the slot tooltip with one line: a gold
 * slot label followed by this mod's yellow universal slot name.
 */
package com.raltetra.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.type.capability.ICurioItem;

/** 通用饰品标记：提示中的槽位一栏显示为"通用"槽位。*/
public interface UniversalAccessoryItem extends ICurioItem {

    @Override
    default List<Component> getSlotsTooltip(List<Component> tips, ItemStack stack) {
        // The incoming tips list is ignored, and a new unmodifiable list is returned in its place.
        return List.of(Component.translatable("curios.tooltip.slot").append(" ").withStyle(ChatFormatting.GOLD)
                .append(Component.translatable("tooltip.the_long_travail.universal_slot.name")
                        .withStyle(ChatFormatting.YELLOW)));
    }
}
