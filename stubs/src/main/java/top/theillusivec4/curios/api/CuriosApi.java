// Stand-in for the Curios API's CuriosApi: only what this mod calls, plus a few host-side members.
package top.theillusivec4.curios.api;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.common.capability.CurioInventory;
import top.theillusivec4.curios.common.capability.CurioItemHandler;

public final class CuriosApi {
    public static final String MODID = "curios";

    /**
     * Host side: the slot types every wearer gets, in slot order, with their base sizes: Curios'
     * own presets, then each loaded mod's data/<mod id>/curios/slots/<id>.json ({"size": n}).
     */
    public static final Map<String, Integer> SLOTS;
    static {
        Map<String, Integer> slots = new LinkedHashMap<>();
        for (String id : List.of("head", "back", "body", "bracelet", "hands", "ring", "belt", "charm", "feet")) slots.put(id, 1);
        slots.put("curio", 3);
        slots.putAll(DataSlots.load());
        SLOTS = Collections.unmodifiableMap(slots);
    }

    /** Weak keys: an entity's inventory goes when the entity does. */
    private static final Map<LivingEntity, CurioItemHandler> INVENTORIES = Collections.synchronizedMap(new WeakHashMap<>());

    /** Every living entity has one in the stand-in; made on first use. */
    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        return entity == null ? Optional.empty() : Optional.of(inventory(entity));
    }

    /** The curio behaviour of a stack whose item is an ICurioItem; empty for any other stack. */
    public static Optional<ICurio> getCurio(ItemStack stack) {
        return stack.getItem() instanceof ICurioItem item ? Optional.of(new ItemCurio(item, stack)) : Optional.empty();
    }

    /** The modifiers a stack gives in a slot: its curio's, or none. */
    public static Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(SlotContext slotContext, ResourceLocation id, ItemStack stack) {
        Multimap<Holder<Attribute>, AttributeModifier> modifiers = LinkedHashMultimap.create();
        getCurio(stack).ifPresent(curio -> modifiers.putAll(curio.getAttributeModifiers(slotContext, id)));
        return modifiers;
    }

    /** The id of one slot, for the modifiers a stack in it gives: curios:identifier/index. */
    public static ResourceLocation getSlotId(SlotContext slotContext) {
        return ResourceLocation.fromNamespaceAndPath(MODID, slotContext.identifier() + "/" + slotContext.index());
    }

    // Host side (not in Curios): what the stand-in launcher calls.

    /** The first empty non-cosmetic slot of that type; empty if the type is unknown or full. */
    public static Optional<SlotContext> freeSlot(LivingEntity entity, String identifier) {
        Optional<ICurioStacksHandler> handler = inventory(entity).getStacksHandler(identifier);
        if (handler.isEmpty()) return Optional.empty();
        for (int i = 0; i < handler.get().getSlots(); i++)
            if (handler.get().getStacks().getStackInSlot(i).isEmpty())
                return Optional.of(new SlotContext(identifier, entity, i, false, handler.get().getRenders().get(i)));
        return Optional.empty();
    }

    /**
     * Puts the stack itself into the first free slot of that type and runs the change check at once
     * (onEquip, modifiers). As Curios asks on every equip: CurioCanEquipEvent decides, and its DEFAULT leaves it to the curio's
     * canEquip (a stack that is no curio may go in). False if the type is unknown or full, or the rule refuses.
     */
    public static boolean equip(LivingEntity entity, String identifier, ItemStack stack) {
        Optional<SlotContext> slot = freeSlot(entity, identifier);
        if (slot.isEmpty() || stack.isEmpty()) return false;
        var result = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new top.theillusivec4.curios.api.event.CurioCanEquipEvent(stack, slot.get())).getEquipResult();
        if (result == net.neoforged.neoforge.common.util.TriState.FALSE
                || result.isDefault() && !getCurio(stack).map(curio -> curio.canEquip(slot.get())).orElse(true)) return false;
        inventory(entity).getStacksHandler(identifier).get().getStacks().setStackInSlot(slot.get().index(), stack);
        inventory(entity).update();
        return true;
    }

    /**
     * Takes the stack out of that slot (index 0 and on) as Curios' slot does, through the handler's extractItem,
     * and runs the change check at once (onUnequip, modifiers). Empty if the type, the index or the slot is empty.
     */
    public static ItemStack unequip(LivingEntity entity, String identifier, int index) {
        var stacks = inventory(entity).getStacksHandler(identifier).map(ICurioStacksHandler::getStacks).orElse(null);
        if (stacks == null || index < 0 || index >= stacks.getSlots()) return ItemStack.EMPTY;
        ItemStack taken = stacks.extractItem(index, stacks.getStackInSlot(index).getCount(), false);
        inventory(entity).update();
        return taken;
    }

    /** Every non-empty stack in the entity's curio slots, cosmetic ones included, in slot order. */
    public static List<SlotResult> equipped(LivingEntity entity) {
        return inventory(entity).findCurios(stack -> true);
    }

    /** One tick: equip/unequip hooks for changed slots, then curioTick for each worn stack. */
    public static void tick(LivingEntity entity) {
        inventory(entity).tick();
    }

    /**
     * The wearer's curios saved and read back into a new inventory (Curios' CurioInventory), as when a
     * player's data is saved and loaded again; the equip hooks run at the next change check.
     */
    public static void reload(LivingEntity entity) {
        CurioInventory saved = new CurioInventory(CurioInventory.save(inventory(entity)));
        CurioItemHandler handler = new CurioItemHandler(entity, SLOTS);
        INVENTORIES.put(entity, handler);
        saved.init(handler);
    }

    private static CurioItemHandler inventory(LivingEntity entity) {
        return INVENTORIES.computeIfAbsent(entity, wearer -> new CurioItemHandler(wearer, SLOTS));
    }

    /** An ICurioItem's hooks bound to one stack. */
    private record ItemCurio(ICurioItem item, ItemStack stack) implements ICurio {
        @Override public ItemStack getStack() { return stack; }
        @Override public void curioTick(SlotContext slotContext) { item.curioTick(slotContext, stack); }
        @Override public void onEquip(SlotContext slotContext, ItemStack prevStack) { item.onEquip(slotContext, prevStack, stack); }
        @Override public void onUnequip(SlotContext slotContext, ItemStack newStack) { item.onUnequip(slotContext, newStack, stack); }
        @Override public boolean canEquip(SlotContext slotContext) { return item.canEquip(slotContext, stack); }
        @Override public boolean canUnequip(SlotContext slotContext) { return item.canUnequip(slotContext, stack); }
        @Override public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(SlotContext slotContext, ResourceLocation id) {
            return item.getAttributeModifiers(slotContext, id, stack);
        }
    }

    private CuriosApi() {}
}
