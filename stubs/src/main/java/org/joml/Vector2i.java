// Stand-in for JOML's Vector2i: only what this mod calls.
package org.joml;

/** A pair of ints. */
public class Vector2i implements Vector2ic {
    public int x, y;

    public Vector2i(int x, int y) { this.x = x; this.y = y; }

    public int x() { return x; }
    public int y() { return y; }
}
