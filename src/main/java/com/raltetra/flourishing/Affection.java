package com.raltetra.flourishing;

import com.raltetra.equipment.CurioLookup;
import com.raltetra.registry.ModRegistry;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;

import top.theillusivec4.curios.api.SlotResult;

/** The player side of the flourishing accessories: who caused a hit, and what a player wears. */
public final class Affection {
    // Follows projectile owners until a player is found; the set guards against owner cycles.
    public static ServerPlayer attacker(Entity source) {
        // Identity set so the cycle check compares instances, not equality.
        Set<Entity> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        while (source != null && seen.add(source)) {
            if (source instanceof ServerPlayer player) return player;
            // Only projectile owners are followed; any other entity ends the search.
            if (!(source instanceof Projectile projectile)) return null;
            source = projectile.getOwner();
        }
        return null;
    }

    /**
     * The worn A Corner of Spring when crown is true, otherwise the worn Affection; EMPTY when the
     * item is not worn in a functional slot or not registered. Dead or removed players wear nothing.
     */
    public static ItemStack equipped(ServerPlayer player, boolean crown) {
        DeferredHolder<Item, Item> item = crown ? ModRegistry.SPRING_CORNER : ModRegistry.AFFECTION;
        if (!item.isBound() || !player.isAlive() || player.isRemoved()) return ItemStack.EMPTY;
        return CurioLookup.findFunctional(player, item.get()).map(SlotResult::stack).orElse(ItemStack.EMPTY);
    }

    /**
     * Whether the viewer may use this Affection. Nothing in the tree records an owner on the
     * stack (only the bound companion), so no viewer is refused.
     */
    public static boolean ownerAllowed(ItemStack stack, net.minecraft.world.entity.player.Player viewer) {
        return true;
    }

    private Affection() {
    }
}
