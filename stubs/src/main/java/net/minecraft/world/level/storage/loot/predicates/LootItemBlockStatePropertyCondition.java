// Stand-in for Minecraft's LootItemBlockStatePropertyCondition (block_state_property): passes when the rolled block state is of the block and has those property values.
package net.minecraft.world.level.storage.loot.predicates;

import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/** properties: each property's name and its exact value, as a table's JSON gives them ({"age": "7"}). */
public record LootItemBlockStatePropertyCondition(Block block, Map<String, String> properties) implements LootItemCondition {
    @Override public boolean test(LootContext context) {
        BlockState state = context.getParamOrNull(LootContextParams.BLOCK_STATE);
        return state != null && state.is(block) && properties.entrySet().stream().allMatch(wanted -> state.getValues().entrySet().stream()
                .anyMatch(value -> value.getKey().getName().equals(wanted.getKey()) && value.getValue().toString().equals(wanted.getValue())));
    }
}
