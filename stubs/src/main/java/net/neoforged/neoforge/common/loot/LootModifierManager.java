// Stand-in for NeoForge's LootModifierManager: the global loot modifiers the data packs register, in their order.
package net.neoforged.neoforge.common.loot;

import java.util.List;

/** Loaded with the server's data (ReloadableServerRegistries); NeoForge's event handler keeps the current one. */
public final class LootModifierManager {
    private static LootModifierManager current = new LootModifierManager(List.of());

    private final List<IGlobalLootModifier> modifiers;

    public LootModifierManager(List<IGlobalLootModifier> modifiers) { this.modifiers = List.copyOf(modifiers); }

    public List<IGlobalLootModifier> getAllLootMods() { return modifiers; }

    public static LootModifierManager current() { return current; }

    public static void set(LootModifierManager manager) { current = manager; }
}
