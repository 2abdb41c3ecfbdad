// Stand-in for Refined Storage 2's ResourceCodecs: an item resource as NBT (the item's saved form).
package com.refinedmods.refinedstorage.common.support.resource;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class ResourceCodecs {
    public static final Codec<ItemResource> ITEM_CODEC = Codec.nbt(resource -> resource.stack().save(null),
            tag -> new ItemResource(ItemStack.parseOptional(null, (CompoundTag) tag)));

    private ResourceCodecs() {}
}
