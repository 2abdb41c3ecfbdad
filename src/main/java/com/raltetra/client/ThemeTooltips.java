/*
 * Builds a themed summary block for item tooltips and splices it into the vanilla tooltip lines.
 * append adds a single empty line tagged with the SUMMARY_BLOCK insertion as a position marker,
 * and rebuild (reached from append or finish) replaces every tagged line with freshly generated
 * ones at the marker's position: flavor prose, a diary warning, the per-item summary, relocated
 * Curios attribute lines, carrying hints and the catalog prompt. Every generated line carries the
 * same tag, so a later pass finds and regenerates the block instead of stacking a second copy.
 * Summary strings come from text(), which maps legacy color codes onto the tooltip palette.
 */
package com.raltetra.client;

import com.raltetra.AspectTheme;
import com.raltetra.abyss.AbyssItemText;
import com.raltetra.abyss.abundance.AbundanceText;
import com.raltetra.abyss.abundance.LiquefiedAbundance;
import com.raltetra.boundless.BoundlessRelicText;
import com.raltetra.client.catalog.CatalogEntries;
import com.raltetra.client.catalog.CatalogSession;
import com.raltetra.common.ItemCustomData;
import com.raltetra.config.DeepValleyItemsConfig;
import com.raltetra.config.TravailConfig;
import com.raltetra.equipment.AccessoryEquipRules;
import com.raltetra.farreach.icarus.IcarusFlight;
import com.raltetra.flourishing.Affection;
import com.raltetra.flourishing.EverlastingFlower;
import com.raltetra.flourishing.Flower;
import com.raltetra.flourishing.FlowerData;
import com.raltetra.flourishing.ImmortalBud;
import com.raltetra.item.ThemeItemText;
import com.raltetra.item.ThemedFoodItem;
import com.raltetra.network.TooltipConfigSync;
import com.raltetra.runtime.environment.WeatherChecks;
import com.raltetra.text.TooltipStyle;
import com.raltetra.underworld.UnderworldRelicText;
import com.raltetra.valley.lantern.LanternSources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.StringDecomposer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public final class ThemeTooltips {
	private static final String PREFIX = "tooltip.the_long_travail.summary.";
	/**
	 * Membership in these theme sets, the non-stacking hint list or utility() decides whether
	 * summary() splits lines at embedded line breaks; other ids get their lines back unsplit.
	 */
	private static final Set<String> FLOURISHING_SUMMARIES = Set.of(
            "spring_corner",
			"affection",
            "mistletoe",
            "everlasting_flower",
            "immortal_bud"
    );
	private static final Set<String> BOUNDLESS_SUMMARIES = Set.of(
			"free_and_easy_wandering",
			"star_voice",
			"little_prince",
			"lorentz_fantasy",
			"ancient_strange_tales"
	);
	private static final Set<String> UNDERWORLD_SUMMARIES = Set.of(
			"a_thousand_years_later",
			"book_of_the_dead",
			"demon_king_of_the_sixth_heaven",
			"myriad_souls_banner",
			"kagotsurube"
	);
	private static final Set<String> VALLEY_SUMMARIES = Set.of(
			"azrael",
			"sword_and_lantern",
			"phosphophyllite",
			"underground_velvet",
			"high_frequency_tremor"
	);
	private static final Set<String> FAR_REACH_SUMMARIES = Set.of(
			"golden_age",
			"icarus",
			"don_quixote",
			"tower_of_babel",
			"sun_chaser"
	);
	private static final Set<String> ABYSS_SUMMARIES = Set.of(
			"eki",
			"tokaido",
			"perfect_fluid",
			"midnight_lafite",
			"liquefied_abundance"
	);
	/**
	 * Insertion value that tags every line of the block; summaryLine tests for it, and it never
	 * renders.
	 */
	private static final String SUMMARY_BLOCK = "the_long_travail:summary_block";

	/**
	 * Four fixed ids plus any id ending in _stone or _essence count as utility items; summaryParts
	 * then takes the theme from the part before the last underscore.
	 */
	private static boolean utility(String id) {
		return Set.of("homecoming", "renewal", "wayguide", "coloring").contains(id)
				|| id.endsWith("_stone")
				|| id.endsWith("_essence");
	}

	/**
	 * Depth-first search for a matching translation key in the component or any nested sibling; a
	 * literal component can match only through its siblings.
	 */
	private static boolean key(Component component, Predicate<String> test) {
		return component.getContents() instanceof TranslatableContents translated && test.test(translated.getKey())
				|| component.getSiblings().stream().anyMatch(sibling -> key(sibling, test));
	}

	private static boolean blank(Component component) {
		return component.getString().isBlank();
	}

	/**
	 * Removes matching lines in place, together with the one blank line directly above each, so
	 * pulled lines leave no gap. Trace [A, blank, X, B] with X matching: X is removed at i=2, the
	 * blank at 1 is removed and i becomes 1, which now points at B.
	 */
	private static List<Component> take(List<Component> lines, Predicate<Component> predicate) {
		List<Component> found = new ArrayList<>();

		for (int i = 0;i < lines.size();) {
			if (!predicate.test(lines.get(i))) {
				i++;
				continue;
			}

			found.add(lines.remove(i));

			if (i > 0 && blank(lines.get(i - 1))) {
				i--;
				lines.remove(i);
			}
		}

		return found;
	}

	private static boolean summaryLine(Component line) {
		return SUMMARY_BLOCK.equals(line.getStyle().getInsertion());
	}

	/**
	 * The early return keeps a second call from adding another marker. The fresh list holds only
	 * the marker, so rebuild builds the block at index 0 of it before it is appended. The viewer
	 * is the client player, which may be null, and rebuild checks for that.
	 */
	public static void append(ItemStack stack, List<Component> lines) {
		if (lines.stream().anyMatch(ThemeTooltips::summaryLine)) {
			return;
		}

		List<Component> generated = new ArrayList<>();
		generated.add(Component.empty().withStyle(style -> style.withInsertion(SUMMARY_BLOCK)));
		rebuild(stack, Minecraft.getInstance().player, generated);
		lines.addAll(generated);
	}

	public static void finish(ItemStack stack, Player viewer, List<Component> lines) {
		// The bud mark goes at index 1, just under the item name, or at 0 on an empty list, and
		// only when no line already carries its key.
		if (ImmortalBud.marked(stack) && lines.stream().noneMatch(line -> key(line,
				key -> "tooltip.the_long_travail.immortal_bud.mark".equals(key)))) {
			lines.add(Math.min(1, lines.size()), AspectTheme.FLOURISHING.name(
					TooltipTranslations.text("tooltip.the_long_travail.immortal_bud.mark")));
		}

		rebuild(stack, viewer, lines);
	}

	/**
	 * Does nothing without a marker line. When the stack has no catalog entry, the markers and any
	 * old block lines are dropped.
	 */
	private static void rebuild(ItemStack stack, Player viewer, List<Component> lines) {
		if (lines.stream().noneMatch(ThemeTooltips::summaryLine)) {
			return;
		}

		CatalogEntries.Entry entry = CatalogEntries.forStack(stack).orElse(null);

		if (entry == null) {
			lines.removeIf(ThemeTooltips::summaryLine);
			return;
		}

		// Curios slot headers and the attribute modifier lines that follow them move into the summary block
		Set<Component> attributeLines = Collections.newSetFromMap(new IdentityHashMap<>());
		// Blank lines keep a Curios group open; any other non-Curios, non-modifier line closes it,
		// so only modifiers directly under a slot header move.
		boolean curiosGroup = false;

		for (Component line : lines) {
			if (key(line, key -> key.startsWith("curios.modifiers."))) {
				curiosGroup = true;
				attributeLines.add(line);
			} else if (curiosGroup && key(line, key -> key.startsWith("attribute.modifier."))) {
				attributeLines.add(line);
			} else if (!blank(line)) {
				curiosGroup = false;
			}
		}

		// Extraction happens before the marker is located, because removing lines shifts the
		// indices that at relies on.
		List<Component> attributes = take(lines, attributeLines::contains);
		int at = 0;

		while (at < lines.size() && !summaryLine(lines.get(at))) {
			at++;
		}

		// Lines before at are untouched by this removal, so at still marks where the block
		// started.
		lines.removeIf(ThemeTooltips::summaryLine);

		// Blank lines left just above the insertion point are trimmed, with at moving up along
		// with them.
		while (at > 0 && blank(lines.get(at - 1))) {
			lines.remove(--at);
		}

		List<Component> block = new ArrayList<>();
		String flavorKey = "tooltip.the_long_travail.flavor." + entry.id();

		if (Language.getInstance().has(flavorKey)) {
			// Each flavor line records its rendered pixel width in its insertion, with a minimum
			// of 1, so an empty line still records a positive width.
			for (String prose : TooltipTranslations.text(flavorKey).getString().split("\\n")) {
				MutableComponent flavor = Component.literal(prose)
						.withStyle(style -> style.withColor(0xC4AD75).withBold(false).withItalic(false));
				int width = Math.max(1, Minecraft.getInstance().font.width(flavor));
				block.add(flavor.withStyle(style -> style.withInsertion(
						"the_long_travail:prose:flavor:" + width)));
			}
		}

		String warningKey = CarryingConditions.diaryWarningKey(entry.id());

		// The warning is shown only when the viewer is known and has no diary equipped.
		if (warningKey != null && viewer != null && !AccessoryEquipRules.hasDiary(viewer)) {
			block.add(CarryingConditions.diaryWarning(warningKey, false));
		}

		block.addAll(summary(entry.id(), stack, viewer));

		if (entry.id().equals("liquefied_abundance")) {
			block.add(text("liquefied_abundance.state",
					LiquefiedAbundance.modeName(AbundanceUseClient.selectedMode())));
		}

		block.addAll(attributes);

		if (CarryingConditions.hasCarryingHint(entry.id())) {
			block.add(carryingHint("carrying_active"));
		}

		if (CarryingConditions.hasNonStackingHint(entry.id())) {
			block.add(carryingHint("carrying_non_stacking"));
		}

		block.add(catalogPrompt());

		// This depends only on the item having a warning key, not on whether the warning was
		// actually added.
		if (warningKey != null) {
			block.removeIf(ThemeTooltips::blank);
		}

		// Each line is wrapped in an empty tagged parent, so the next rebuild recognizes it as
		// part of the block.
		lines.addAll(at, block.stream()
				.map(blockLine -> Component.empty()
						.withStyle(style -> style.withInsertion(SUMMARY_BLOCK))
						.append(blockLine))
				.toList());
	}

	private static Component carryingHint(String key) {
		return TooltipTranslations.text(PREFIX + key)
				.withStyle(style -> style.withColor(0x555555).withBold(false).withItalic(false));
	}

	public static Component catalogPrompt() {
		return TooltipTranslations.text(PREFIX + "open",
				keyName(CatalogSession.OPEN).copy().withStyle(style -> style.withColor(TooltipStyle.ACCENT_COLOR)))
				.withStyle(style -> style.withColor(0x555555));
	}

	public static Component keyName(KeyMapping binding) {
		return binding.isUnbound()
				? TooltipTranslations.text(PREFIX + "unbound")
				: TravailClientEvents.holdKeyLabel(binding);
	}

	private static Component flowerName(Flower flower) {
		Item item = flower.item();
		// AIR stands for a flower whose item is unavailable; it is shown as a translated
		// placeholder name.
		return item == Items.AIR ? text("flower_unavailable") : item.getDescription();
	}

	/**
	 * Arguments are formatted into the translation and flattened with getString before restyling,
	 * so styling on argument components such as keyName's accent color does not survive. Only
	 * legacy codes inside the string shape the result. The base color is gray for the catalog
	 * prompt key and the body color otherwise.
	 */
	public static Component text(String suffix, Object... args) {
		String value = TooltipTranslations.text(PREFIX + suffix, args).getString();
		MutableComponent result = Component.empty();
		StringBuilder run = new StringBuilder();
		// A one-element array holds the style of the current run, because the lambda cannot
		// reassign a local variable.
		Style[] previous = {null};
		// Legacy formatting codes are recolored to the tooltip palette and merged into runs of equal style
		StringDecomposer.iterateFormatted(value, Style.EMPTY.withColor(
				suffix.equals("open") ? 0x555555 : TooltipStyle.BODY_COLOR), (i, style, point) -> {
			if (style.getColor() != null) {
				int color = style.getColor().getValue();

				if (color == 0x55FF55) {
					style = style.withColor(TooltipStyle.ACCENT_COLOR);
				} else if (color == 0xFFAA00) {
					style = style.withColor(TooltipStyle.TITLE_COLOR);
				} else if (color == 0xFF55FF) {
					style = style.withColor(TooltipStyle.STATE_CONDITION_COLOR);
				}
			}

			style = style.withBold(false).withObfuscated(false);

			// A change of style flushes the pending run, so consecutive characters with an equal
			// style become one literal; e.g. a green word followed by plain text yields an accent
			// run and then a body run.
			if (!style.equals(previous[0]) && run.length() > 0) {
				appendRun(result, run.toString(), previous[0]);
				run.setLength(0);
			}

			previous[0] = style;
			run.appendCodePoint(point);
			return true;
		});

		// Flushes the last run; an empty translation leaves the result as a bare empty component.
		if (run.length() > 0) {
			appendRun(result, run.toString(), previous[0]);
		}

		return result;
	}

	/**
	 * Only the first occurrence of the revival name in a run is drawn in crimson bold; the text on
	 * either side keeps the run's style.
	 */
	private static void appendRun(MutableComponent target, String text, Style style) {
		String revival = TooltipTranslations.text("tooltip.the_long_travail.book_of_dead.revival_name").getString();
		int at = text.indexOf(revival);

		if (at < 0) {
			target.append(Component.literal(text).setStyle(style));
			return;
		}

		target.append(Component.literal(text.substring(0, at)).setStyle(style));
		target.append(Component.literal(revival).setStyle(style.withColor(0xDC143C).withBold(true)));
		target.append(Component.literal(text.substring(at + revival.length())).setStyle(style));
	}

	/**
	 * Themed food items and six fixed ids get their lines elsewhere; every other id goes through
	 * summaryParts.
	 */
	public static List<Component> summary(String id, ItemStack stack, Player viewer) {
		if (stack.getItem() instanceof ThemedFoodItem) {
			return FoodTooltips.summary(stack);
		}

		if (Set.of("moon_toad_pastry", "sea_in_a_bottle", "horizon_theory", "last_affairs", "living_flesh", "holy_fool").contains(id)) {
			ArrayList<Component> result = new ArrayList<>();
			ThemeItemText.summary(id, stack, result);
			return result;
		}

		List<Component> lines = summaryParts(id, stack, viewer);

		if (!FLOURISHING_SUMMARIES.contains(id) && !BOUNDLESS_SUMMARIES.contains(id)
				&& !UNDERWORLD_SUMMARIES.contains(id) && !VALLEY_SUMMARIES.contains(id)
				&& !FAR_REACH_SUMMARIES.contains(id) && !ABYSS_SUMMARIES.contains(id)
				&& !CarryingConditions.hasNonStackingHint(id) && !utility(id)) {
			return lines;
		}

		// Split every line at embedded line breaks while keeping each fragment's style
		ArrayList<Component> result = new ArrayList<>();

		for (Component line : lines) {
			MutableComponent[] current = {Component.empty()};
			line.visit((style, fragment) -> {
				// The -1 limit keeps trailing empty parts, so a fragment ending in a line break
				// still opens a new line; "A\nB" yields two components, A and B.
				String[] parts = fragment.split("\\n", -1);

				for (int i = 0;i < parts.length;i++) {
					if (i > 0) {
						result.add(current[0]);
						current[0] = Component.empty();
					}

					if (!parts[i].isEmpty()) {
						current[0].append(Component.literal(parts[i]).setStyle(style));
					}
				}

				// Returning empty tells visit to continue through every fragment.
				return Optional.empty();
			}, Style.EMPTY);
			result.add(current[0]);
		}

		return result;
	}

	/**
	 * Most lines come from keys formed as id plus ".N"; ids without a case fall to the default of
	 * two lines.
	 */
	private static List<Component> summaryParts(String id, ItemStack stack, Player viewer) {
		ArrayList<Component> out = new ArrayList<>();
		if (utility(id)) {
			if (id.endsWith("_stone") || id.endsWith("_essence")) {
				// For example, an id x_stone looks up the aspect name for x and fills it into the
				// stone template.
				String theme = id.substring(0, id.lastIndexOf('_'));
				out.add(text(id.endsWith("_stone") ? "utility.stone" : "utility.essence",
						TooltipTranslations.text("aspect.the_long_travail." + theme).getString()));
			} else if (id.equals("wayguide")) {
				out.add(text("utility.wayguide", TooltipConfigSync.integer(
						"wayguide.radius", TravailConfig.WAYGUIDE_RADIUS.get())));
			} else {
				out.add(text("utility." + id));
			}

			return out;
		}

		// Handled before the switch, with exactly two fixed lines.
		if (id.equals("immortal_bud")) {
			out.add(text(id + ".0"));
			out.add(text(id + ".1"));
			return out;
		}

		switch (id) {
            case "spring_corner" -> {
                out.add(text(id + ".0"));
                out.add(text(id + ".1"));
                // The first flower is the main one and the rest are joined by the list separator;
                // e.g. [a, b, c] shows a as main and "b, c" as secondary, while a single flower
                // shows the none label.
                List<Flower> flowers = FlowerData.read(stack);
                if (flowers.isEmpty()) {
                    out.add(text("main_flower_missing"));
                } else {
                    out.add(text("main_flower", flowerName(flowers.get(0))));
					MutableComponent secondary = Component.empty();

					for (int i = 1;i < flowers.size();i++) {
						if (i > 1) {
							secondary.append(TooltipTranslations.text(PREFIX + "list_separator"));
						}

						secondary.append(flowerName(flowers.get(i)));
					}

                    out.add(text("secondary_flower", flowers.size() == 1
                            ? TooltipTranslations.text(PREFIX + "none")
							: secondary));
                }
            }
			case "perfect_fluid" -> {
				out.add(text("perfect_fluid.0"));
				out.add(text("perfect_fluid.1"));
			}
			case "underground_velvet", "phosphophyllite" -> {
				for (int i = 0;i < (id.equals("underground_velvet") ? 3 : 2);i++) {
					out.add(text(id + "." + i + ((id.equals("phosphophyllite") && i == 1
							&& DeepValleyItemsConfig.healingRequiresHealthLossDisplay()) ? ".health_loss" : "")));
				}
			}
			case "high_frequency_tremor" -> {
				for (int i = 0;i < 3;i++) {
					out.add(text(id + "." + i));
				}
			}
			case "liquefied_abundance" ->
					AbundanceText.summary().forEach(line -> out.add(TooltipStyle.coloredLine(line)));
			case "midnight_lafite" ->
					out.addAll(AbyssItemText.summary());
			case "eki" -> {
				// The weather warning appears when the viewer is unknown, not in the overworld, or
				// sees no precipitation weather there.
				if (viewer == null || !viewer.level().dimension().equals(Level.OVERWORLD)
						|| !WeatherChecks.hasPrecipitationWeather(viewer.level())) {
					out.add(CarryingConditions.warning(text("eki.weather"), false));
				}

				out.add(text("eki.0"));
				out.add(text("eki.1"));
			}
			case "tokaido" -> {
				out.add(text(id + ".0"));
				out.add(text(id + ".1", keyName(RainClient.CAST)));
			}
			case "ancient_strange_tales" -> {
				out.add(text(id + ".0"));
				out.add(text(id + ".1"));
			}
			case "sun_chaser", "kagotsurube" -> out.add(text(id + ".0"));
			case "demon_king_of_the_sixth_heaven", "myriad_souls_banner" -> {
				out.add(text(id + ".0"));
				out.add(text(id + ".1"));
				if (id.equals("myriad_souls_banner")) out.add(text(id + ".2"));
				// Stored souls are clamped to the range from 0 to the shown capacity; a missing
				// custom data component counts as 0, and a negative count also shows as 0.
				if (id.equals("myriad_souls_banner")) out.add(text(id + ".state",
						Math.min(stack.has(DataComponents.CUSTOM_DATA)
								? Math.max(0, ItemCustomData.read(stack)
								.getCompound("the_long_travail:soul_banner")
								.getInt("Souls")) : 0,
								(int) UnderworldRelicText.shown("banner.capacity")),
						UnderworldRelicText.number(UnderworldRelicText.shown("banner.capacity"))));
			}
			case "book_of_the_dead" -> {
				for (int i = 0;i < 3;i++) out.add(text(id + "." + i));
			}
			case "free_and_easy_wandering" -> {
				out.add(text(id + ".0", keyName(BoundlessClient.DREAM),
						BoundlessRelicText.dreamDuration()));
				out.add(text(id + ".1"));
			}
			case "little_prince" -> out.add(text(id + ".0", BoundlessRelicText.princeHeight()));
			case "lorentz_fantasy" -> {
				for (int i = 0;i < 3;i++) out.add(text(id + "." + i));
				// Gravity counts as enabled by default and as disabled only when the custom data
				// flag is set.
				boolean enabled = !stack.has(DataComponents.CUSTOM_DATA) || !ItemCustomData.read(
						stack).getBoolean("LorentzGravityDisabled");
				out.add(text(id + ".state", TooltipTranslations.text(PREFIX + (enabled ? "enabled" : "disabled"))));
			}
			case "icarus", "sword_and_lantern" -> {
				out.add(text(id + ".0"));
				out.add(text(id + ".1"));
				if (id.equals("icarus")) out.add(text(id + ".witness"));
				boolean enabled = id.equals("icarus") ? IcarusFlight.enabled(stack) : LanternSources.enabled(stack);
				out.add(text(id + ".state", TooltipTranslations.text(
						PREFIX + (enabled ? "enabled" : "disabled"))));
			}
			case "don_quixote", "tower_of_babel" -> {
				out.add(text(id + ".0"));
				out.add(text(id + ".1"));
				out.add(text(id + ".2"));
			}
			case "mistletoe" -> out.add(text(id + ".0"));
			case "affection" -> {
				out.add(text(id + ".0"));
				out.add(text(id + ".1"));
				// An owner mismatch takes precedence over the unbound notice, but the bound-name
				// line below is checked separately and can appear alongside the mismatch.
				if (viewer != null && !Affection.ownerAllowed(stack, viewer)) {
					out.add(text("owner_mismatch"));
				} else if (!stack.has(DataComponents.CUSTOM_DATA)
						|| !ItemCustomData.read(stack).hasUUID("BoundEntity")) {
					out.add(text("companion_unbound"));
				}
				if (stack.has(DataComponents.CUSTOM_DATA)
						&& ItemCustomData.read(stack).hasUUID("BoundEntity")) {
					out.add(text("bound", ItemCustomData.read(stack).getString("BoundName")));
				}
			}
			case "everlasting_flower" -> {
				for (int i = 0;i < 3;i++) out.add(text(id + "." + i));
				out.add(text(id + ".state", TooltipTranslations.text(
						PREFIX + (EverlastingFlower.growthEnabled(stack) ? "enabled" : "disabled"))));
			}
			default -> {
				out.add(text(id + ".0"));
				out.add(text(id + ".1"));
			}
		}

		return out;
	}

	private ThemeTooltips() {
	}
}
