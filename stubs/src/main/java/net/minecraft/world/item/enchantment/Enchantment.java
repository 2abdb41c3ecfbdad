// Stand-in for Minecraft's Enchantment: an entry of the enchantment registry with the items it supports and the enchantments it excludes; the type-sensitive damage enchantments (smite, bane of arthropods, impaling) add 2.5 damage a level against targets their entity predicate accepts.
package net.minecraft.world.item.enchantment;

import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.mutable.MutableFloat;

import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.advancements.critereon.EntityTypePredicate;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Enchantment {
    private final TagKey<Item> supportedItems;
    /** The ids its exclusive set holds (vanilla's exclusive_set tag or single enchantment). */
    private final Set<ResourceLocation> exclusiveSet;
    private final EntityPredicate damageTarget;

    private Enchantment(TagKey<Item> supportedItems, Set<ResourceLocation> exclusiveSet, EntityPredicate damageTarget) {
        this.supportedItems = supportedItems;
        this.exclusiveSet = Set.copyOf(exclusiveSet);
        this.damageTarget = damageTarget;
    }

    /** The vanilla enchantment with this id and definition, with its damage effect if it is a type-sensitive one. */
    public static Enchantment vanilla(String id, TagKey<Item> supportedItems, Set<ResourceLocation> exclusiveSet) {
        EntityPredicate damageTarget = switch (id) {
            case "smite" -> target(EntityTypeTags.SENSITIVE_TO_SMITE);
            case "bane_of_arthropods" -> target(EntityTypeTags.SENSITIVE_TO_BANE_OF_ARTHROPODS);
            case "impaling" -> target(EntityTypeTags.SENSITIVE_TO_IMPALING);
            default -> null;
        };
        return new Enchantment(supportedItems, exclusiveSet, damageTarget);
    }

    private static EntityPredicate target(TagKey<net.minecraft.world.entity.EntityType<?>> tag) {
        return new EntityPredicate(Optional.of(EntityTypePredicate.of(tag)));
    }

    public void modifyDamage(ServerLevel level, int enchantmentLevel, ItemStack tool, Entity target, DamageSource source, MutableFloat damage) {
        if (damageTarget != null && damageTarget.matches(level, target.position(), target)) damage.add(2.5F * enchantmentLevel);
    }

    /** The host applies no post-attack effects. */
    public void doPostAttack(ServerLevel level, int enchantmentLevel, EnchantedItemInUse item, EnchantmentTarget target, Entity victim, DamageSource source) {
    }

    public boolean isSupportedItem(ItemStack stack) { return stack.is(supportedItems); }

    /** As in Minecraft: two different enchantments, neither in the other's exclusive set. */
    public static boolean areCompatible(Holder<Enchantment> first, Holder<Enchantment> second) {
        return !first.equals(second) && !excludes(first, second) && !excludes(second, first);
    }

    private static boolean excludes(Holder<Enchantment> holder, Holder<Enchantment> other) {
        return other.unwrapKey().map(key -> holder.value().exclusiveSet.contains(key.location())).orElse(false);
    }
}
