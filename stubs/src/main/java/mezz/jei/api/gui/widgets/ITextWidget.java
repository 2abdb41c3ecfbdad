// Stand-in for JEI's ITextWidget: a text in a recipe view.
package mezz.jei.api.gui.widgets;

public interface ITextWidget {
    ITextWidget setPosition(int x, int y);
}
