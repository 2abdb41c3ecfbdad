// Stand-in for Minecraft's GameRules: the boolean rules this mod reads, each with its default.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final Key<BooleanValue> RULE_DOMOBLOOT = new Key<>("doMobLoot", true);
    private final Map<Key<?>, Boolean> values = new HashMap<>();

    public boolean getBoolean(Key<BooleanValue> key) { return values.getOrDefault(key, key.defaultValue); }

    /** Host side: sets a rule. */
    public void set(Key<BooleanValue> key, boolean value) { values.put(key, value); }

    public static final class Key<T> {
        private final String id;
        private final boolean defaultValue;

        Key(String id, boolean defaultValue) {
            this.id = id;
            this.defaultValue = defaultValue;
        }

        public String getId() { return id; }
    }

    public static final class BooleanValue {
    }
}
