// Stand-in for JEI's IRecipeExtrasBuilder: a recipe view's widgets beside its slots.
package mezz.jei.api.gui.widgets;

import net.minecraft.network.chat.FormattedText;

public interface IRecipeExtrasBuilder {
    ITextWidget addText(FormattedText text, int maxWidth, int maxHeight);
}
