// Stand-in for NeoForge's CommonHooks: the damage hooks the host's living entities call.
package net.neoforged.neoforge.common;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public final class CommonHooks {
    /** True when a listener cancelled the hit. */
    public static boolean onEntityIncomingDamage(LivingEntity entity, DamageContainer container) {
        return NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(entity, container)).isCanceled();
    }

    /** The damage left after LivingDamageEvent.Pre's listeners. */
    public static float onLivingDamagePre(LivingEntity entity, DamageContainer container) {
        return NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(entity, container)).getNewDamage();
    }

    public static void onLivingDamagePost(LivingEntity entity, DamageContainer container) {
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(entity, container));
    }

    /** True when a LivingDeathEvent listener cancelled the death. */
    public static boolean onLivingDeath(LivingEntity entity, net.minecraft.world.damagesource.DamageSource source) {
        return NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingDeathEvent(entity, source)).isCanceled();
    }

    private CommonHooks() {}

    // Used by the Deep Valley part (the tremor's block breaking).
    /** Posts the break event, already cancelled for a player the game mode keeps from breaking blocks. */
    public static net.neoforged.neoforge.event.level.BlockEvent.BreakEvent fireBlockBreak(net.minecraft.world.level.Level level, net.minecraft.world.level.GameType gameType,
            net.minecraft.server.level.ServerPlayer player, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        var event = new net.neoforged.neoforge.event.level.BlockEvent.BreakEvent(level, pos, state, player);
        event.setCanceled(player.blockActionRestricted(level, pos, gameType));
        NeoForge.EVENT_BUS.post(event);
        return event;
    }

    // Used by the archaeology loot protection (global loot modifiers).
    /** NeoForge's pass over the global loot modifiers, in order, on a table's rolled loot; the context learns the table's id first. */
    public static it.unimi.dsi.fastutil.objects.ObjectArrayList<net.minecraft.world.item.ItemStack> modifyLoot(net.minecraft.resources.ResourceLocation lootTableId,
            it.unimi.dsi.fastutil.objects.ObjectArrayList<net.minecraft.world.item.ItemStack> generatedLoot, net.minecraft.world.level.storage.loot.LootContext context) {
        context.setQueriedLootTableId(lootTableId);
        for (var modifier : net.neoforged.neoforge.common.loot.LootModifierManager.current().getAllLootMods()) generatedLoot = modifier.apply(generatedLoot, context);
        return generatedLoot;
    }
}
