// Stand-in for JOML's Vector2ic: only what this mod calls.
package org.joml;

/** A read-only pair of ints. */
public interface Vector2ic {
    int x();
    int y();
}
