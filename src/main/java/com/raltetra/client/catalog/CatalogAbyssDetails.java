/*
 * Builds the catalog detail text for a small set of item ids as a list of chat components, in
 * which an empty component serves as a blank spacer line. Most numbers are read through
 * TooltipConfigSync with the local config value passed as the fallback; the midnight_lafite
 * section reads AbyssItemText instead. Text keys all resolve under one translation prefix through
 * line, and CatalogTextStyle formats headings and bullet rows. sea_in_a_bottle is passed to
 * CatalogThemeItemDetails, and any id without a case throws.
 */
package com.raltetra.client.catalog;

import com.raltetra.abyss.AbyssItemText;
import com.raltetra.client.RainClient;
import com.raltetra.client.ThemeTooltips;
import com.raltetra.client.TooltipTranslations;
import com.raltetra.config.AbyssItemsConfig;
import com.raltetra.config.RainConfig;
import com.raltetra.network.TooltipConfigSync;
import com.raltetra.text.DisplayNumbers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

public final class CatalogAbyssDetails {
	private static final String PREFIX = "gui.the_long_travail.catalog.abyss.";

	private static Component line(String key, Object... args) {
		return TooltipTranslations.text(PREFIX + key, args);
	}

	private static Component heading(String key) {
		return CatalogTextStyle.heading(line(key));
	}

	/**
	 * Reads the decimal "catalogRain." plus key, passing the config value as a double fallback;
	 * for example, key "damage" looks up "catalogRain.damage".
	 */
	private static double rain(String key, Number fallback) {
		return TooltipConfigSync.decimal("catalogRain." + key, fallback.doubleValue());
	}

	/**
	 * Encodes the boolean fallback as 1 or 0 for the numeric lookup and treats any nonzero result
	 * as true, so a synced 0.5 counts as enabled.
	 */
	private static boolean flag(String key, boolean fallback) {
		return rain(key, fallback ? 1 : 0) != 0.0D;
	}

	/**
	 * The eki argument selects the eki or tokaido key and config pair; each enabled flag adds one
	 * line, local before sky, so zero to two lines are added.
	 */
	private static void weather(List<Component> out, boolean eki) {
		if (flag(eki ? "ekiLocal" : "tokaidoLocal", eki ? RainConfig.EKI_LOCAL.get() : RainConfig.TOKAIDO_LOCAL.get())) out.add(line("local"));
		if (flag(eki ? "ekiSky" : "tokaidoSky", eki ? RainConfig.EKI_SKY.get() : RainConfig.TOKAIDO_SKY.get())) out.add(line("sky"));
	}

	private static void bullets(List<Component> out, List<Component> rows) {
		CatalogTextStyle.bullets(out, rows, CatalogAbyssDetails::line);
	}

	public static List<Component> details(String id) {
		// Handled before the switch and given the catalog entry's stack, so CatalogEntries.byId
		// must return an entry for this id.
		if (id.equals("sea_in_a_bottle")) return CatalogThemeItemDetails.details(id, CatalogEntries.byId(id).stack());
		List<Component> out = new ArrayList<>();
		switch (id) {
			case "eki" -> {
				out.add(line("eki.intro"));
				weather(out, true);
				out.add(Component.empty());
				out.add(heading("eki.malice"));
				bullets(out, List.of(
					line("eki.damage", DisplayNumbers.percent(rain("damage", RainConfig.DAMAGE.get()))),
					line("eki.speed", DisplayNumbers.percent(rain("speed", RainConfig.SPEED.get())))
				));
				out.add(Component.empty());
				out.add(heading("eki.witness"));
				// immuneSkip only chooses between two text keys; both variants receive the same
				// immunity percent as their argument.
				out.add(line(flag("immuneSkip", RainConfig.IMMUNE_SKIP.get()) ? "eki.immune" : "eki.damage_only", DisplayNumbers.percent(rain("immunity", RainConfig.IMMUNITY.get()))));
			}
			case "tokaido" -> {
				out.add(line("tokaido.intro"));
				weather(out, false);
				List<Component> rows = new ArrayList<>();
				rows.add(line("tokaido.heal", DisplayNumbers.number(rain("healSeconds", RainConfig.HEAL_SECONDS.get())), DisplayNumbers.number(rain("heal", RainConfig.HEAL.get()))));
				rows.add(line("tokaido.food", DisplayNumbers.number(rain("foodSeconds", RainConfig.FOOD_SECONDS.get())), DisplayNumbers.number(rain("food", RainConfig.FOOD.get())), DisplayNumbers.number(rain("saturation", RainConfig.SATURATION.get()))));
				// The fire row is added only when the flag is set, so the bullet list has two or
				// three rows.
				if (flag("fire", RainConfig.FIRE.get())) rows.add(line("tokaido.fire"));
				bullets(out, rows);
				out.add(Component.empty());
				out.add(heading("tokaido.skill"));
				out.add(line("tokaido.cast", ThemeTooltips.keyName(RainClient.CAST), DisplayNumbers.number(rain("duration", RainConfig.DURATION.get()))));
				out.add(line("tokaido.cooldown", DisplayNumbers.number(rain("cooldown", RainConfig.COOLDOWN.get()))));
			}
			case "perfect_fluid" -> {
				out.add(line("fluid.0"));
				out.add(line("fluid.1"));
				out.add(Component.empty());
				out.add(heading("fluid.quantity"));
				bullets(out, List.of(line("fluid.2"), line("fluid.3")));
				out.add(Component.empty());
				out.add(heading("fluid.restrictions"));
				out.add(line("fluid.4"));
				out.add(line("fluid.5"));
				// An empty pool skips the whole blacklist section, including its spacer and
				// heading.
				List<? extends String> blocked = TooltipConfigSync.pool("abyss.fluidBlacklist", AbyssItemsConfig.BLACKLIST.get());
				if (!blocked.isEmpty()) {
					out.add(Component.empty());
					out.add(heading("fluid.blacklist"));
					MutableComponent names = Component.empty();
					for (String raw : blocked) {
						// The separator goes before every name except the first, which is detected
						// by names having no siblings yet; three ids give name, separator, name,
						// separator, name, then the period.
						if (!names.getSiblings().isEmpty()) names.append(line("separator"));
						// Ids that fail to parse or are not registered items fall back to the raw
						// string, so every configured entry is still listed.
						ResourceLocation key = ResourceLocation.tryParse(raw);
						Component name = key != null && BuiltInRegistries.ITEM.containsKey(key)
							? BuiltInRegistries.ITEM.get(key).getDescription()
							: Component.literal(raw);
						// Styles a copy of the name in red and tags it with the blacklist
						// insertion, leaving the registry description component itself unstyled.
						names.append(name.copy().withStyle(s -> s.withColor(0xFF5555).withInsertion("the_long_travail:blacklist_name")));
					}
					names.append(line("period"));
					out.add(names);
				}
			}
			case "midnight_lafite" -> {
				List<Component> rows = new ArrayList<>();
				// Bonus rows appear only for values above zero.
				for (String key : List.of("regenerationLevelBonus", "saturationLevelBonus")) {
					double value = AbyssItemText.value(key);
					if (value > 0.0D) rows.add(line("lafite." + key, DisplayNumbers.number(value)));
				}
				boolean durations = false;
				// Multipliers are listed only when not exactly 1.0, and durations records whether
				// any was listed so the infinite note follows.
				for (String key : List.of("poisonDurationMultiplier", "nauseaDurationMultiplier")) {
					double value = AbyssItemText.value(key);
					if (value != 1.0D) {
						rows.add(line("lafite." + key, DisplayNumbers.percent(value)));
						durations = true;
					}
				}
				// With no rows, the disabled line replaces both the intro and the bullets, but the
				// malice and witness sections are still added.
				if (rows.isEmpty()) out.add(line("lafite.disabled"));
				else {
					out.add(line("lafite.intro"));
					bullets(out, rows);
				}
				if (durations) out.add(line("lafite.infinite"));
				out.add(Component.empty());
				out.add(heading("lafite.malice"));
				double peak = AbyssItemText.value("malicePeak");
				out.add(line("lafite.peak", DisplayNumbers.percent(peak)));
				// The sheltered figure is the sum of the two values; a peak of 0.5 plus an extra
				// 0.25 passes 0.75 to DisplayNumbers.percent.
				out.add(line("lafite.sheltered", DisplayNumbers.percent(peak + AbyssItemText.value("shelteredNonClearExtraPeak"))));
				out.add(Component.empty());
				out.add(heading("lafite.witness"));
				bullets(out, List.of(
					line("lafite.immunity"),
					line("lafite.bonus", DisplayNumbers.percent(AbyssItemText.value("witnessBonus")))
				));
			}
			case "liquefied_abundance" -> {
				out.add(line("abundance.switch"));
				// Abundance values use their own TooltipConfigSync keys rather than the
				// catalogRain prefix used by rain.
				out.add(line("abundance.use", DisplayNumbers.number(TooltipConfigSync.decimal("abundance.hold", AbyssItemsConfig.ABUNDANCE_HOLD.get()))));
				out.add(Component.empty());
				out.add(heading("abundance.duration"));
				bullets(out, List.of(
					line("abundance.sample"),
					line("abundance.fallback", DisplayNumbers.number(TooltipConfigSync.decimal("abundance.fallback", AbyssItemsConfig.ABUNDANCE_DURATION.get())))
				));
				out.add(line("abundance.lingering"));
				out.add(Component.empty());
				out.add(heading("abundance.result"));
				bullets(out, List.of(line("abundance.last"), line("abundance.more")));
				out.add(line("abundance.empty"));
			}
			// Unknown ids fail with the id as the exception message instead of returning an empty
			// list.
			default -> throw new IllegalArgumentException(id);
		}
		return out;
	}

	private CatalogAbyssDetails() {
	}
}
