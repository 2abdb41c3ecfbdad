/*
 * Checks client jobs of the client part through the shared test host. These cover tooltips, the
 * diary and catalog keys, the colouring screen, flight granted by the Little Prince, lantern
 * lighting, the visual deprivation veil, client removal of an executed entity, food rows and
 * charge bars. Each test drives commands through TestHost.act and reads client state inside
 * NetworkRegistry.runOnClient. Results come back through small arrays, because the lambdas may
 * only capture effectively final locals. Each test empties the slots, curios and screens it used
 * so the shared player is left as found.
 */
package com.raltetra.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.client.lighting.LanternLightingClient;
import com.raltetra.config.TravailConfig;
import com.raltetra.registry.ModRegistry;
import com.raltetra.runtime.effects.VisualDeprivation;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

/** The client part's jobs as the client runs them (the launcher's --client lines). */
class ClientPartJobsTest {
    @Test
    void aCarriedItemsTooltipShowsItsThemeSummary() throws Exception {
        var inventory = TestHost.host().player().getInventory();
        // The slot is emptied before the assert so a failed check does not leave the item behind.
        inventory.items.set(6, new ItemStack(ModRegistry.LITTLE_PRINCE.get()));
        String tooltip = TestHost.act("tooltip 6");
        inventory.items.set(6, ItemStack.EMPTY);
        assertTrue(tooltip.contains("  Step height while worn: 1 block"), tooltip);
    }

    @Test
    void aFormerlyPlainItemsTooltipHoldsItsSummaryBlock() throws Exception {
        // Holy Fool, a plain relic: its tooltip is its name, then its summary and the catalog prompt.
        ItemStack stack = new ItemStack(ModRegistry.HOLY_FOOL.get());
        // The expected block starts with the item's name as its first line.
        List<String> lines = new ArrayList<>(), block = new ArrayList<>(List.of("Holy Fool"));
        // The host must be running before work is posted to its client thread.
        TestHost.host();
        NetworkRegistry.runOnClient(() -> {
            var player = Minecraft.getInstance().player;
            // The actual lines come from the stack's own tooltip for the client's player.
            stack.getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL).forEach(line -> lines.add(line.getString()));
            ThemeTooltips.summary("holy_fool", stack, player).forEach(line -> block.add(line.getString()));
            block.add(ThemeTooltips.catalogPrompt().getString());
        });
        // The whole tooltip must equal the name, the summary and the prompt, with nothing before,
        // between or after.
        assertEquals(block, lines);
    }

    @Test
    void theDiaryKeyOverTheDiaryOpensTheReaderAndTheCatalogKeyTheCatalogWhoseSearchOpensADetailPage() throws Exception {
        var inventory = TestHost.host().player().getInventory();
        inventory.items.set(7, new ItemStack(ModRegistry.LONG_TRAVAIL.get()));
        TestHost.act("cinventory");
        // Over anything but the diary the diary key opens nothing.
        TestHost.act("hover 20");
        TestHost.act("key open_diary 12");
        // Slot 20 holds nothing this test set, so the diary key there opens no reader.
        assertFalse(TestHost.act("cscreen").contains("Malice and Witness"));
        TestHost.act("hover 7");
        TestHost.act("key open_diary 12");
        assertTrue(TestHost.act("cscreen").contains("Malice and Witness"));
        // The diary key again closes the reading, not the inventory under it.
        String closed = TestHost.act("key open_diary");
        assertFalse(TestHost.act("cscreen").contains("Malice and Witness"), closed);

        TestHost.act("hover 20");
        TestHost.act("key open_catalog 12");
        assertTrue(TestHost.act("cscreen").contains("Search by name"));
        // Clicks in the catalog, then types the query "tokaido".
        TestHost.act("cclick 230 46");
        assertTrue(TestHost.act("ctype tokaido").contains("The Fifty-three Stations of the Tokaido"));
        // The result scrolls the index to its card; the card opens the detail page.
        assertTrue(TestHost.act("cclick 240 60").contains("148,121: [the_long_travail:tokaido]"));
        // 152,125 lies within the card placed at 148,121, so the click opens its detail page.
        String detail = TestHost.act("cclick 152 125");
        assertTrue(detail.contains("The Fifty-three Stations of the Tokaido") && detail.contains("Back"), detail);
        // Escape goes back to the index, closes the catalog, then the inventory.
        assertTrue(TestHost.act("cclose").contains("The items of The Long Travail"));
        // The second escape closes the catalog, and the third finds no screen after the inventory
        // closes.
        TestHost.act("cclose");
        assertTrue(TestHost.act("cclose").contains("no client screen open"));
        inventory.items.set(7, ItemStack.EMPTY);
    }

    @Test
    void theCatalogKeyOpensTheCatalogOnTheFirstHoldAfterEscapeClosedIt() throws Exception {
        TestHost.act("cinventory");
        TestHost.act("hover 20");
        TestHost.act("key open_catalog 12");
        TestHost.act("cclose");
        // A second hold after escape opens the catalog again, rather than being swallowed.
        TestHost.act("key open_catalog 12");
        assertTrue(TestHost.act("cscreen").contains("The items of The Long Travail"));
        // Two closes: the catalog first, then the inventory under it.
        TestHost.act("cclose");
        TestHost.act("cclose");
    }

    @Test
    void theColouringScreenPicksAColourAndTheNameShowsIt() throws Exception {
        var player = TestHost.host().player();
        var inventory = player.getInventory();
        inventory.items.set(8, new ItemStack(ModRegistry.COLORING.get()));
        inventory.items.set(9, new ItemStack(ModRegistry.ICARUS.get()));
        TestHost.act("select 8");
        TestHost.act("use");
        assertTrue(TestHost.act("cscreen").contains("client screen ColoringScreen"));
        // The Icarus goes into the menu's input; the screen's Flourishing choice asks the server to pick it.
        TestHost.act("click 2");
        TestHost.act("click 0");
        TestHost.act("cclick Flourishing");
        // A tick lets the server apply the picked colour before the output is taken from slot 1.
        TestHost.act("tick 1");
        TestHost.act("click 1");
        // The carried stack is copied and then cleared, so the coloured Icarus goes only where the
        // test puts it, in slot 9.
        ItemStack colored = player.containerMenu.getCarried().copy();
        player.containerMenu.setCarried(ItemStack.EMPTY);
        TestHost.act("close");
        assertTrue(TestHost.act("cscreen").contains("no client screen open"));
        inventory.items.set(9, colored);
        assertTrue(TestHost.act("tooltip 9").contains("  Icarus (#7FCF6A)"));
        inventory.items.set(8, ItemStack.EMPTY);
        inventory.items.set(9, ItemStack.EMPTY);
        TestHost.act("select 0");
    }

    @Test
    void aLittlePrinceFlightGrantLetsTheClientPlayerFly() throws Exception {
        var player = TestHost.host().player();
        ItemStack diary = new ItemStack(ModRegistry.LONG_TRAVAIL.get());
        // The diary is worn, while the Little Prince is only carried in inventory slot 10.
        CuriosApi.equip(player, "travel_diary", diary);
        player.getInventory().items.set(10, new ItemStack(ModRegistry.LITTLE_PRINCE.get()));
        // Two ticks: the server grants flight, then the abilities reach the client.
        TestHost.act("tick 2");
        boolean[] mayfly = new boolean[1];
        NetworkRegistry.runOnClient(() -> mayfly[0] = Minecraft.getInstance().player.getAbilities().mayfly);
        assertTrue(mayfly[0]);
        player.getInventory().items.set(10, ItemStack.EMPTY);
        // Taking the Little Prince out of the inventory revokes flight within two ticks.
        TestHost.act("tick 2");
        NetworkRegistry.runOnClient(() -> mayfly[0] = Minecraft.getInstance().player.getAbilities().mayfly);
        assertFalse(mayfly[0]);
    }

    @Test
    void aWornLitSwordAndLanternRaisesBlockLightNearThePlayer() throws Exception {
        var player = TestHost.host().player();
        ItemStack lantern = new ItemStack(ModRegistry.SWORD_AND_LANTERN.get());
        // Toggling only when the lantern is off makes it lit, whatever its starting state.
        if (!com.raltetra.valley.lantern.LanternSources.enabled(lantern)) com.raltetra.valley.lantern.LanternSources.toggle(lantern);
        CuriosApi.equip(player, "belt", lantern);
        // The server tells the client in this tick; the client's next frame lights around its player.
        TestHost.act("tick 2");
        int[] packed = new int[2];
        // Block light sits in bits 4 to 7 of a packed light value; the sky light is kept.
        NetworkRegistry.runOnClient(() -> {
            var local = Minecraft.getInstance().player;
            // 15 << 20 passes sky light 15 with block light 0; one block from the player, the
            // lantern raises the block light.
            packed[0] = LanternLightingClient.light(local.getX() + 1, local.getY() + 1, local.getZ(), 15 << 20);
            packed[1] = LanternLightingClient.light(local.getX() + 40, local.getY() + 1, local.getZ(), 15 << 20);
        });
        // Block light reads 13 one block away, while the sky light passed in stays 15.
        assertEquals(13, packed[0] >> 4 & 15);
        assertEquals(15, packed[0] >> 20 & 15);
        assertEquals(0, packed[1] >> 4 & 15, "out of the lantern's reach");
        // Unequipping the lantern and ticking once lets the client drop the light before other
        // tests.
        CuriosApi.getCuriosInventory(player).orElseThrow().getStacksHandler("belt").orElseThrow().getStacks().setStackInSlot(0, ItemStack.EMPTY);
        TestHost.act("tick 1");
    }

    @Test
    void visualDeprivationDrawsItsVeil() throws Exception {
        var player = TestHost.host().player();
        VisualDeprivation.start(player);
        TestHost.act("tick 40");
        String gui = TestHost.act("cgui");
        // The world darkening over the whole GUI (0.65 of black), then the mask outside the clear area, rising over
        // edgeSoftness in four bands (the first at an eighth of 0.98) to full, and the distance veil as the fog.
        assertTrue(gui.contains("fill 0,0 to 427,240 #A6000000"), gui);
        assertTrue(gui.contains("fill 93,52 to 333,66 #1F000000") && gui.contains("fill 0,0 to 427,11 #FA000000"), gui);
        assertTrue(gui.contains("fog 1.25 to 5.00"), gui);
        // 40 ticks in, half a 4-second pulse: a pulseDepth of 0.2 leaves 80%, and the clear area grows by 20%.
        var visual = TravailConfig.VISUAL_DEPRIVATION;
        // The pulse options are set only for the next cgui read and reset right after it.
        visual.visualPulseDepth().set(0.2);
        visual.visualPulseRadius().set(true);
        gui = TestHost.act("cgui");
        visual.visualPulseDepth().set(0.0);
        visual.visualPulseRadius().set(false);
        // The darkening at 80% is 0.8 × 166 ≈ 133 = 85, and the first band is 0.8 × 31 ≈ 25 = 19.
        assertTrue(gui.contains("fill 0,0 to 427,240 #85000000") && gui.contains("fill 74,41 to 352,55 #19000000"), gui);
        // Triggered again 15 ticks before its end (faded out to half), the veil comes back over refreshBlendTicks (5):
        // two ticks later at 0.7.
        TestHost.act("tick 45");
        VisualDeprivation.start(player);
        TestHost.act("tick 2");
        // 0.7 × 166 ≈ 116 = 74 in hex.
        assertTrue(TestHost.act("cgui").contains("fill 0,0 to 427,240 #74000000"));
        // After the clear and one tick, the client draws neither fills nor fog.
        VisualDeprivation.clear(player, VisualDeprivation.ClearReason.DEATH);
        TestHost.act("tick 1");
        String cleared = TestHost.act("cgui");
        assertFalse(cleared.contains("fill") || cleared.contains("fog"), cleared);
    }

    @Test
    void anExecutedEntityIsRemovedOnTheClient() throws Exception {
        String spawned = TestHost.act("spawn zombie");
        int id = Integer.parseInt(spawned.replaceAll("(?s).*#(\\d+).*", "$1"));
        Object[] seen = new Object[1];
        NetworkRegistry.runOnClient(() -> seen[0] = Minecraft.getInstance().level.getEntity(id));
        assertNotNull(seen[0]);
        var zombie = (net.minecraft.world.entity.LivingEntity) TestHost.host().server().overworld().getEntity(id);
        // The zombie is executed on the server with a generic kill source.
        com.raltetra.valley.execution.FinalExecution.commit(zombie, zombie.damageSources().genericKill());
        // One tick is enough for the client level to lose the entity.
        TestHost.act("tick 1");
        NetworkRegistry.runOnClient(() -> seen[0] = Minecraft.getInstance().level.getEntity(id));
        assertNull(seen[0]);
    }

    @Test
    void aFoodsTooltipHasItsHungerAndSaturationRow() throws Exception {
        var inventory = TestHost.host().player().getInventory();
        inventory.items.set(11, new ItemStack(ModRegistry.MOON_TOAD_PASTRY.get()));
        String tooltip = TestHost.act("tooltip 11");
        inventory.items.set(11, ItemStack.EMPTY);
        // "[FoodIcons " marks the row the host prints for food items.
        assertTrue(tooltip.contains("[FoodIcons "), tooltip);
    }

    @Test
    void theLiquefiedAbundanceChargeShowsItsBarAndOpeningAScreenCancelsIt() throws Exception {
        var player = TestHost.host().player();
        player.getInventory().items.set(3, new ItemStack(ModRegistry.LIQUEFIED_ABUNDANCE.get()));
        TestHost.act("select 3");
        // The use key is held down so the item charges over the next five ticks.
        TestHost.act("key use down");
        TestHost.act("tick 5");
        // The bar under the charging notice: its track, then the part charged.
        assertTrue(TestHost.act("cgui").contains("fill 159,180 to 267,183 #FF353535"));
        // Opening the inventory ends the charge: after a tick, no bar is drawn and the server has
        // stopped the item's use.
        TestHost.act("cinventory");
        TestHost.act("tick 1");
        assertFalse(TestHost.act("cgui").contains("fill"));
        assertFalse(player.isUsingItem(), "the server cancelled the hold");
        // The key is released and the inventory closed before the slot and selection are reset.
        TestHost.act("key use up");
        TestHost.act("cclose");
        player.getInventory().items.set(3, ItemStack.EMPTY);
        TestHost.act("select 0");
    }

    @Test
    void lastAffairsShowsItsChargeOverlay() throws Exception {
        var player = TestHost.host().player();
        player.getInventory().items.set(4, new ItemStack(ModRegistry.LAST_AFFAIRS.get()));
        TestHost.act("select 4");
        TestHost.act("key use down");
        // After ten ticks of holding, the client's action bar names where the player goes back to.
        assertTrue(TestHost.act("tick 10").contains("[client action bar] Last Affairs: going back to where you last died"));
        String gui = TestHost.act("cgui");
        // The GUI is captured while the key is still down; after release, the bar must be gone.
        TestHost.act("key use up");
        assertTrue(gui.contains("fill 69,180 to 357,183 #FF353535"), gui);
        assertFalse(TestHost.act("cgui").contains("fill"));
        player.getInventory().items.set(4, ItemStack.EMPTY);
        TestHost.act("select 0");
    }
}
