// Stand-in for Zeta's Zeta: a mod's module system, only what this mod reads.
package org.violetmoon.zeta;

import org.violetmoon.zeta.module.ZetaModuleManager;

public class Zeta {
    public final ZetaModuleManager modules = new ZetaModuleManager();
}
