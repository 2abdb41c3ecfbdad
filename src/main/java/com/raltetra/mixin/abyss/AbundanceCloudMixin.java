package com.raltetra.mixin.abyss;

import com.raltetra.abyss.abundance.LiquefiedAbundance;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * The cloud quarters only a base potion's effects, while an abundance potion's are custom: the
 * thrown potion still knows its stack, so its custom effects go through cloudEffect before the
 * cloud gets them.
 */
@Mixin(ThrownPotion.class)
public abstract class AbundanceCloudMixin {
    @ModifyVariable(method = "makeAreaOfEffectCloud", at = @At("HEAD"), argsOnly = true)
    private PotionContents travail$cloudEffects(PotionContents contents) {
        ItemStack stack = ((ThrownPotion) (Object) this).getItem();
        PotionContents mapped = contents.potion().map(PotionContents::new).orElse(PotionContents.EMPTY);
        boolean changed = false;
        for (MobEffectInstance effect : contents.customEffects()) {
            MobEffectInstance cloud = LiquefiedAbundance.cloudEffect(stack, effect);
            changed |= cloud != effect;
            mapped = mapped.withEffectAdded(cloud);
        }
        // Other potions keep their contents as they were.
        return changed ? mapped : contents;
    }
}
