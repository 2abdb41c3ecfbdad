// Stand-in for Touhou Little Maid's ILittleMaid: only what this mod calls.
package com.github.tartaricacid.touhoulittlemaid.api;

import com.github.tartaricacid.touhoulittlemaid.item.bauble.BaubleManager;

/** An extension's hooks; TLM calls each on every @LittleMaidExtension class at its setup. */
public interface ILittleMaid {
    default void bindMaidBauble(BaubleManager manager) {}
}
