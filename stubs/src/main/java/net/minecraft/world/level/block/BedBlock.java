// Stand-in for Minecraft's BedBlock: the host registers no bed; a bed's stand-up spot is looked for as an anchor's.
package net.minecraft.world.level.block;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.Vec3;

public class BedBlock extends Block {
    public static final DirectionProperty FACING = DirectionProperty.create("facing");

    public static Optional<Vec3> findStandUpPosition(EntityType<?> type, Level level, BlockPos pos, Direction facing, float angle) {
        return RespawnAnchorBlock.findStandUpPosition(type, level, pos);
    }
}
