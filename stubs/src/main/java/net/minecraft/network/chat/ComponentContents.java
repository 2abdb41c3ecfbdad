// Stand-in for Minecraft's ComponentContents: only what this mod calls.
package net.minecraft.network.chat;

import java.util.Optional;

/** The own text of a component, without style or siblings. */
public interface ComponentContents {
    default <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        return Optional.empty();
    }

    default <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer) {
        return Optional.empty();
    }
}
