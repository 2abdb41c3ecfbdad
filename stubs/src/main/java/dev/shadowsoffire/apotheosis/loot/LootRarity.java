// Stand-in for Apotheosis' LootRarity: a rarity and the colour affixed names take.
package dev.shadowsoffire.apotheosis.loot;

import net.minecraft.network.chat.TextColor;

public record LootRarity(TextColor color) {
}
