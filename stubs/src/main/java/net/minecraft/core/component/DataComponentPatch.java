// Stand-in for Minecraft's DataComponentPatch: the components a stack sets over its item's defaults.
package net.minecraft.core.component;

import java.util.Map;

public record DataComponentPatch(Map<DataComponentType<?>, Object> set) {}
