// Stand-in for NeoForge's AddReloadListenerEvent: posted before the server (re)loads its data; the host adds no listeners.
package net.neoforged.neoforge.event;

import net.neoforged.bus.api.Event;

public class AddReloadListenerEvent extends Event {
}
