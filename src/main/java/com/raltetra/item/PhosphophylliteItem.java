/*
 * Defines a single-stack rare curio accessory whose name is styled by AspectTheme.DEEP_VALLEY.
 * Equipping needs a non-cosmetic "curio" slot and a player wearer who passes the diary and
 * uniqueness checks; server-side unequips call Phosphophyllite.tick on the wearer.
 */
package com.raltetra.item;

import com.raltetra.AspectTheme;
import com.raltetra.equipment.AccessoryEquipRules;
import com.raltetra.valley.DeepValleyItemText;
import com.raltetra.valley.Phosphophyllite;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * <p>
 * Curio accessory; its long-form tooltip comes from {@link DeepValleyItemText}.
 * </p>
 */
public final class PhosphophylliteItem extends Item
    implements ICurioItem, ItemDescription {

  public PhosphophylliteItem() {
    super(new Properties().stacksTo(1).rarity(Rarity.RARE));
  }

  @Override public Component getName(ItemStack stack) {
    return AspectTheme.DEEP_VALLEY.name(super.getName(stack));
  }

  @Override public boolean canEquip(SlotContext c, ItemStack stack) {
    // Cosmetic slots, other slot identifiers and non-player wearers are rejected before the player
    // checks run.
    if (c.cosmetic() || !c.identifier().equals("curio") || !(c.entity() instanceof Player p)) return false;
    return AccessoryEquipRules.hasDiary(p) && AccessoryEquipRules.unique(c, this);
  }
  @Override public boolean canEquipFromUse(SlotContext c, ItemStack stack) { return true; }

  @Override
  public void onUnequip(SlotContext c, ItemStack newStack, ItemStack stack) {
    // Skipped on the client, so the tick runs only server-side.
    if (!c.entity().level().isClientSide) Phosphophyllite.tick(c.entity());
  }

  @Override public void appendHoverText(ItemStack s, TooltipContext context,
      List<Component> out, TooltipFlag f) {
    // Hover text gets only the summary; long-form lines come from appendDetails.
    ItemSummary.append(s, out);
  }

  @Override public void appendDetails(ItemStack s, Level l,
      List<Component> out, TooltipFlag f) {
    // Details are fetched by the fixed key "phosphophyllite" and appended in the order returned.
    out.addAll(DeepValleyItemText.details("phosphophyllite"));
  }
}
