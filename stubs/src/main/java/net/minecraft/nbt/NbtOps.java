// Stand-in for Minecraft's NbtOps: the NBT format for codecs (the stand-in's codecs read and write no NBT).
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}
}
