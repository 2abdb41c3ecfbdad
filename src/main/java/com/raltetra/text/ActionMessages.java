/*
 * Builds a coloured chat message for an action message key. Keys in four groups have their
 * arguments replaced by one translated item name, and other keys keep a copy of the caller's
 * arguments. Component arguments are then recoloured with the title colour, and the message body
 * with the body colour. Keys flagged as ineligible use the fixed colour 0xAA0000 for both instead.
 */
package com.raltetra.text;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class ActionMessages {
    public static MutableComponent text(String key, Object... arguments) {
        // Maps each group of message keys to the translation key of its item, e.g.
        // "message.the_long_travail.icarus.flight_on" gives "item.the_long_travail.icarus"; any
        // unlisted key gives null.
        String itemId = switch (key) {
            case "message.the_long_travail.sword_lantern.light_on",
                    "message.the_long_travail.sword_lantern.light_off" ->
                "item.the_long_travail.sword_and_lantern";

            case "message.the_long_travail.icarus.flight_on",
                    "message.the_long_travail.icarus.flight_off" ->
                "item.the_long_travail.icarus";

            case "message.the_long_travail.wayguide.searching",
                    "message.the_long_travail.wayguide.busy",
                    "message.the_long_travail.wayguide.not_found",
                    "message.the_long_travail.wayguide.timeout",
                    "message.the_long_travail.wayguide.cancelled",
                    "message.the_long_travail.wayguide.error" ->
                "item.the_long_travail.wayguide";

            case "message.the_long_travail.homecoming.success",
                    "message.the_long_travail.homecoming.unavailable",
                    "message.the_long_travail.renewal.success",
                    "message.the_long_travail.wayguide.unavailable",
                    "message.the_long_travail.wayguide.invalid",
                    "message.the_long_travail.wayguide.no_targets" ->
                "item.the_long_travail.the_long_travail";

            default -> null;
        };
        // Two of these keys, journey.no_diary and affection.invalid, have no item mapping, so they
        // keep the caller's arguments but still take the ineligible colour.
        boolean ineligible = key.equals("message.the_long_travail.homecoming.unavailable")
                || key.equals("message.the_long_travail.journey.no_diary")
                || key.equals("message.the_long_travail.wayguide.unavailable")
                || key.equals("message.the_long_travail.affection.invalid");
        // With an item mapping, the caller's arguments are dropped for a single item name;
        // otherwise the array is shallow-cloned so the loop below writes into its own array, not
        // the caller's varargs.
        Object[] displayArguments = itemId == null
                ? arguments.clone()
                : new Object[]{Component.translatable(itemId)};

        // Only Component arguments are recoloured, each on a copy; strings, numbers and other
        // objects pass through unchanged.
        for (int index = 0; index < displayArguments.length; index++) {
            if (displayArguments[index] instanceof Component name) {
                displayArguments[index] = name.copy().withStyle(style ->
                        style.withColor(ineligible ? 0xAA0000 : TooltipStyle.TITLE_COLOR));
            }
        }

        // The outer colour covers the text around the arguments, while each argument keeps the
        // colour set above.
        return Component.translatable(key, displayArguments)
                .withStyle(style -> style.withColor(ineligible ? 0xAA0000 : TooltipStyle.BODY_COLOR));
    }

    private ActionMessages() {
    }
}
