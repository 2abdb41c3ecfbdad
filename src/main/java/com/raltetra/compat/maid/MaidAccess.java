/*
 * Low-level helpers that touch Touhou Little Maid entities directly. They find an item in a maid's
 * bauble slots, resolve the maid's owner to an online ServerPlayer, and give any living entity a
 * persistent identity UUID.
 */
package com.raltetra.compat.maid;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.inventory.handler.BaubleItemHandler;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;

public final class MaidAccess {
    static final String IDENTITY_KEY = "TravailMaidIdentity";

    public static ItemStack equipped(EntityMaid maid, DeferredHolder<net.minecraft.world.item.Item, net.minecraft.world.item.Item> item) {
        // An unbound holder yields EMPTY, so get() is never called on an item that has no registry
        // entry.
        return item.isBound() ? equipped(maid, item.get()) : ItemStack.EMPTY;
    }

    public static ItemStack equipped(EntityMaid m, Item item) {
        // A dead or removed maid reports no equipment, even if its bauble inventory still holds
        // stacks.
        if (!m.isAlive() || m.isRemoved()) return ItemStack.EMPTY;
        BaubleItemHandler slots = m.getMaidBauble();
        for (int i = 0; i < slots.getSlots(); i++) {
            ItemStack stack = slots.getStackInSlot(i);
            // Returns the stack from the first matching slot, in slot order; later duplicates are
            // ignored.
            if (stack.is(item)) return stack;
        }
        return ItemStack.EMPTY;
    }

    public static ServerPlayer owner(EntityMaid m) {
        MinecraftServer server = m.getServer();
        UUID id = m.getOwnerUUID();
        // Gives null when the maid has no server, such as on the client, when it has no owner
        // UUID, or when the owner is not in the player list.
        var p = server != null && id != null ? server.getPlayerList().getPlayer(id) : null;
        return p != null && !p.hasDisconnected() ? p : null;
    }

    public static UUID identity(LivingEntity e) {
        CompoundTag tag = e.getPersistentData();
        // On first call this writes a random UUID into the entity's persistent data. Later calls,
        // including after a save and reload, return the same value, which is separate from the
        // entity's own UUID.
        if (!tag.hasUUID(IDENTITY_KEY)) tag.putUUID(IDENTITY_KEY, UUID.randomUUID());
        return tag.getUUID(IDENTITY_KEY);
    }

    private MaidAccess() {
    }
}
