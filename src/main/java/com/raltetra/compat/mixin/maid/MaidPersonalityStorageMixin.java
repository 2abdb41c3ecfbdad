/*
 * Chains this mod's own maid data onto a freeze-and-release flow in a personality class that may
 * not be installed. When the maid is stamped, MaidPersonalityStorage.snapshot adds to the
 * snapshot. When a request is built from that snapshot, two keys are copied into it. When the
 * request is released, capHealth runs first and rememberFloor runs last. refreshFloor runs before
 * the health-fix supervisor does its work.
 */
package com.raltetra.compat.mixin.maid;

import com.raltetra.compat.maid.MaidPersonalityStorage;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "cn.blockforge.touhou_little_maid_personality.emotion.MaidStorageFreeze", remap = false)
public abstract class MaidPersonalityStorageMixin {

    /**
     * Runs at RETURN, so the snapshot call sees the tag after the original stamp has finished
     * writing it.
     */
    @Inject(method = "stamp(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/nbt/CompoundTag;)V",
            at = @At("RETURN"), remap = false)
    private static void travail$snapshot(LivingEntity maid, CompoundTag data, CallbackInfo ci) {
        MaidPersonalityStorage.snapshot(maid, data);
    }

    @Inject(method = "buildRequest(Lnet/minecraft/nbt/CompoundTag;J)Lnet/minecraft/nbt/CompoundTag;",
            at = @At("RETURN"), remap = false)
    private static void travail$request(CompoundTag snapshot, long time, CallbackInfoReturnable<CompoundTag> cir) {
        // getBoolean gives false for a missing key, so only an explicit true exclusion is carried
        // into the request.
        if (snapshot.getBoolean("TravailDynamicHealthExcluded")) {
            cir.getReturnValue().putBoolean("TravailDynamicHealthExcluded", true);
        }
        // The contains check keeps an absent target from being written as getDouble's default of
        // 0.0.
        if (snapshot.contains("TravailIndependentHealthTarget")) {
            cir.getReturnValue().putDouble("TravailIndependentHealthTarget", snapshot.getDouble("TravailIndependentHealthTarget"));
        }
    }

    /**
     * Runs at HEAD, so capHealth acts before the original release logic reads the request.
     */
    @Inject(method = "resolveRelease(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/nbt/CompoundTag;J)V",
            at = @At("HEAD"), remap = false)
    private static void travail$health(LivingEntity maid, CompoundTag request, long time, CallbackInfo ci) {
        MaidPersonalityStorage.capHealth(maid, request);
    }

    /**
     * Runs at RETURN, after the release has applied, so rememberFloor sees its result.
     */
    @Inject(method = "resolveRelease(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/nbt/CompoundTag;J)V",
            at = @At("RETURN"), remap = false)
    private static void travail$floor(LivingEntity maid, CompoundTag request, long time, CallbackInfo ci) {
        MaidPersonalityStorage.rememberFloor(maid, request);
    }

    @Inject(method = "superviseHealthFix(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/nbt/CompoundTag;)V",
            at = @At("HEAD"), remap = false)
    private static void travail$refresh(LivingEntity maid, CompoundTag data, CallbackInfo ci) {
        MaidPersonalityStorage.refreshFloor(maid, data);
    }
}
