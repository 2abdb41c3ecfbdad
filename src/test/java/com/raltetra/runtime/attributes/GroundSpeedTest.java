/*
 * Checks that a zombie's speed read matches its movement speed attribute until the revival effect
 * is applied, and is half of it right after.
 */
package com.raltetra.runtime.attributes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.raltetra.TestHost;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.Test;

/** A mob's speed reads go through StiffSpeedMixin, which applies GroundSpeed's rule. */
class GroundSpeedTest {
    @Test
    void aRevivedMobReadsHalfItsSpeed() throws Exception {
        var level = TestHost.host().server().overworld();
        Mob zombie = EntityType.ZOMBIE.create(level);
        zombie.setPos(7200, 64, 8);
        level.addFreshEntity(zombie);
        try {
            double base = zombie.getAttributeValue(Attributes.MOVEMENT_SPEED);
            assertEquals(base, zombie.getSpeed(), 1e-6);
            // The effect is given by command, and the speed is read at once with no tick between,
            // so the halving holds as soon as the effect is on.
            TestHost.act("effect " + zombie.getId() + " the_long_travail:revival 10");
            assertEquals(base * 0.5, zombie.getSpeed(), 1e-6);
        } finally {
            zombie.discard();
        }
    }
}
