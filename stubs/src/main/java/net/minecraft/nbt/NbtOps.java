// Stand-in for Minecraft's NbtOps: the NBT form for codecs (only named: the stand-in codecs decode JSON only).
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {}
}
