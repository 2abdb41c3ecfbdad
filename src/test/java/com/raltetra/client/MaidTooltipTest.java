package com.raltetra.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.registry.ModRegistry;
import org.junit.jupiter.api.Test;

/** The maid part's tooltip lines on the client (compat/maid/client, through MaidTooltipMixin on TLM's tooltip handler). */
class MaidTooltipTest {
    @Test
    void aBaublesMaidLinesFollowTouhouLittleMaidsOwn() throws Exception {
        String given = TestHost.act("give the_long_travail:star_voice");
        var inventory = TestHost.host().player().getInventory();
        int slot = 0;
        while (!inventory.getItem(slot).is(ModRegistry.STAR_VOICE.get())) slot++;
        String tooltip = TestHost.act("tooltip " + slot);
        // The stand-in Touhou Little Maid has no lang file, so its keys are shown.
        int usage = tooltip.indexOf("tooltips.touhou_little_maid.bauble.usage");
        int basic = tooltip.indexOf("A maid can wear it in a bauble slot");
        int diary = tooltip.indexOf("On a maid it follows her owner's diary");
        assertTrue(tooltip.indexOf("tooltips.touhou_little_maid.bauble.desc") >= 0 && usage >= 0 && usage < basic && basic < diary, given + tooltip);
    }
}
