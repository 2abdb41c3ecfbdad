/*
 * Lets a player return either to their last death location or to their respawn point, switching
 * modes by sneak-using the item, which flips a ReturnToSpawn flag in the stack's custom data. A
 * normal use starts a hold whose length comes from configuration. When the hold completes, the
 * server works out the destination, teleports the player and checks that they arrived. Only on a
 * confirmed arrival does it use up one item (outside creative) and grant the configured revival
 * effect. Every failed outcome leaves the stack untouched and reports the reason on the action
 * bar.
 */
package com.raltetra.item;

import com.raltetra.AspectTheme;
import com.raltetra.common.ItemCustomData;
import com.raltetra.config.ThemeItemConfig;
import com.raltetra.registry.ModRegistry;
import com.raltetra.runtime.effects.EffectInsertion;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Return-home utility item with death and spawn modes. */
public final class LastAffairsItem extends Item {

    public LastAffairsItem() {
        super(new Properties());
    }

    /** Returns whether the item is targeting respawn instead of the last death location. */
    public static boolean spawn(ItemStack stack) {
        // A stack with no custom data counts as death mode, so fresh items start there.
        return stack.has(DataComponents.CUSTOM_DATA)
                && ItemCustomData.read(stack).getBoolean("ReturnToSpawn");
    }

    /** Creates an action-bar message for one travel outcome. */
    public static Component message(String key) {
        return Component.translatable("message.the_long_travail.last_affairs." + key);
    }

    @Override
    public Component getName(ItemStack stack) {
        return AspectTheme.DEEP_VALLEY.name(super.getName(stack));
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // The client reads the display value and the server reads the live value; both go through
        // the same conversion to ticks.
        var holdSeconds = entity.level().isClientSide()
                ? ThemeItemConfig.display("last_affairs.holdSeconds")
                : ThemeItemConfig.get("last_affairs.holdSeconds");
        // Seconds become ticks at 20 per second, so 2.5 gives 50; zero or negative settings are
        // clamped to one tick.
        return Math.max(1, (int) Math.round(holdSeconds * 20.0));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player,
                                                  InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.isShiftKeyDown()) {
            if (!level.isClientSide()) {
                ItemCustomData.update(stack,
                        tag -> tag.putBoolean("ReturnToSpawn", !spawn(stack)));
                player.displayClientMessage(message(spawn(stack) ? "spawn" : "death"), true);
            }
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
        }
        // Starts the hold; finishUsingItem runs once the duration from getUseDuration has elapsed.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (!(entity instanceof ServerPlayer player)) return stack;
        GlobalPos destination;
        if (spawn(stack)) {
            var spawnPos = player.getRespawnPosition();
            // With no personal respawn point, the destination falls back to the overworld's shared
            // spawn.
            destination = spawnPos == null
                    ? GlobalPos.of(Level.OVERWORLD,
                            player.server.overworld().getSharedSpawnPos())
                    : GlobalPos.of(player.getRespawnDimension(), standUp(player, spawnPos));
        } else {
            destination = player.getLastDeathLocation().orElse(null);
            if (destination == null) {
                    player.displayClientMessage(message("no_death"), true);
                    return stack;
            }
        }

        // The destination's dimension may not be loaded on this server, in which case nothing
        // happens beyond the message.
        ServerLevel target = player.server.getLevel(destination.dimension());
        if (target == null) {
            player.displayClientMessage(message("dimension"), true);
            return stack;
        }
        BlockPos pos = destination.pos();
        // Adding 0.5 to X and Z centres the player on the block, keeping the current facing.
        player.teleportTo(target, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                player.getYRot(), player.getXRot());
        // A squared distance above 0.01 means the player ended more than 0.1 blocks from the
        // target, so the item is not spent.
        if (player.serverLevel() != target
                || player.position().distanceToSqr(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5)
                > 0.01) {
            player.displayClientMessage(message("failed"), true);
            return stack;
        }
        // Clears fall distance built up before the jump so it cannot apply at the destination.
        player.fallDistance = 0.0F;
        if (!player.getAbilities().instabuild) stack.shrink(1);
        // A configured duration of zero or less skips the effect.
        int revivalTicks = ThemeItemConfig.ticks("last_affairs.revivalSeconds");
        if (revivalTicks > 0) {
            EffectInsertion.addOrGet(player, new MobEffectInstance(
                    ModRegistry.REVIVAL, revivalTicks), null);
        }
        return stack;
    }

    /** Returns a free standing spot beside a bed or respawn anchor, or the point itself otherwise. */
    private static BlockPos standUp(ServerPlayer player, BlockPos pos) {
        // The respawn block lives in the respawn dimension, so it is looked up there rather than
        // in the player's current level.
        ServerLevel level = player.server.getLevel(player.getRespawnDimension());
        if (level == null) return pos;
        BlockState state = level.getBlockState(pos);
        Optional<Vec3> spot = Optional.empty();
        if (state.getBlock() instanceof RespawnAnchorBlock) {
            spot = RespawnAnchorBlock.findStandUpPosition(EntityType.PLAYER, level, pos);
        } else if (state.getBlock() instanceof BedBlock) {
            spot = BedBlock.findStandUpPosition(EntityType.PLAYER, level, pos,
                    state.getValue(BedBlock.FACING), player.getRespawnAngle());
        }
        // A found spot is floored to its block; otherwise the raw respawn position is used.
        return spot.map(BlockPos::containing).orElse(pos);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> tooltip, TooltipFlag flag) {
        ItemSummary.append(stack, tooltip);
    }
}
