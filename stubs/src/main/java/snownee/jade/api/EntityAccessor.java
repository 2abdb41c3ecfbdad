// Stand-in for Jade's EntityAccessor: an entity the player looks at.
package snownee.jade.api;

import net.minecraft.world.entity.Entity;

public interface EntityAccessor extends Accessor<Entity> {
    Entity getEntity();
}
