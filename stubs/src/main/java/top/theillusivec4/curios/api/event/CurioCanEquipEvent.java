// Stand-in for the Curios API's CurioCanEquipEvent: posted when a stack would go in an entity's curio slot; a result other than DEFAULT decides.
package top.theillusivec4.curios.api.event;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.util.TriState;

import top.theillusivec4.curios.api.SlotContext;

public class CurioCanEquipEvent extends Event {
    private final ItemStack stack;
    private final SlotContext slotContext;
    private TriState equipResult = TriState.DEFAULT;

    public CurioCanEquipEvent(ItemStack stack, SlotContext slotContext) {
        this.stack = stack;
        this.slotContext = slotContext;
    }

    public LivingEntity getEntity() { return slotContext.entity(); }

    public ItemStack getStack() { return stack; }

    public SlotContext getSlotContext() { return slotContext; }

    public TriState getEquipResult() { return equipResult; }

    public void setEquipResult(TriState result) { equipResult = result; }
}
