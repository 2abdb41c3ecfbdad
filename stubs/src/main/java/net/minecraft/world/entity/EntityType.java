// Stand-in for Minecraft's EntityType: the vanilla types this host spawns, registered in BuiltInRegistries.ENTITY_TYPE.
package net.minecraft.world.entity;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForgeMod;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player", null, EntityDimensions.scalable(0.6F, 1.8F),
            Map.of(Attributes.MAX_HEALTH, 20.0, Attributes.ATTACK_DAMAGE, 1.0, Attributes.ATTACK_SPEED, 4.0, Attributes.MOVEMENT_SPEED, 0.1, Attributes.ARMOR, 0.0,
                    Attributes.ARMOR_TOUGHNESS, 0.0, Attributes.GRAVITY, 0.08, Attributes.KNOCKBACK_RESISTANCE, 0.0,
                    Attributes.BLOCK_INTERACTION_RANGE, 4.5, Attributes.ENTITY_INTERACTION_RANGE, 3.0));
    public static final EntityType<Mob> ZOMBIE = register("zombie", Mob::new, EntityDimensions.scalable(0.6F, 1.95F),
            Map.of(Attributes.MAX_HEALTH, 20.0, Attributes.ATTACK_DAMAGE, 3.0, Attributes.MOVEMENT_SPEED, 0.23, Attributes.ARMOR, 2.0));
    public static final EntityType<Mob> SKELETON = register("skeleton", Mob::new, EntityDimensions.scalable(0.6F, 1.99F),
            Map.of(Attributes.MAX_HEALTH, 20.0, Attributes.ATTACK_DAMAGE, 2.0, Attributes.MOVEMENT_SPEED, 0.25));
    public static final EntityType<net.minecraft.world.entity.projectile.Arrow> ARROW = register("arrow", net.minecraft.world.entity.projectile.Arrow::new, EntityDimensions.scalable(0.5F, 0.5F), Map.of());
    public static final EntityType<Mob> COW = register("cow", Mob::new, EntityDimensions.scalable(0.9F, 1.4F),
            Map.of(Attributes.MAX_HEALTH, 10.0, Attributes.MOVEMENT_SPEED, 0.2));

    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;

    public EntityType(EntityFactory<T> factory) { this(factory, DEFAULT_DIMENSIONS); }

    public EntityType(EntityFactory<T> factory, EntityDimensions dimensions) {
        this.factory = factory;
        this.dimensions = dimensions;
    }

    /** A type's size when its builder names none, as in Minecraft. */
    private static final EntityDimensions DEFAULT_DIMENSIONS = EntityDimensions.scalable(0.6F, 1.8F);

    private static <T extends Entity> EntityType<T> register(String id, EntityFactory<T> factory, EntityDimensions dimensions, Map<Holder<Attribute>, Double> attributes) {
        EntityType<T> type = new EntityType<>(factory, dimensions);
        DefaultAttributes.getSupplier(type).putAll(attributes);
        // Every living type has Minecraft's living attributes (of these the host keeps max absorption and step height)
        // and NeoForge's swim speed.
        if (attributes.containsKey(Attributes.MAX_HEALTH)) {
            DefaultAttributes.getSupplier(type).put(Attributes.MAX_ABSORPTION, 0.0);
            DefaultAttributes.getSupplier(type).put(Attributes.STEP_HEIGHT, 0.6);
            DefaultAttributes.getSupplier(type).put(NeoForgeMod.SWIM_SPEED, 1.0);
        }
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(id), type);
    }

    public T create(Level level) { return factory == null ? null : factory.create(this, level); }

    /** The size of this type's entities. */
    public EntityDimensions getDimensions() { return dimensions; }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this)); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    /** Builds a type from its factory and size; the stand-in keeps no category or id. */
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private EntityDimensions dimensions = DEFAULT_DIMENSIONS;

        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }

        public Builder<T> sized(float width, float height) {
            dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public EntityType<T> build(String id) { return new EntityType<>(factory, dimensions); }
    }

    // Used by the Flourishing part.
    public static final EntityType<net.minecraft.world.entity.animal.frog.Frog> FROG = register("frog",
            net.minecraft.world.entity.animal.frog.Frog::new, EntityDimensions.scalable(0.5F, 0.5F),
            Map.of(Attributes.MAX_HEALTH, 10.0, Attributes.MOVEMENT_SPEED, 1.0, Attributes.ATTACK_DAMAGE, 10.0));

    // Used by the Far Reach part (the Tower of Babel).
    public static final EntityType<net.minecraft.world.entity.npc.Villager> VILLAGER = register("villager",
            net.minecraft.world.entity.npc.Villager::new, EntityDimensions.scalable(0.6F, 1.95F),
            Map.of(Attributes.MAX_HEALTH, 20.0, Attributes.MOVEMENT_SPEED, 0.5));
    public static final EntityType<net.minecraft.world.entity.monster.piglin.Piglin> PIGLIN = register("piglin",
            net.minecraft.world.entity.monster.piglin.Piglin::new, EntityDimensions.scalable(0.6F, 1.95F),
            Map.of(Attributes.MAX_HEALTH, 16.0, Attributes.ATTACK_DAMAGE, 5.0, Attributes.MOVEMENT_SPEED, 0.35));
    public static final EntityType<net.minecraft.world.entity.monster.EnderMan> ENDERMAN = register("enderman",
            net.minecraft.world.entity.monster.EnderMan::new, EntityDimensions.scalable(0.6F, 2.9F),
            Map.of(Attributes.MAX_HEALTH, 40.0, Attributes.ATTACK_DAMAGE, 7.0, Attributes.MOVEMENT_SPEED, 0.3));

    /** Whether the type is in the tag (bound when the server starts: the vanilla tags the mod names and the mods' data). */
    public boolean is(net.minecraft.tags.TagKey<EntityType<?>> tag) { return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this).is(tag); }

    // Used by the Deep Valley part (the tremor's loot luck): a player has Minecraft's luck attribute.
    static { DefaultAttributes.getSupplier(PLAYER).put(Attributes.LUCK, 0.0); }

    // Used by the Abyss part (Liquefied Abundance's lingering potions).
    public static final EntityType<net.minecraft.world.entity.projectile.ThrownPotion> POTION = register("potion",
            net.minecraft.world.entity.projectile.ThrownPotion::new, EntityDimensions.scalable(0.25F, 0.25F), Map.of());
    public static final EntityType<AreaEffectCloud> AREA_EFFECT_CLOUD = register("area_effect_cloud",
            AreaEffectCloud::new, EntityDimensions.scalable(6.0F, 0.5F), Map.of());
}
