// Stand-in for Minecraft's VillagerData: a villager's profession and level (1 novice to 5 master); the stand-in keeps no villager type.
package net.minecraft.world.entity.npc;

public record VillagerData(VillagerProfession profession, int level) {
    public VillagerProfession getProfession() { return profession; }

    public int getLevel() { return level; }
}
