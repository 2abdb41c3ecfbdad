// Stand-in for Mojang's InputConstants: only what this mod calls.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

/** Keys by type and code, one instance per key, as in the game. */
public final class InputConstants {
    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        public synchronized Key getOrCreate(int value) {
            return keys.computeIfAbsent(value, code -> new Key(this, code));
        }
    }

    public record Key(Type type, int value) {
        public int getValue() { return value; }
        public Type getType() { return type; }
    }

    public static Key getKey(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.getOrCreate(scanCode) : Type.KEYSYM.getOrCreate(keyCode);
    }

    private InputConstants() {}
}
