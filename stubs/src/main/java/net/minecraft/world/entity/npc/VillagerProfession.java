// Stand-in for Minecraft's VillagerProfession: the professions this mod names, registered in BuiltInRegistries.VILLAGER_PROFESSION.
package net.minecraft.world.entity.npc;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only six of Minecraft's professions exist in this stub, each with just a name and no job site or
 * work sound.
 */
public record VillagerProfession(String name) {
    public static final VillagerProfession NONE = register("none");
    public static final VillagerProfession FARMER = register("farmer");
    public static final VillagerProfession FLETCHER = register("fletcher");
    public static final VillagerProfession LEATHERWORKER = register("leatherworker");
    public static final VillagerProfession MASON = register("mason");
    public static final VillagerProfession SHEPHERD = register("shepherd");

    private static VillagerProfession register(String name) {
        return Registry.register(BuiltInRegistries.VILLAGER_PROFESSION, ResourceLocation.withDefaultNamespace(name), new VillagerProfession(name));
    }

    @Override public String toString() { return name; }
}
