// Stand-in for Refined Storage 2's item storage disk: using a disk gives it a storage id and an empty item storage in the repository.
package com.refinedmods.refinedstorage.common.storage;

import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.storage.StorageContainerItem;
import com.refinedmods.refinedstorage.common.content.DataComponents;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class StorageDiskItem extends Item implements StorageContainerItem {
    public StorageDiskItem(Properties properties) { super(properties); }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level instanceof ServerLevel && !stack.has(DataComponents.STORAGE_REFERENCE)) {
            UUID id = UUID.randomUUID();
            var api = RefinedStorageApi.INSTANCE;
            var repository = api.getStorageRepository(level);
            repository.set(id, api.getItemStorageType().getMapCodec(repository::markAsChanged).codec().parse(NbtOps.INSTANCE, new CompoundTag()).getOrThrow());
            stack.set(DataComponents.STORAGE_REFERENCE, id);
        }
        return InteractionResultHolder.success(stack);
    }
}
