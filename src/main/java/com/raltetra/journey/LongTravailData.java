package com.raltetra.journey;

import com.raltetra.TravailAspect;
import com.raltetra.common.ItemCustomData;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** The diary's journey as stored on the item. */
public final class LongTravailData {
    public static boolean isInitialized(ItemStack diary) {
        return JourneyState.root(diary).getBoolean("Initialized");
    }

    public static boolean hasWitness(ItemStack diary, TravailAspect aspect) {
        return JourneyState.hasWitness(JourneyState.root(diary), aspect);
    }

    /**
     * A copy of the diary with a new journey: a new id, no witnesses, and each aspect's requirements
     * drawn from the current pools. EMPTY when any pool is invalid, so nothing is half-drawn.
     */
    public static ItemStack refreshedCopy(ItemStack diary, ServerPlayer player) {
        RequirementPools.Snapshot pools = RequirementPools.current(player);
        CompoundTag previous = JourneyState.root(diary);
        CompoundTag root = new CompoundTag();
        root.putBoolean("Initialized", true);
        root.putInt("Version", 2);
        root.putUUID("JourneyId", UUID.randomUUID());
        root.putLong("StateRevision", previous.getLong("StateRevision"));
        root.putLong("RequirementsRevision", previous.getLong("RequirementsRevision"));
        CompoundTag requirements = new CompoundTag();
        for (TravailAspect aspect : TravailAspect.values()) {
            RequirementPools.AspectPools aspectPools = pools.aspects().get(aspect);
            if (aspectPools.biomes().status() == RequirementPools.Status.INVALID
                    || aspectPools.structures().status() == RequirementPools.Status.INVALID) return ItemStack.EMPTY;
            requirements.put(aspect.id(), JourneyOperations.generate(aspectPools, player.getRandom()));
        }
        root.put("Requirements", requirements);
        JourneyOperations.requirementsChanged(root);
        ItemStack copy = diary.copy();
        ItemCustomData.update(copy, tag -> tag.put("LongTravail", root));
        return copy;
    }

    private LongTravailData() {
    }
}
