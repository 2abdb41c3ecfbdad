// Stand-in for NeoForge's TagsUpdatedEvent: tags were (re)loaded. The host loads its tags once at start and never reloads, so nothing posts it.
package net.neoforged.neoforge.event;

import net.neoforged.bus.api.Event;

public class TagsUpdatedEvent extends Event {
}
