/*
 * Using shears on a living frog cancels the normal interaction on both sides, provided the pastry
 * item is registered. Shears are recognised by the tag or by `ShearsItem`. On the server the frog
 * takes 1 generic damage, and only if that damage lands do the shears lose one durability and the
 * player receive a moon toad pastry through `ItemDelivery`.
 */
package com.raltetra.flourishing;

import com.raltetra.common.ItemDelivery;
import com.raltetra.registry.ModRegistry;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.frog.Frog;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShearsItem;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "the_long_travail")
public final class MoonToadHarvest {
    @SubscribeEvent
    public static void interact(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof Frog frog) || !frog.isAlive())
            return;
        var stack = event.getItemStack();
        if ((!stack.is(Tags.Items.TOOLS_SHEAR) && !(stack.getItem() instanceof ShearsItem))
                || !ModRegistry.MOON_TOAD_PASTRY.isBound())
            return;

        // The event is canceled before the side check so client and server agree. `sidedSuccess`
        // gives `SUCCESS` on the client and `CONSUME` on the server.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.sidedSuccess(event.getLevel().isClientSide));
        if (event.getLevel().isClientSide)
            return;
        var player = event.getEntity();
        // If `hurt` returns false, no pastry is given and the shears are not worn.
        if (frog.hurt(frog.damageSources().generic(), 1.0F)) {
            stack.hurtAndBreak(1, player, LivingEntity.getSlotForHand(event.getHand()));
            ItemDelivery.give(player, new ItemStack(ModRegistry.MOON_TOAD_PASTRY.get()));
        }
    }

    private MoonToadHarvest() {
    }
}
