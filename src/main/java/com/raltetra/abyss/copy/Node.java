/*
 * Pairs an NBT tag with its depth for the stack-based walk in account.
 */
package com.raltetra.abyss.copy;

import net.minecraft.nbt.Tag;

record Node(Tag tag, int depth) {}
