/*
 * Short-circuits NeoForge's loot-modifier pass for archaeology tables while the config option is
 * on, returning the rolled list untouched.
 */
package com.raltetra.mixin.loot;

import com.raltetra.config.TravailConfig;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.neoforged.neoforge.common.CommonHooks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * compatibility.protectArchaeologyLoot: NeoForge's pass over the global loot modifiers leaves an
 * archaeology table's loot (a table under archaeology/) as the table rolled it.
 */
@Mixin(value = CommonHooks.class, remap = false)
public abstract class ArchaeologyLootMixin {
    @Inject(method = "modifyLoot(Lnet/minecraft/resources/ResourceLocation;Lit/unimi/dsi/fastutil/objects/ObjectArrayList;Lnet/minecraft/world/level/storage/loot/LootContext;)Lit/unimi/dsi/fastutil/objects/ObjectArrayList;",
            at = @At("HEAD"), cancellable = true)
    private static void travail$protectArchaeology(ResourceLocation lootTableId, ObjectArrayList<ItemStack> generatedLoot, LootContext context,
            CallbackInfoReturnable<ObjectArrayList<ItemStack>> cir) {
        // Only the path is matched, so any namespace counts: minecraft:archaeology/desert_pyramid
        // returns at once with its own list, while chests/simple_dungeon or a null id runs the
        // modifiers as usual. The config is read last, after the cheaper id checks; setting the
        // return value at the head means no modifier sees the loot.
        if (lootTableId != null && lootTableId.getPath().startsWith("archaeology/") && TravailConfig.PROTECT_ARCHAEOLOGY_LOOT.get()) cir.setReturnValue(generatedLoot);
    }
}
