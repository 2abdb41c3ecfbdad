package com.raltetra.underworld;

import com.raltetra.TravailAspect;
import com.raltetra.api.TravailStateApi;
import com.raltetra.config.TravailConfig;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/** Underworld Witness' loot bonuses (underworld.toml travail.witness), added to the level a loot roll reads. */
public final class UnderworldWitnessLoot {
    /** fortuneBonus on the loot of a block a Witness player breaks. */
    public static int fortune(int fortune, LootContext context) {
        return context.getParamOrNull(LootContextParams.BLOCK_STATE) != null
                && TravailStateApi.witness(context.getParamOrNull(LootContextParams.THIS_ENTITY), TravailAspect.UNDERWORLD)
                ? fortune + TravailConfig.UNDERWORLD.underworldFortuneBonus().get() : fortune;
    }

    /** lootingBonus on the loot of a mob a Witness player kills. */
    public static int looting(int looting, LootContext context) {
        return TravailStateApi.witness(context.getParamOrNull(LootContextParams.ATTACKING_ENTITY), TravailAspect.UNDERWORLD)
                ? looting + TravailConfig.UNDERWORLD.underworldLootingBonus().get() : looting;
    }

    private UnderworldWitnessLoot() {
    }
}
