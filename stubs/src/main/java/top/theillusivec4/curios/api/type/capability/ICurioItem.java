// Stand-in for the Curios API's ICurioItem: only what this mod calls.
package top.theillusivec4.curios.api.type.capability;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;

/** Implemented by an Item to be a curio; each hook gets the stack it is called for. */
public interface ICurioItem {
    /** Each tick, for a stack in a non-cosmetic slot. */
    default void curioTick(SlotContext slotContext, ItemStack stack) {}

    /** When this stack's item enters a non-cosmetic slot that held another item (or nothing). */
    default void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {}

    /** When this stack's item leaves a non-cosmetic slot for another item (or nothing). */
    default void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {}

    default boolean canEquip(SlotContext slotContext, ItemStack stack) { return true; }

    default boolean canUnequip(SlotContext slotContext, ItemStack stack) { return true; }

    /** Whether using the item equips it into a free valid slot (Curios' right-click equip). */
    default boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) { return false; }

    default boolean canRightClickEquip(ItemStack stack) { return false; }

    /** The "slot" lines of the item's tooltip. */
    default List<Component> getSlotsTooltip(List<Component> tooltips, ItemStack stack) { return tooltips; }

    /** Applied to the wearer while the stack is in a non-cosmetic slot; SlotAttribute keys resize slot types. */
    default Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(SlotContext slotContext, ResourceLocation id, ItemStack stack) {
        return LinkedHashMultimap.create();
    }
}
