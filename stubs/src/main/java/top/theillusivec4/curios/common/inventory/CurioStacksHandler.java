// Stand-in for Curios' CurioStacksHandler: the ICurioStacksHandler the stand-in gives each slot type.
package top.theillusivec4.curios.common.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.common.capability.CurioItemHandler;

/**
 * Keeps one slot type's stacks, cosmetic stacks and render flags, sized from the base size and its
 * attribute modifiers. Each modifier change recomputes the size; slots past a smaller size are
 * recorded before both handlers shrink, then passed to the owner's lost method afterwards.
 */
public class CurioStacksHandler implements ICurioStacksHandler {
    private final CurioItemHandler owner;
    private final String identifier;
    private final int baseSize;
    private final DynamicStackHandler stacks;
    private final DynamicStackHandler cosmeticStacks;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private NonNullList<Boolean> renders;

    public CurioStacksHandler(CurioItemHandler owner, String identifier, int baseSize) {
        this.owner = owner;
        this.identifier = identifier;
        this.baseSize = baseSize;
        stacks = new DynamicStackHandler(baseSize, index -> context(index, false));
        cosmeticStacks = new DynamicStackHandler(baseSize, index -> context(index, true));
        renders = NonNullList.withSize(baseSize, true);
    }

    /** The slot context of one index of this type, for the current wearer. */
    public SlotContext context(int index, boolean cosmetic) {
        return new SlotContext(identifier, owner.getWearer(), index, cosmetic, index < renders.size() && renders.get(index));
    }

    @Override public String getIdentifier() { return identifier; }
    @Override public DynamicStackHandler getStacks() { return stacks; }
    @Override public DynamicStackHandler getCosmeticStacks() { return cosmeticStacks; }
    @Override public NonNullList<Boolean> getRenders() { return renders; }
    @Override public int getSlots() { return stacks.getSlots(); }
    @Override public Map<ResourceLocation, AttributeModifier> getModifiers() { return Collections.unmodifiableMap(modifiers); }

    @Override public void addTransientModifier(AttributeModifier modifier) {
        modifiers.put(modifier.id(), modifier);
        resize();
    }

    /**
     * Permanent modifiers are stored exactly like transient ones here, unlike Curios, which keeps
     * them in a separate set that it saves.
     */
    @Override public void addPermanentModifier(AttributeModifier modifier) { addTransientModifier(modifier); }

    @Override public void removeModifier(ResourceLocation id) {
        if (modifiers.remove(id) != null) resize();
    }

    /** Base size with the modifiers applied as attribute modifiers are, truncated, never below 0. */
    private int size() {
        double add = 0, multiplyBase = 0, multiplyTotal = 1;
        for (AttributeModifier modifier : modifiers.values()) switch (modifier.operation()) {
            case ADD_VALUE -> add += modifier.amount();
            case ADD_MULTIPLIED_BASE -> multiplyBase += modifier.amount();
            case ADD_MULTIPLIED_TOTAL -> multiplyTotal *= 1 + modifier.amount();
        }
        return Math.max(0, (int) ((baseSize + add) * (1 + multiplyBase) * multiplyTotal));
    }

    private record Cut(SlotContext context, ItemStack stack, ItemStack previous) {}

    /** Stacks that still fit stay; cut slots are handed to the wearer's inventory after the resize. */
    private void resize() {
        int size = size(), old = stacks.getSlots();
        if (size == old) return;
        List<Cut> cut = new ArrayList<>();
        for (int i = size; i < old; i++) {
            cut.add(new Cut(context(i, false), stacks.getStackInSlot(i), stacks.getPreviousStackInSlot(i)));
            cut.add(new Cut(context(i, true), cosmeticStacks.getStackInSlot(i), ItemStack.EMPTY));
        }
        stacks.resize(size);
        cosmeticStacks.resize(size);
        NonNullList<Boolean> flags = NonNullList.withSize(size, true);
        for (int i = 0; i < Math.min(size, old); i++) flags.set(i, renders.get(i));
        renders = flags;
        for (Cut entry : cut) owner.lost(entry.context(), entry.stack(), entry.previous());
    }
}
