/*
 * Fills translated glossary texts for two far-reach topics, gold panning and delicacies, with
 * numbers from the server-synced config, falling back to the local FarReachItemsConfig value.
 */
package com.raltetra.client.catalog;

import com.raltetra.client.TooltipTranslations;
import com.raltetra.config.FarReachItemsConfig;
import com.raltetra.network.TooltipConfigSync;

import java.math.BigDecimal;

import net.minecraft.network.chat.Component;

public final class CatalogFarReachCards {
    /**
     * Looks up the synced decimal under "farItem." plus the key, multiplies it by scale and
     * removes trailing zeros, so 0.25 with scale 100 becomes "25".
     */
    private static String value(String key, int scale) {
        return BigDecimal.valueOf(TooltipConfigSync.decimal("farItem." + key, FarReachItemsConfig.get(key)))
                .multiply(BigDecimal.valueOf(scale))
                .stripTrailingZeros()
                .toPlainString();
    }

    public static Component body(String id) {
        String prefix = "gui.the_long_travail.catalog.glossary.";
        if (id.equals("gold_panning")) return TooltipTranslations.text(prefix + id + ".body", value("golden_age.digGoldChance", 100));
        // The synced flag arrives as an integer where any nonzero value means true, and it chooses
        // the "allowed" or "body" text.
        boolean harmful = TooltipConfigSync.integer("farItem.golden_age.allowHarmfulFood", FarReachItemsConfig.ALLOW_HARMFUL.get() ? 1 : 0) != 0;
        return TooltipTranslations.text(prefix + "delicacy." + (harmful ? "allowed" : "body"),
                value("golden_age.minNutrition", 1), value("golden_age.minSaturation", 1));
    }

    private CatalogFarReachCards() {}
}
