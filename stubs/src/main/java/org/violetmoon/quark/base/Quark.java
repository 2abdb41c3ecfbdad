// Stand-in for Quark's main class: only what this mod reads.
package org.violetmoon.quark.base;

import org.violetmoon.zeta.Zeta;

public class Quark {
    public static final Zeta ZETA = new Zeta();
}
