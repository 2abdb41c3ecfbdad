// Stand-in for AE2's GenericStack: an amount of one key, as a cell's inventory stores it.
package appeng.api.stacks;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;

public record GenericStack(AEKey what, long amount) {
    public static final Codec<GenericStack> CODEC = Codec.nbt(stack -> {
        CompoundTag tag = stack.what().toTag();
        tag.putLong("#", stack.amount());
        return tag;
    }, tag -> new GenericStack(AEKey.fromTag((CompoundTag) tag), ((CompoundTag) tag).getLong("#")));
}
