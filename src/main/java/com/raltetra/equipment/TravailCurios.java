package com.raltetra.equipment;

import com.raltetra.registry.ModRegistry;

import java.util.Optional;
import java.util.function.IntConsumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

/** The diary in its travel_diary slot, and the extra generic curio slots an item grants. */
public final class TravailCurios {
    /** The worn diary's slot; only the travel_diary slot counts, and cosmetic copies never do. */
    public static Optional<SlotResult> find(ServerPlayer player) {
        return find((Player) player);
    }

    private static Optional<SlotResult> find(Player player) {
        if (!ModRegistry.LONG_TRAVAIL.isBound()) return Optional.empty();
        return CurioLookup.findFunctional(player, ModRegistry.LONG_TRAVAIL.get(),
                result -> result.slotContext().identifier().equals("travel_diary"));
    }

    /** The worn diary, or EMPTY. */
    public static ItemStack stack(Player player) {
        return find(player).map(SlotResult::stack).orElse(ItemStack.EMPTY);
    }

    public static void syncExtraSlots(ServerPlayer player, int count, ResourceLocation id) {
        syncExtraSlots(player, count, id, removed -> {});
    }

    /**
     * Makes the modifier id add exactly count generic curio slots. Before slots are taken away,
     * evacuate is told how many, so the wearer can move their contents out first.
     */
    public static void syncExtraSlots(LivingEntity entity, int count, ResourceLocation id, IntConsumer evacuate) {
        CuriosApi.getCuriosInventory(entity).flatMap(inventory -> inventory.getStacksHandler("curio")).ifPresent(slots -> {
            AttributeModifier current = slots.getModifiers().get(id);
            int granted = current == null ? 0 : (int) current.amount();
            if (granted == count) return;
            if (count < granted) evacuate.accept(granted - count);
            slots.removeModifier(id);
            if (count > 0) slots.addPermanentModifier(new AttributeModifier(id, count, AttributeModifier.Operation.ADD_VALUE));
        });
    }

    private TravailCurios() {
    }
}
