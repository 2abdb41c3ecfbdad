// Stand-in for Curios' CurioInventory: a wearer's saved curios, read back into its curios inventory by init.
package top.theillusivec4.curios.common.capability;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;
import top.theillusivec4.curios.common.inventory.CurioStacksHandler;

public class CurioInventory {
    /**
     * The saved curios, as Curios writes them: "Curios", a list of {Identifier, StacksHandler: {Stacks:
     * {Items: [{Slot, stack}], Size}}}; null once init has read it. The stand-in saves no cosmetic slots.
     */
    CompoundTag deserialized;

    public CurioInventory(CompoundTag saved) {
        deserialized = saved;
    }

    /**
     * Puts each saved stack back in its slot, in saved order, if its curio still accepts it there (Curios'
     * isStackValid); a refused stack, or one whose slot is gone, goes to a player's inventory.
     */
    public void init(ICuriosItemHandler handler) {
        if (deserialized == null) return;
        LivingEntity wearer = handler.getWearer();
        for (Tag entry : deserialized.getList("Curios", Tag.TAG_COMPOUND)) {
            String identifier = ((CompoundTag) entry).getString("Identifier");
            ICurioStacksHandler stacks = handler.getStacksHandler(identifier).orElse(null);
            for (Tag item : ((CompoundTag) entry).getCompound("StacksHandler").getCompound("Stacks").getList("Items", Tag.TAG_COMPOUND)) {
                ItemStack stack = ItemStack.parseOptional(wearer.registryAccess(), (CompoundTag) item);
                int slot = ((CompoundTag) item).getInt("Slot");
                if (stack.isEmpty()) continue;
                boolean fits = stacks != null && slot < stacks.getSlots();
                if (fits && CuriosApi.getCurio(stack).map(curio -> curio.canEquip(
                        ((CurioStacksHandler) stacks).context(slot, false))).orElse(true))
                    stacks.getStacks().setStackInSlot(slot, stack);
                else if (wearer instanceof Player player) player.getInventory().add(stack);
            }
        }
        deserialized = null;
    }

    /** The wearer's curios in the form init reads. */
    public static CompoundTag save(ICuriosItemHandler handler) {
        ListTag curios = new ListTag();
        handler.getCurios().forEach((identifier, stacksHandler) -> {
            IDynamicStackHandler stacks = stacksHandler.getStacks();
            ListTag items = new ListTag();
            for (int i = 0; i < stacks.getSlots(); i++) {
                ItemStack stack = stacks.getStackInSlot(i);
                if (stack.isEmpty()) continue;
                CompoundTag item = (CompoundTag) stack.save(handler.getWearer().registryAccess());
                item.putInt("Slot", i);
                items.add(item);
            }
            CompoundTag saved = new CompoundTag();
            saved.put("Items", items);
            saved.putInt("Size", stacks.getSlots());
            CompoundTag stacksTag = new CompoundTag();
            stacksTag.put("Stacks", saved);
            CompoundTag entry = new CompoundTag();
            entry.putString("Identifier", identifier);
            entry.put("StacksHandler", stacksTag);
            curios.add(entry);
        });
        CompoundTag root = new CompoundTag();
        root.put("Curios", curios);
        return root;
    }
}
