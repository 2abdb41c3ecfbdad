// Stand-in for the Curios API's ICurio: only what this mod calls.
package top.theillusivec4.curios.api.type.capability;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;

/** The curio behaviour of one stack; CuriosApi.getCurio gives one for each ICurioItem stack. */
public interface ICurio {
    ItemStack getStack();

    default void curioTick(SlotContext slotContext) {}

    default void onEquip(SlotContext slotContext, ItemStack prevStack) {}

    default void onUnequip(SlotContext slotContext, ItemStack newStack) {}

    default boolean canEquip(SlotContext slotContext) { return true; }

    default boolean canUnequip(SlotContext slotContext) { return true; }

    default Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(SlotContext slotContext, ResourceLocation id) {
        return LinkedHashMultimap.create();
    }
}
