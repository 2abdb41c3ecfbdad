// Stand-in for Curios' curios inventory: the ICuriosItemHandler the stand-in gives each LivingEntity.
package top.theillusivec4.curios.common.capability;

import com.google.common.collect.Multimap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotAttribute;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.common.inventory.CurioStacksHandler;
import top.theillusivec4.curios.common.inventory.DynamicStackHandler;

public class CurioItemHandler implements ICuriosItemHandler {
    /** Weak, so the inventory kept for an entity in CuriosApi's weak map does not keep the entity alive. */
    private final WeakReference<LivingEntity> wearer;
    private final Map<String, CurioStacksHandler> curios = new LinkedHashMap<>();

    public CurioItemHandler(LivingEntity wearer, Map<String, Integer> slots) {
        this.wearer = new WeakReference<>(wearer);
        slots.forEach((identifier, size) -> curios.put(identifier, new CurioStacksHandler(this, identifier, size)));
    }

    @Override public Map<String, ICurioStacksHandler> getCurios() { return Collections.unmodifiableMap(curios); }
    @Override public Optional<ICurioStacksHandler> getStacksHandler(String identifier) { return Optional.ofNullable(curios.get(identifier)); }
    @Override public LivingEntity getWearer() { return wearer.get(); }

    @Override public Optional<SlotResult> findFirstCurio(Item item) { return findFirstCurio(stack -> stack.is(item)); }
    @Override public Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter) { return findCurios(filter).stream().findFirst(); }
    @Override public List<SlotResult> findCurios(Item item) { return findCurios(stack -> stack.is(item)); }

    @Override public List<SlotResult> findCurios(Predicate<ItemStack> filter) {
        List<SlotResult> found = new ArrayList<>();
        for (CurioStacksHandler handler : curios.values()) for (boolean cosmetic : new boolean[] { false, true }) {
            DynamicStackHandler stacks = cosmetic ? handler.getCosmeticStacks() : handler.getStacks();
            for (int i = 0; i < stacks.getSlots(); i++) {
                ItemStack stack = stacks.getStackInSlot(i);
                if (!stack.isEmpty() && filter.test(stack)) found.add(new SlotResult(handler.context(i, cosmetic), stack));
            }
        }
        return found;
    }

    @Override public void addTransientSlotModifiers(Multimap<String, AttributeModifier> modifiers) {
        modifiers.forEach((identifier, modifier) -> getStacksHandler(identifier).ifPresent(handler -> handler.addTransientModifier(modifier)));
    }

    @Override public void removeSlotModifiers(Multimap<String, AttributeModifier> modifiers) {
        modifiers.forEach((identifier, modifier) -> getStacksHandler(identifier).ifPresent(handler -> handler.removeModifier(modifier.id())));
    }

    /**
     * Stand-in host: the change check Curios runs each tick. Each non-cosmetic slot whose stack no longer
     * matches its previous stack gets its attribute modifiers swapped and, when the item itself changed,
     * the old item's onUnequip and the new item's onEquip; then the previous stack is updated.
     */
    public void update() {
        if (getWearer() == null) return;
        for (CurioStacksHandler handler : List.copyOf(curios.values())) {
            DynamicStackHandler stacks = handler.getStacks();
            for (int i = 0; i < stacks.getSlots(); i++) {
                ItemStack now = stacks.getStackInSlot(i), before = stacks.getPreviousStackInSlot(i);
                if (ItemStack.matches(now, before)) continue;
                SlotContext context = handler.context(i, false);
                boolean swapped = now.getItem() != before.getItem();
                stacks.setPreviousStackInSlot(i, now.copy());
                applyModifiers(context, before, false);
                if (swapped) CuriosApi.getCurio(before).ifPresent(curio -> curio.onUnequip(context, now));
                applyModifiers(context, now, true);
                if (swapped) CuriosApi.getCurio(now).ifPresent(curio -> curio.onEquip(context, before));
            }
        }
    }

    /** Stand-in host: the change check, then curioTick for each stack in a non-cosmetic slot. */
    public void tick() {
        update();
        for (CurioStacksHandler handler : List.copyOf(curios.values())) {
            DynamicStackHandler stacks = handler.getStacks();
            for (int i = 0; i < stacks.getSlots(); i++) {
                ItemStack stack = stacks.getStackInSlot(i);
                if (stack.isEmpty()) continue;
                SlotContext context = handler.context(i, false);
                CuriosApi.getCurio(stack).ifPresent(curio -> curio.curioTick(context));
            }
        }
    }

    /**
     * Stand-in host: a slot cut by a resize. What was equipped there is unequipped; the stack goes to a
     * player's inventory, and is lost for other wearers (the stand-in has no item entities to drop).
     */
    public void lost(SlotContext context, ItemStack stack, ItemStack previous) {
        if (!context.cosmetic() && !previous.isEmpty()) {
            applyModifiers(context, previous, false);
            CuriosApi.getCurio(previous).ifPresent(curio -> curio.onUnequip(context, ItemStack.EMPTY));
        }
        if (!stack.isEmpty() && context.entity() instanceof Player player) player.getInventory().add(stack);
    }

    /** SlotAttribute modifiers resize slot types; the others go on the wearer's attributes it has. */
    private void applyModifiers(SlotContext context, ItemStack stack, boolean add) {
        if (stack.isEmpty()) return;
        ResourceLocation id = CuriosApi.getSlotId(context);
        CuriosApi.getAttributeModifiers(context, id, stack).forEach((attribute, modifier) -> {
            if (attribute.value() instanceof SlotAttribute slot) {
                CurioStacksHandler handler = curios.get(slot.getIdentifier());
                if (handler == null) return;
                if (add) handler.addTransientModifier(modifier);
                else handler.removeModifier(modifier.id());
            } else {
                AttributeInstance instance = context.entity().getAttribute(attribute);
                if (instance == null) return;
                instance.removeModifier(modifier.id());
                if (add) instance.addTransientModifier(modifier);
            }
        });
    }
}
