/*
 * During a tremor harvest, moves item entities and experience orbs that spawn at the harvested
 * block to the player. harvest installs a per-thread record around the drop action and restores
 * the previous one afterwards; moveDrop compares each joining entity against that record.
 */
package com.raltetra.valley.tremor;

import com.raltetra.item.HighFrequencyTremorItem;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

@EventBusSubscriber(modid = "the_long_travail")
public final class TremorDropCollection {
    private record Harvest(ServerLevel level, ServerPlayer player, BlockPos pos) {
    }
    
    private static final ThreadLocal<Harvest> ACTIVE = new ThreadLocal<>();
    
    public static void harvest(
        Level level,
        Player player,
        BlockPos pos,
        ItemStack tool,
        Runnable action
    ) {
        // Saved so a nested harvest restores the outer record when it ends.
        var previous = ACTIVE.get();
        // Client levels, creative players and other tools get null, which also hides any outer
        // record while the action runs.
        var current = level instanceof ServerLevel server
            && player instanceof ServerPlayer actor
            && !actor.isCreative()
            && tool.getItem() instanceof HighFrequencyTremorItem
            ? new Harvest(server, actor, pos.immutable()) : null;

        if (current == null) ACTIVE.remove();
        else ACTIVE.set(current);
        try {
            action.run();
        } finally {
            if (previous == null) ACTIVE.remove();
            else ACTIVE.set(previous);
        }
    }
    
    // Moves drops and experience spawned at the harvested block onto the player.
    @SubscribeEvent
    public static void moveDrop(EntityJoinLevelEvent event) {
        var harvest = ACTIVE.get();
        // Because && binds tighter than ||, the middle test rejects an entity that is neither an
        // item nor an orb. The entity's block position must equal the harvested position exactly.
        if (harvest == null || event.getLevel() != harvest.level()
            || !(event.getEntity() instanceof ItemEntity)
                && !(event.getEntity() instanceof ExperienceOrb)
            || !event.getEntity().blockPosition().equals(harvest.pos())) return;

        var player = harvest.player();
        // A drop stays where it spawned if the player is dead or has left the harvest level.
        if (player.isAlive() && player.serverLevel() == harvest.level()) {
            event.getEntity().setPos(player.getX(), player.getY(), player.getZ());
        }
    }
    
    private TremorDropCollection() {
    }
}
