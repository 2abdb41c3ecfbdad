// Stand-in for Minecraft's VillagerProfession: only what this mod calls (the professions it names, by name).
package net.minecraft.world.entity.npc;

public record VillagerProfession(String name) {
    public static final VillagerProfession NONE = new VillagerProfession("none");
    public static final VillagerProfession FLETCHER = new VillagerProfession("fletcher");
}
