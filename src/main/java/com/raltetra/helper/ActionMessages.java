/*
 * Turns a message key and its arguments into a coloured chat component. Some keys swap the
 * caller's arguments for one component built from an item key. A fixed set of locked keys turns
 * both those argument components and the message 0xAA0000; other messages use 0xFFD84D for
 * argument components and 0xB88750 for the text.
 */
package com.raltetra.helper;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Builds colored action messages; unavailable actions are shown in red. */
public final class ActionMessages {
    public static MutableComponent text(String key, Object... args) {
        // Keys listed here get one component built from the item key as their only argument, and
        // the caller's args are dropped; any other key keeps its own args.
        String iconKey = switch (key) {
            case "message.the_long_travail.wayguide.searching",
                 "message.the_long_travail.wayguide.busy",
                 "message.the_long_travail.wayguide.not_found",
                 "message.the_long_travail.wayguide.timeout",
                 "message.the_long_travail.wayguide.cancelled",
                 "message.the_long_travail.wayguide.error" -> "item.the_long_travail.wayguide";
            case "message.the_long_travail.homecoming.success",
                 "message.the_long_travail.homecoming.unavailable",
                 "message.the_long_travail.renewal.success",
                 "message.the_long_travail.wayguide.unavailable",
                 "message.the_long_travail.wayguide.invalid",
                 "message.the_long_travail.wayguide.no_targets" -> "item.the_long_travail.the_long_travail";
            case "message.the_long_travail.icarus.flight_on",
                 "message.the_long_travail.icarus.flight_off" -> "item.the_long_travail.icarus";
            case "message.the_long_travail.sword_lantern.light_on",
                 "message.the_long_travail.sword_lantern.light_off" -> "item.the_long_travail.sword_and_lantern";
            default -> null;
        };
        // Two locked keys, journey.no_diary and affection.invalid, have no icon key, so any
        // Component among their own args is what turns red.
        boolean locked = key.equals("message.the_long_travail.homecoming.unavailable")
            || key.equals("message.the_long_travail.journey.no_diary")
            || key.equals("message.the_long_travail.wayguide.unavailable")
            || key.equals("message.the_long_travail.affection.invalid");
        // Cloning keeps the loop from writing into the caller's array. For example,
        // icarus.flight_on yields one value built from item.the_long_travail.icarus, coloured
        // 0xFFD84D because that key is not locked.
        Object[] values = iconKey == null
            ? args.clone()
            : new Object[] { Component.m_237115_(iconKey) };
        for (int index = 0; index < values.length; index++) {
            if (values[index] instanceof Component icon) {
                // Only Component values are restyled; strings and numbers pass through unchanged.
                values[index] = icon.m_6881_().m_130938_(style -> style.m_178520_(locked ? 0xAA0000 : 0xFFD84D));
            }
        }
        return Component.m_237110_(key, values)
            .m_130938_(style -> style.m_178520_(locked ? 0xAA0000 : 0xB88750));
    }

    private ActionMessages() {}
}
