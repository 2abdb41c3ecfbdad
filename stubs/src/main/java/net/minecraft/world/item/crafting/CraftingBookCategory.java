// Stand-in for Minecraft's CraftingBookCategory: only what this mod calls (the recipe book tab a recipe's "category" names).
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
    BUILDING, REDSTONE, EQUIPMENT, MISC;

    public String getSerializedName() { return name().toLowerCase(java.util.Locale.ROOT); }
}
