// Stand-in for Minecraft's Bootstrap: fills the built-in registries with the vanilla entries this host has.
package net.minecraft.server;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.Blocks;

public final class Bootstrap {
    private static boolean done;

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        Blocks.AIR.getClass();
        Items.AIR.getClass();
        Attributes.MAX_HEALTH.getClass();
        EntityType.PLAYER.getClass();
        MobEffects.SATURATION.getClass();
        Potions.WATER.getClass();
        // NeoForge's own registries are built alongside.
        net.neoforged.neoforge.registries.NeoForgeRegistries.INGREDIENT_TYPES.getClass();
    }

    private Bootstrap() {}
}
