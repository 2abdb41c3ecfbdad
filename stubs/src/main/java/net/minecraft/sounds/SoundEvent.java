// Stand-in for Minecraft's SoundEvent: a sound by id (the stand-in host plays nothing).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation location) {}
