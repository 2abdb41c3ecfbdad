// Stand-in for the Curios API's ICuriosItemHandler: only what this mod calls.
package top.theillusivec4.curios.api.type.capability;

import com.google.common.collect.Multimap;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/** A wearer's whole curios inventory. */
public interface ICuriosItemHandler {
    /** Slot types by identifier, in slot order. */
    Map<String, ICurioStacksHandler> getCurios();

    Optional<ICurioStacksHandler> getStacksHandler(String identifier);

    LivingEntity getWearer();

    /** Searches each slot type's stacks, then its cosmetic stacks; empty stacks never match. */
    Optional<SlotResult> findFirstCurio(Item item);

    Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter);

    List<SlotResult> findCurios(Item item);

    List<SlotResult> findCurios(Predicate<ItemStack> filter);

    /** Slot-size modifiers keyed by slot identifier, added to the named slot types. */
    void addTransientSlotModifiers(Multimap<String, AttributeModifier> modifiers);

    /** Removes slot-size modifiers by slot identifier and modifier id. */
    void removeSlotModifiers(Multimap<String, AttributeModifier> modifiers);
}
