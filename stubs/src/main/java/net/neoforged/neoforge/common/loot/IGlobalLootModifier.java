// Stand-in for NeoForge's IGlobalLootModifier: a global loot modifier a data pack registers, applied to each table's rolled loot.
package net.neoforged.neoforge.common.loot;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

public interface IGlobalLootModifier {
    /** The loot after this modifier: the rolled loot changed, or other loot in its place. */
    ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);
}
