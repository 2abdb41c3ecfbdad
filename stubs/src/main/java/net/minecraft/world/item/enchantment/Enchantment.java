// Stand-in for Minecraft's Enchantment: an entry of the enchantment registry; the type-sensitive damage enchantments (smite, bane of arthropods, impaling) add 2.5 damage a level against targets their entity predicate accepts.
package net.minecraft.world.item.enchantment;

import java.util.Optional;

import org.apache.commons.lang3.mutable.MutableFloat;

import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.advancements.critereon.EntityTypePredicate;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class Enchantment {
    private final EntityPredicate damageTarget;

    public Enchantment() { this(null); }

    private Enchantment(EntityPredicate damageTarget) { this.damageTarget = damageTarget; }

    /** The vanilla enchantment with this id, with its damage effect if it is a type-sensitive one. */
    public static Enchantment vanilla(String id) {
        return switch (id) {
            case "smite" -> new Enchantment(target(EntityTypeTags.SENSITIVE_TO_SMITE));
            case "bane_of_arthropods" -> new Enchantment(target(EntityTypeTags.SENSITIVE_TO_BANE_OF_ARTHROPODS));
            case "impaling" -> new Enchantment(target(EntityTypeTags.SENSITIVE_TO_IMPALING));
            default -> new Enchantment();
        };
    }

    private static EntityPredicate target(net.minecraft.tags.TagKey<net.minecraft.world.entity.EntityType<?>> tag) {
        return new EntityPredicate(Optional.of(EntityTypePredicate.of(tag)));
    }

    public void modifyDamage(ServerLevel level, int enchantmentLevel, ItemStack tool, Entity target, DamageSource source, MutableFloat damage) {
        if (damageTarget != null && damageTarget.matches(level, target.position(), target)) damage.add(2.5F * enchantmentLevel);
    }

    /** The host applies no post-attack effects. */
    public void doPostAttack(ServerLevel level, int enchantmentLevel, EnchantedItemInUse item, EnchantmentTarget target, Entity victim, DamageSource source) {
    }
}
