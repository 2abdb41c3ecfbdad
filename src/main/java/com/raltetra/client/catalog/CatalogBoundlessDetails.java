/*
 * Builds the catalog detail text for boundless item ids as a list of chat components, with
 * translation keys under one prefix and configured numbers turned into display strings by n.
 * holy_fool is passed to CatalogThemeItemDetails, and any id without a case throws
 * IllegalArgumentException. Later sections begin with a blank line through section, while
 * CatalogTextStyle formats headings and bullets.
 */
package com.raltetra.client.catalog;

import com.raltetra.boundless.BoundlessTooltips;
import com.raltetra.client.TooltipTranslations;
import com.raltetra.config.BoundlessItemsConfig;
import com.raltetra.network.TooltipConfigSync;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.network.chat.Component;

public final class CatalogBoundlessDetails {
	private static Component line(String key, Object... args) {
		return TooltipTranslations.text("gui.the_long_travail.catalog.boundless." + key, args);
	}

	/**
	 * Reads "boundlessItem." plus key with BoundlessItemsConfig.get(key) as the fallback, then
	 * scales the value in BigDecimal; 0.25 times 100 becomes "25", and toPlainString turns a
	 * stripped 1000 into "1000" rather than "1E+3".
	 */
	private static String n(String key, int multiplier) {
		return BigDecimal.valueOf(TooltipConfigSync.decimal("boundlessItem." + key, BoundlessItemsConfig.get(key)))
			.multiply(BigDecimal.valueOf(multiplier)).stripTrailingZeros().toPlainString();
	}

	private static void heading(List<Component> out, String key) {
		out.add(CatalogTextStyle.heading(line(key)));
	}

	/**
	 * Puts a blank line before the heading; the first heading in each case calls heading directly
	 * so the text does not start with a blank line.
	 */
	private static void section(List<Component> out, String key) {
		out.add(Component.empty());
		heading(out, key);
	}

	/**
	 * Wraps the varargs rows in a fixed-size list view for CatalogTextStyle.
	 */
	private static void bullets(List<Component> out, Component... lines) {
		CatalogTextStyle.bullets(out, Arrays.asList(lines), CatalogBoundlessDetails::line);
	}

	public static List<Component> details(String id) {
		if (id.equals("holy_fool")) return CatalogThemeItemDetails.details(id, CatalogEntries.byId(id).stack());
		List<Component> out = new ArrayList<>();
		switch (id) {
			case "free_and_easy_wandering" -> {
				heading(out, "dream.skill");
				bullets(out,
					line("dream.0", BoundlessTooltips.dreamKey.get(), n("dream.duration", 1)),
					line("dream.1"),
					line("dream.2", n("dream.cooldown", 1)));
				section(out, "dream.landing");
				bullets(out, line("dream.3"), line("dream.4"), line("dream.5"));
			}
			case "star_voice" -> {
				heading(out, "malice");
				// Chances use a multiplier of 100 so that fractions show as whole numbers, while
				// durations use a multiplier of 1.
				out.add(line("star.0", n("star.maliceChance", 100), n("star.maliceDuration", 1)));
				out.add(line("star.interval", n("star.maliceInterval", 1)));
				section(out, "witness");
				out.add(line("star.1", n("star.witnessChance", 100), n("star.witnessDuration", 1)));
				// The star.interval key is reused for both the malice and witness sections, each
				// time with its own configured interval.
				out.add(line("star.interval", n("star.witnessInterval", 1)));
				out.add(line("star.2", n("star.witnessCooldown", 1)));
				section(out, "star.heading");
				out.add(line("star.7"));
				out.add(line("star.3", n("star.radius", 1)));
				out.add(line("star.4"));
				section(out, "star.group_heading");
				out.add(line("star.5"));
				out.add(line("star.6", n("star.groupLimit", 1)));
				out.add(line("star.8"));
				out.add(line("star.9"));
			}
			case "little_prince" -> {
				out.add(line("prince.0"));
				bullets(out, line("prince.flight"), line("prince.step", n("prince.stepHeight", 1)));
			}
			case "lorentz_fantasy" -> {
				out.add(line("lorentz.0"));
				bullets(out, line("lorentz.gravity"), line("lorentz.piercing", n("lorentz.pierce", 1)));
				out.add(line("lorentz.1"));
				section(out, "malice");
				bullets(out, line("lorentz.2", n("lorentz.critical", 100)), line("lorentz.3", n("lorentz.damage", 100)), line("lorentz.4", n("lorentz.headshot", 100)));
				section(out, "witness");
				out.add(line("lorentz.5", n("lorentz.voidRatio", 100)));
				out.add(line("lorentz.6", n("lorentz.interval", 1)));
			}
			case "ancient_strange_tales" -> {
				out.add(line("tales.0"));
				out.add(line("tales.1"));
				out.add(Component.empty());
				out.add(line("tales.levels"));
				bullets(out, line("tales.2"), line("tales.3"));
				out.add(Component.empty());
				// The materials label gets gold emphasis styling on a copy instead of heading
				// styling, and it has no blank line after it.
				out.add(line("tales.materials").copy().withStyle(style -> style.withColor(0xFFD84D).withInsertion("the_long_travail:emphasis")));
				bullets(out, line("tales.4"), line("tales.5"), line("tales.6"));
				out.add(Component.empty());
				out.add(line("tales.7"));
				out.add(line("tales.8"));
				section(out, "tales.filter");
				bullets(out, line("tales.9"), line("tales.10"));
				section(out, "tales.limits");
				bullets(out, line("tales.11"), line("tales.12"), line("tales.13"));
			}
			// Unknown ids fail with the id as the exception message.
			default -> throw new IllegalArgumentException(id);
		}
		return out;
	}

	private CatalogBoundlessDetails() {
	}
}
