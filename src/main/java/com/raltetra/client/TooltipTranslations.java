/*
 * Resolves tooltip translation keys with an English fallback. The bundled en_us.json is read once
 * at class load into an immutable map, and text() builds a translatable component that falls back
 * to that English string or to a fixed placeholder. Each key missing from the active language is
 * logged once.
 */
package com.raltetra.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class TooltipTranslations {
	private static final Map<String, String> ENGLISH = load();
	private static final Set<String> WARNED = ConcurrentHashMap.newKeySet();

	private static Map<String, String> load() {
		// A missing resource or malformed JSON is logged and leaves an empty map, so later lookups
		// use the placeholder instead of failing class initialization.
		try (InputStream stream = TooltipTranslations.class.getResourceAsStream(
				"/assets/the_long_travail/lang/en_us.json")) {
			if (stream == null) {
				throw new IllegalStateException("Bundled English locale missing");
			}

			HashMap<String, String> values = new HashMap<>();
			JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8))
					.getAsJsonObject()
					.entrySet()
					.forEach(entry -> values.put(entry.getKey(), ((JsonElement) entry.getValue()).getAsString()));
			return Map.copyOf(values);
		} catch (Exception exception) {
			LogUtils.getLogger().error("Cannot load bundled tooltip fallback", exception);
			return Map.of();
		}
	}

	public static MutableComponent text(String key, Object... args) {
		String fallback = ENGLISH.get(key);

		// WARNED.add returns false for keys already seen, so each key warns at most once, even
		// across threads.
		if (!Language.getInstance().has(key) && WARNED.add(key)) {
			LogUtils.getLogger().warn("Missing tooltip translation: {} (bundled fallback: {})",
					key, fallback != null);
		}

		if (fallback == null) {
			fallback = "Description unavailable";
		}

		return Component.translatableWithFallback(key, fallback, args);
	}

	private TooltipTranslations() {
	}
}
