// Stand-in for Minecraft's CustomRecipe: a crafting recipe whose rule is code, with only a book category.
package net.minecraft.world.item.crafting;

public abstract class CustomRecipe implements CraftingRecipe {
    private final CraftingBookCategory category;

    public CustomRecipe(CraftingBookCategory category) {
        this.category = category;
    }

    @Override
    public CraftingBookCategory category() { return category; }
}
