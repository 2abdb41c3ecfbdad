// Stand-in for NeoForge's ModConfigSpec: only what this mod calls.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.InMemoryFormat;
import com.electronwill.nightconfig.core.UnmodifiableCommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

/**
 * Builds a tree of value specs, checks a loaded config against that tree and repairs it, and gives
 * each ConfigValue a read of the loaded config that is cached until acceptConfig or afterReload
 * clears it. A value's get, set and save throw IllegalStateException until build() has linked the
 * value to its spec and acceptConfig has given the spec a loaded config.
 */
public final class ModConfigSpec implements IConfigSpec {
    private final UnmodifiableConfig spec;
    private final Map<List<String>, String> levelComments;
    private final List<ConfigValue<?>> values;
    private volatile ILoadedConfig loadedConfig;

    private ModConfigSpec(UnmodifiableConfig spec, Map<List<String>, String> levelComments, List<ConfigValue<?>> values) {
        this.spec = spec;
        this.levelComments = levelComments;
        this.values = values;
    }

    /** The spec tree: a ValueSpec per defined value, a nested config per section. */
    public UnmodifiableConfig getSpec() { return spec; }

    @Override
    public boolean isEmpty() { return spec.isEmpty(); }

    @Override
    public void validateSpec(ModConfig config) {}

    @Override
    public void acceptConfig(ILoadedConfig config) {
        loadedConfig = config;
        afterReload();
    }

    public void afterReload() { values.forEach(ConfigValue::clearCache); }

    @Override
    public boolean isCorrect(UnmodifiableCommentedConfig config) { return isCorrect(spec, config); }

    private static boolean isCorrect(UnmodifiableConfig spec, UnmodifiableConfig config) {
        if (!spec.valueMap().keySet().containsAll(config.valueMap().keySet())) return false;
        for (var entry : spec.valueMap().entrySet()) {
            Object value = config.valueMap().get(entry.getKey());
            boolean ok = entry.getValue() instanceof UnmodifiableConfig section
                    ? value instanceof UnmodifiableConfig child && isCorrect(section, child)
                    : ((ValueSpec) entry.getValue()).test(value);
            if (!ok) return false;
        }
        return true;
    }

    @Override
    public void correct(CommentedConfig config) {
        correct(config, (action, path, incorrectValue, correctedValue) -> {});
    }

    /** Adds missing values and sections, replaces invalid ones, removes unknown ones and sets comments; returns the number of changes. */
    public int correct(CommentedConfig config, CorrectionListener listener) { return correct(spec, config, List.of(), listener); }

    private int correct(UnmodifiableConfig spec, CommentedConfig config, List<String> parent, CorrectionListener listener) {
        int count = 0;
        Map<String, Object> values = config.valueMap();
        for (var entry : spec.valueMap().entrySet()) {
            String key = entry.getKey();
            List<String> path = append(parent, key);
            Object value = values.get(key);
            String comment;
            if (entry.getValue() instanceof UnmodifiableConfig section) {
                if (!(value instanceof CommentedConfig)) {
                    CommentedConfig created = config.createSubConfig();
                    values.put(key, created);
                    listener.onCorrect(value == null ? CorrectionAction.ADD : CorrectionAction.REPLACE, path, value, created);
                    count++;
                    value = created;
                }
                count += correct(section, (CommentedConfig) value, path, listener);
                comment = levelComments.get(path);
            } else {
                ValueSpec valueSpec = (ValueSpec) entry.getValue();
                if (!valueSpec.test(value)) {
                    Object corrected = valueSpec.correct(value);
                    values.put(key, corrected);
                    listener.onCorrect(value == null ? CorrectionAction.ADD : CorrectionAction.REPLACE, path, value, corrected);
                    count++;
                }
                comment = valueSpec.getComment();
            }
            if (comment != null && !comment.equals(config.getComment(List.of(key)))) config.setComment(List.of(key), comment);
        }
        for (Iterator<Map.Entry<String, Object>> it = values.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Object> entry = it.next();
            if (!spec.valueMap().containsKey(entry.getKey())) {
                it.remove();
                config.removeComment(List.of(entry.getKey()));
                listener.onCorrect(CorrectionAction.REMOVE, append(parent, entry.getKey()), entry.getValue(), null);
                count++;
            }
        }
        return count;
    }

    private static List<String> append(List<String> parent, String key) {
        List<String> path = new ArrayList<>(parent);
        path.add(key);
        return path;
    }

    private static List<String> split(String path) { return List.of(path.split("\\.")); }

    @FunctionalInterface
    public interface CorrectionListener {
        void onCorrect(CorrectionAction action, List<String> path, Object incorrectValue, Object correctedValue);
    }

    public enum CorrectionAction { ADD, REPLACE, REMOVE }

    public static class Builder {
        private final Config storage = Config.of(LinkedHashMap::new, InMemoryFormat.withUniversalSupport());
        private final Map<List<String>, String> levelComments = new HashMap<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder comment(String... comment) {
            this.comment = String.join("\n", comment);
            return this;
        }

        /** Opens a section; a pending comment becomes the section's comment. */
        public Builder push(String path) { return push(split(path)); }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            if (comment != null) {
                levelComments.put(List.copyOf(currentPath), comment);
                comment = null;
            }
            return this;
        }

        public Builder pop() { return pop(1); }

        public Builder pop(int count) {
            if (count > currentPath.size()) {
                throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
            }
            for (int i = 0; i < count; i++) {
                currentPath.remove(currentPath.size() - 1);
            }
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            Supplier<Boolean> def = () -> defaultValue;
            return new BooleanValue(this, add(path, def, null, value -> value instanceof Boolean), def);
        }

        public <T> ConfigValue<T> define(String path, Supplier<T> defaultSupplier, Predicate<Object> validator) {
            return new ConfigValue<>(this, add(path, defaultSupplier, null, validator), defaultSupplier);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            Supplier<Integer> def = () -> defaultValue;
            return new IntValue(this, add(path, def, new Range(Integer.class, min, max), null), def);
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            Supplier<Long> def = () -> defaultValue;
            return new LongValue(this, add(path, def, new Range(Long.class, min, max), null), def);
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            Supplier<Double> def = () -> defaultValue;
            return new DoubleValue(this, add(path, def, new Range(Double.class, min, max), null), def);
        }

        /** Accepts the enum constant itself or its name in any case, as TOML stores enums as strings. */
        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            Class<V> clazz = defaultValue.getDeclaringClass();
            Supplier<V> def = () -> defaultValue;
            return new EnumValue<>(this, add(path, def, null, value -> EnumValue.parse(clazz, value) != null), def, clazz);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            Supplier<List<? extends T>> def = () -> defaultValue;
            // If any element fails the validator, the whole list fails and is replaced by the
            // default here. NeoForge's list spec instead keeps the valid elements and drops the
            // rest.
            return new ConfigValue<>(this, add(path, def, null, value -> value instanceof List<?> list && list.stream().allMatch(elementValidator)), def);
        }

        private List<String> add(String path, Supplier<?> def, Range range, Predicate<Object> validator) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(split(path));
            storage.set(full, new ValueSpec(comment, def, range, validator));
            comment = null;
            return List.copyOf(full);
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(storage.unmodifiable(), Map.copyOf(levelComments), List.copyOf(values));
            values.forEach(value -> value.spec = spec);
            return spec;
        }
    }

    private record Range(Class<? extends Number> clazz, Number min, Number max) {
        /** Any finite number fits a double range; int and long ranges take only integral values that fit. */
        private Number convert(Object value) {
            if (!(value instanceof Number number)) return null;
            if (clazz == Double.class) return Double.isNaN(number.doubleValue()) ? null : number.doubleValue();
            if (!(number instanceof Integer || number instanceof Long || number instanceof Short || number instanceof Byte)) return null;
            long l = number.longValue();
            return clazz == Long.class ? (Number) l : l == (int) l ? (Number) (int) l : null;
        }

        private int compare(Number a, Number b) {
            return clazz == Double.class
                    ? a.doubleValue() < b.doubleValue() ? -1 : a.doubleValue() > b.doubleValue() ? 1 : 0
                    : Long.compare(a.longValue(), b.longValue());
        }

        boolean test(Object value) {
            Number number = convert(value);
            return number != null && compare(number, min) >= 0 && compare(number, max) <= 0;
        }

        Object correct(Object value, Object def) {
            Number number = convert(value);
            return number == null ? def : compare(number, min) < 0 ? min : compare(number, max) > 0 ? max : number;
        }
    }

    public static final class ValueSpec {
        private final String comment;
        private final Supplier<?> supplier;
        private final Range range;
        private final Predicate<Object> validator;

        private ValueSpec(String comment, Supplier<?> supplier, Range range, Predicate<Object> validator) {
            this.comment = comment;
            this.supplier = supplier;
            this.range = range;
            this.validator = validator;
        }

        public String getComment() { return comment; }

        public Object getDefault() { return supplier.get(); }

        public boolean test(Object value) { return value != null && (range != null ? range.test(value) : validator.test(value)); }

        /** Clamps a number into the range; anything else invalid becomes the default. */
        public Object correct(Object value) { return range != null ? range.correct(value, getDefault()) : getDefault(); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final Supplier<T> defaultSupplier;
        private ModConfigSpec spec;
        private T cached;

        ConfigValue(Builder parent, List<String> path, Supplier<T> defaultSupplier) {
            this.path = path;
            this.defaultSupplier = defaultSupplier;
            parent.values.add(this);
        }

        public List<String> getPath() { return path; }

        @Override
        public T get() {
            T value = cached;
            if (value == null) {
                Object raw = loaded("get").config().getRaw(path);
                cached = value = raw == null ? getDefault() : convert(raw);
            }
            return value;
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) { return (T) raw; }

        public T getDefault() { return defaultSupplier.get(); }

        public void set(T value) {
            loaded("set").config().set(path, value);
            cached = value;
        }

        public void save() { loaded("save").save(); }

        private ILoadedConfig loaded(String action) {
            if (spec == null) throw new IllegalStateException("Cannot " + action + " config value before spec is built");
            ILoadedConfig loaded = spec.loadedConfig;
            if (loaded == null) throw new IllegalStateException("Cannot " + action + " config value before config is loaded");
            return loaded;
        }

        void clearCache() { cached = null; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder parent, List<String> path, Supplier<Boolean> defaultSupplier) { super(parent, path, defaultSupplier); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Builder parent, List<String> path, Supplier<Integer> defaultSupplier) { super(parent, path, defaultSupplier); }

        @Override
        Integer convert(Object raw) { return ((Number) raw).intValue(); }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(Builder parent, List<String> path, Supplier<Long> defaultSupplier) { super(parent, path, defaultSupplier); }

        @Override
        Long convert(Object raw) { return ((Number) raw).longValue(); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Builder parent, List<String> path, Supplier<Double> defaultSupplier) { super(parent, path, defaultSupplier); }

        @Override
        Double convert(Object raw) { return ((Number) raw).doubleValue(); }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        private final Class<E> clazz;

        EnumValue(Builder parent, List<String> path, Supplier<E> defaultSupplier, Class<E> clazz) {
            super(parent, path, defaultSupplier);
            this.clazz = clazz;
        }

        @Override
        E convert(Object raw) {
            E value = parse(clazz, raw);
            return value != null ? value : getDefault();
        }

        static <E extends Enum<E>> E parse(Class<E> clazz, Object value) {
            if (clazz.isInstance(value)) return clazz.cast(value);
            if (value instanceof String name) {
                for (E constant : clazz.getEnumConstants()) {
                    if (constant.name().equalsIgnoreCase(name)) return constant;
                }
            }
            return null;
        }
    }
}
