// Stand-in for the Curios API's ICurioStacksHandler: only what this mod calls.
package top.theillusivec4.curios.api.type.inventory;

import java.util.Map;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/** One slot type of a wearer: its stacks, cosmetic stacks, render flags and the modifiers that size it. */
public interface ICurioStacksHandler {
    String getIdentifier();

    IDynamicStackHandler getStacks();

    IDynamicStackHandler getCosmeticStacks();

    NonNullList<Boolean> getRenders();

    /** The current slot count: the type's base size with the modifiers applied, never below 0. */
    int getSlots();

    /** Every modifier on this slot type, by id. */
    Map<ResourceLocation, AttributeModifier> getModifiers();

    /** Adds a modifier (replacing one with the same id) and resizes; stacks that still fit stay. */
    void addTransientModifier(AttributeModifier modifier);

    /** As addTransientModifier; Curios also saves permanent ones, the stand-in saves nothing. */
    void addPermanentModifier(AttributeModifier modifier);

    void removeModifier(ResourceLocation id);
}
