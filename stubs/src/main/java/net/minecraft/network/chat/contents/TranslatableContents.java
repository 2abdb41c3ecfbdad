// Stand-in for Minecraft's TranslatableContents: only what this mod calls.
package net.minecraft.network.chat.contents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/**
 * A translation key with optional fallback and arguments, resolved through Language each time it
 * is rendered. "%s" takes the next argument, "%2$s" a given one, "%%" is a percent sign; a
 * malformed template or a missing argument renders the template unformatted.
 */
public class TranslatableContents implements ComponentContents {
    public static final Object[] NO_ARGS = new Object[0];
    private static final Pattern FORMAT_PATTERN = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    public String getFallback() {
        return fallback;
    }

    public Object[] getArgs() {
        return args;
    }

    /**
     * Looks up and splits the template on every visit, whereas Minecraft caches the parts until
     * the language instance changes.
     */
    private List<FormattedText> decompose() {
        Language language = Language.getInstance();
        String template = fallback != null ? language.getOrDefault(key, fallback) : language.getOrDefault(key);
        try {
            return decomposeTemplate(template);
        } catch (IllegalArgumentException exception) {
            return List.of(FormattedText.of(template));
        }
    }

    private List<FormattedText> decomposeTemplate(String template) {
        List<FormattedText> parts = new ArrayList<>();
        Matcher matcher = FORMAT_PATTERN.matcher(template);
        int nextArgument = 0;
        int end = 0;
        while (matcher.find(end)) {
            int start = matcher.start();
            if (start > end) {
                parts.add(literal(template.substring(end, start)));
            }
            end = matcher.end();
            String conversion = matcher.group(2);
            String whole = template.substring(start, end);
            if ("%".equals(conversion) && "%%".equals(whole)) {
                parts.add(FormattedText.of("%"));
            } else if ("s".equals(conversion)) {
                String index = matcher.group(1);
                parts.add(argument(index != null ? Integer.parseInt(index) - 1 : nextArgument++));
            } else {
                throw new IllegalArgumentException("Unsupported format: '" + whole + "'");
            }
        }
        if (end < template.length()) {
            parts.add(literal(template.substring(end)));
        }
        return parts;
    }

    private static FormattedText literal(String text) {
        if (text.indexOf('%') >= 0) {
            throw new IllegalArgumentException("Stray '%' in: " + text);
        }
        return FormattedText.of(text);
    }

    private FormattedText argument(int index) {
        if (index < 0 || index >= args.length) {
            throw new IllegalArgumentException("Missing argument " + index + " for " + key);
        }
        Object argument = args[index];
        return argument instanceof Component component ? component : FormattedText.of(String.valueOf(argument));
    }

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        for (FormattedText part : decompose()) {
            Optional<T> result = part.visit(consumer, style);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }

    @Override
    public <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer) {
        for (FormattedText part : decompose()) {
            Optional<T> result = part.visit(consumer);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof TranslatableContents contents
                && Objects.equals(key, contents.key)
                && Objects.equals(fallback, contents.fallback)
                && Arrays.equals(args, contents.args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, fallback, Arrays.hashCode(args));
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "'" + (fallback != null ? ", fallback='" + fallback + "'" : "")
                + ", args=" + Arrays.toString(args) + "}";
    }
}
