package com.raltetra.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Two-tier item tooltips: a short summary plus long-form detail.
 */
public interface ItemDescription {

  /** Translation key of the catalog marker line. */
  String CATALOG = "tooltip.the_long_travail.catalog_marker";

  /** Translation key of the summary marker line. */
  String SUMMARY = "tooltip.the_long_travail.summary_marker";

  /** Appends the item's long-form tooltip detail. */
  void appendDetails(ItemStack stack, Level level,
      List<Component> styledLines, TooltipFlag flag);

  /**
   * Appends the shared summary marker line.
   */
  static void summary(List<Component> tooltip) {
    // Every item that calls this shows the same marker line, so the summary tier looks identical
    // across items. The long-form detail is added separately through appendDetails.
    tooltip.add(Component.translatable(SUMMARY));
  }
}
