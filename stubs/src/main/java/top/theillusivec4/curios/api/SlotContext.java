// Stand-in for the Curios API's SlotContext: only what this mod calls.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;

/** Where a curio sits: slot type, wearer, index within the type, cosmetic row or not, rendered or not. */
public record SlotContext(String identifier, LivingEntity entity, int index, boolean cosmetic, boolean visible) {}
