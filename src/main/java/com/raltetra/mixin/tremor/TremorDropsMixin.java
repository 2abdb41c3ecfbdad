/*
 * Routes the loot roll inside Block's static getDrops, the overload given a state, level,
 * position, block entity, breaker and tool, through PlayerBlockBreaker.resolveDrops.
 */
package com.raltetra.mixin.tremor;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.raltetra.valley.tremor.PlayerBlockBreaker;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Hands a harvest's loot roll to the tremor, which doubles the luck of its own boosted harvest. */
@Mixin(Block.class)
public abstract class TremorDropsMixin {
    @WrapOperation(method = "getDrops(Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/entity/BlockEntity;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/item/ItemStack;)Ljava/util/List;",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/block/state/BlockState;getDrops(Lnet/minecraft/world/level/storage/loot/LootParams$Builder;)Ljava/util/List;"))
    private static List<ItemStack> travail$drops(BlockState state, LootParams.Builder params, Operation<List<ItemStack>> original) {
        // The vanilla roll is passed along as original, so resolveDrops can run it with the given
        // or changed params, or not at all; the list it returns becomes the result of getDrops.
        return PlayerBlockBreaker.resolveDrops(state, params, original);
    }
}
