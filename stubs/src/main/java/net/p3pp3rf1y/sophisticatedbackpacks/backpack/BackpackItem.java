// Stand-in for Sophisticated Backpacks' BackpackItem: opening a backpack gives it its storage in BackpackStorage.
package net.p3pp3rf1y.sophisticatedbackpacks.backpack;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.p3pp3rf1y.sophisticatedcore.init.ModCoreDataComponents;

public class BackpackItem extends Item {
    public BackpackItem(Properties properties) { super(properties); }

    /** Opening: a backpack without storage gets a new id and an empty inventory there. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level instanceof ServerLevel server && !stack.has(ModCoreDataComponents.STORAGE_UUID)) {
            UUID id = UUID.randomUUID();
            CompoundTag contents = new CompoundTag();
            contents.put("inventory", new CompoundTag());
            contents.put("upgradeInventory", new CompoundTag());
            BackpackStorage.get(server).setBackpackContents(id, contents);
            stack.set(ModCoreDataComponents.STORAGE_UUID, id);
        }
        return InteractionResultHolder.success(stack);
    }
}
