// Stand-in for Minecraft's FriendlyByteBuf: a real netty heap buffer with the game's read and write helpers.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.ShortTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf extends UnpooledHeapByteBuf {
    /**
     * Owns its own heap buffer, where the game's FriendlyByteBuf wraps a ByteBuf it is given.
     */
    public FriendlyByteBuf() {
        super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & -128) != 0) {
            writeByte(value & 127 | 128);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = readByte();
            value |= (b & 127) << shift;
            if ((b & 128) == 0) return value;
        }
    }

    public FriendlyByteBuf writeVarLong(long value) {
        while ((value & -128L) != 0L) {
            writeByte((int) (value & 127L) | 128);
            value >>>= 7;
        }
        writeByte((int) value);
        return this;
    }

    public long readVarLong() {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 70) throw new IllegalStateException("VarLong too big");
            byte b = readByte();
            value |= (long) (b & 127) << shift;
            if ((b & 128) == 0) return value;
        }
    }

    public FriendlyByteBuf writeUtf(String text, int maxLength) {
        // Throws IllegalStateException where the game throws EncoderException, and checks only the
        // char count, not the UTF-8 byte count the game also limits.
        if (text.length() > maxLength) throw new IllegalStateException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public FriendlyByteBuf writeUtf(String text) { return writeUtf(text, 32767); }

    public String readUtf(int maxLength) {
        int length = readVarInt();
        // Throws IllegalStateException where the game throws DecoderException, and has no check
        // for a negative length, which the game rejects.
        if (length > maxLength * 3) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed");
        String text = toString(readerIndex(), length, StandardCharsets.UTF_8);
        skipBytes(length);
        if (text.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed");
        return text;
    }

    public String readUtf() { return readUtf(32767); }

    public FriendlyByteBuf writeUUID(UUID id) {
        writeLong(id.getMostSignificantBits());
        writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() { return new UUID(readLong(), readLong()); }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) { return writeUtf(id.toString()); }

    public ResourceLocation readResourceLocation() { return ResourceLocation.parse(readUtf(32767)); }

    public FriendlyByteBuf writeEnum(Enum<?> value) { return writeVarInt(value.ordinal()); }

    public <T extends Enum<T>> T readEnum(Class<T> type) { return type.getEnumConstants()[readVarInt()]; }

    /** A compound, or null, in the game's tag-id-prefixed form. */
    public FriendlyByteBuf writeNbt(Tag tag) {
        if (tag == null) {
            writeByte(Tag.TAG_END);
        } else {
            writeByte(tag.getId());
            writeTag(tag);
        }
        return this;
    }

    /**
     * Reads with no size or depth limit, unlike the game, which bounds network NBT with an
     * accounter.
     */
    public CompoundTag readNbt() {
        byte type = readByte();
        if (type == Tag.TAG_END) return null;
        if (type != Tag.TAG_COMPOUND) throw new IllegalStateException("Expected a compound tag, got " + type);
        return (CompoundTag) readTag(type);
    }

    /**
     * Writes strings and keys as VarInt-prefixed UTF-8, where the game's NBT uses Java's modified
     * UTF-8 with a two-byte length, so these bytes differ from the game's.
     */
    private void writeTag(Tag tag) {
        switch (tag) {
            case CompoundTag compound -> {
                for (String key : compound.getAllKeys()) {
                    Tag child = compound.get(key);
                    writeByte(child.getId());
                    writeUtf(key);
                    writeTag(child);
                }
                writeByte(Tag.TAG_END);
            }
            case ListTag list -> {
                writeByte(list.getElementType());
                writeInt(list.size());
                list.forEach(this::writeTag);
            }
            case StringTag text -> writeUtf(text.value());
            case IntArrayTag ints -> {
                writeInt(ints.getAsIntArray().length);
                for (int value : ints.getAsIntArray()) writeInt(value);
            }
            case NumericTag number -> {
                switch (number.getId()) {
                    case Tag.TAG_BYTE -> writeByte(number.getAsByte());
                    case Tag.TAG_SHORT -> writeShort(number.getAsNumber().shortValue());
                    case Tag.TAG_INT -> writeInt(number.getAsInt());
                    case Tag.TAG_LONG -> writeLong(number.getAsLong());
                    case Tag.TAG_FLOAT -> writeFloat(number.getAsFloat());
                    default -> writeDouble(number.getAsDouble());
                }
            }
            default -> throw new IllegalArgumentException("Unsupported tag " + tag.getId());
        }
    }

    private Tag readTag(byte type) {
        return switch (type) {
            case Tag.TAG_BYTE -> ByteTag.valueOf(readByte());
            case Tag.TAG_SHORT -> ShortTag.valueOf(readShort());
            case Tag.TAG_INT -> IntTag.valueOf(readInt());
            case Tag.TAG_LONG -> LongTag.valueOf(readLong());
            case Tag.TAG_FLOAT -> FloatTag.valueOf(readFloat());
            case Tag.TAG_DOUBLE -> DoubleTag.valueOf(readDouble());
            case Tag.TAG_STRING -> StringTag.valueOf(readUtf());
            case Tag.TAG_INT_ARRAY -> {
                int[] values = new int[readInt()];
                for (int i = 0; i < values.length; i++) values[i] = readInt();
                yield new IntArrayTag(values);
            }
            case Tag.TAG_LIST -> {
                byte element = readByte();
                ListTag list = new ListTag();
                for (int i = readInt(); i > 0; i--) list.add(readTag(element));
                yield list;
            }
            case Tag.TAG_COMPOUND -> {
                CompoundTag compound = new CompoundTag();
                for (byte child; (child = readByte()) != Tag.TAG_END; ) {
                    String key = readUtf();
                    compound.put(key, readTag(child));
                }
                yield compound;
            }
            default -> throw new IllegalStateException("Unknown tag type " + type);
        };
    }
}
