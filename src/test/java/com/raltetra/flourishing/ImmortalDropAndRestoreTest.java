/*
 * Checks that shears marked by the Immortal Bud survive being dropped into lava and into fire
 * while plain shears burn. It also checks that a ring depending on the diary is kept or handed
 * back when a player's curios are reloaded. Drops go through the host's drop command, and the
 * dropped entity is looked up by the id in its reply.
 */
package com.raltetra.flourishing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.registry.ModRegistry;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

/** A marked drop in fire and lava, and worn curios read back from saved data. */
class ImmortalDropAndRestoreTest {
    @Test
    void aMarkedToolSurvivesLavaAndFireWhileAPlainOneBurns() throws Exception {
        ServerPlayer player = TestHost.host().player();
        Vec3 at = player.position();
        try {
            for (String block : new String[] {"minecraft:lava", "minecraft:fire"}) {
                // The player stands over the block at 60 64 60, which holds lava on the first pass
                // and fire on the second, so each drop starts above the block just placed.
                TestHost.act("goto 60.5 64 60.5");
                TestHost.act("block 60 64 60 " + block);
                Entity marked = drop(ImmortalBud.apply(new ItemStack(Items.SHEARS)));
                Entity plain = drop(new ItemStack(Items.SHEARS));
                TestHost.act("tick 5");
                assertFalse(marked.isRemoved(), block);
                assertTrue(plain.isRemoved(), block);
                // The surviving marked drop is discarded each pass so it is not left for the next
                // block or test.
                marked.discard();
            }
        } finally {
            // The block is cleared and the shared player is put back where it stood.
            TestHost.act("block 60 64 60 minecraft:air");
            player.setPos(at.x, at.y, at.z);
        }
    }

    /** The held stack dropped through the launcher's drop. */
    private static Entity drop(ItemStack stack) throws Exception {
        TestHost.host().player().setItemInHand(InteractionHand.MAIN_HAND, stack);
        String out = TestHost.act("drop").trim();
        // The entity id is the text after the last '#' in the host's reply, so a reply ending in
        // #57 yields 57. A reply with no '#' is parsed whole and throws NumberFormatException.
        return TestHost.host().server().overworld().getEntity(Integer.parseInt(out.substring(out.lastIndexOf('#') + 1)));
    }

    @Test
    void aRingThatNeedsTheDiaryIsRestoredBeforeTheDiarySlotIsRead() throws Exception {
        var host = TestHost.host();
        ServerPlayer player = new ServerPlayer(host.server(), host.server().overworld(), "Returning");
        host.server().overworld().addFreshEntity(player);
        ItemStack diary = new ItemStack(ModRegistry.LONG_TRAVAIL.get());
        try {
            CuriosApi.equip(player, "travel_diary", diary);
            CuriosApi.equip(player, "ring", new ItemStack(ModRegistry.THOUSAND_YEARS.get()));
            // The ring slot is read before travel_diary: the saved diary lets the ring stay.
            CuriosApi.reload(player);
            assertEquals(2, CuriosApi.equipped(player).size());
            // Without the diary the ring is refused and handed back.
            CuriosApi.getCuriosInventory(player).get().getStacksHandler("travel_diary").get().getStacks().setStackInSlot(0, ItemStack.EMPTY);
            CuriosApi.reload(player);
            assertEquals(0, CuriosApi.equipped(player).size());
            // The refused ring is handed back into the first inventory slot.
            assertTrue(player.getInventory().getItem(0).is(ModRegistry.THOUSAND_YEARS.get()));
        } finally {
            player.discard();
        }
    }
}
