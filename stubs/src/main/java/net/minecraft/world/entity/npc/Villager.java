// Stand-in for Minecraft's Villager: only what this mod calls. No villager type is registered, so none spawns in the host.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public class Villager extends Mob {
    private VillagerData villagerData = new VillagerData(VillagerProfession.NONE, 1);
    private final MerchantOffers offers = new MerchantOffers();

    public Villager(EntityType<? extends Villager> type, Level level) { super(type, level); }

    public VillagerData getVillagerData() { return villagerData; }

    /** The offers kept so far; the stand-in has no trade tables to fill them from. */
    public MerchantOffers getOffers() { return offers; }
}
