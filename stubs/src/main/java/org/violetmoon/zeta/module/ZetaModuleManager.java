// Stand-in for Zeta's ZetaModuleManager: which modules are enabled (every one, as in Quark's default config; the stand-in reads no config).
package org.violetmoon.zeta.module;

public class ZetaModuleManager {
    public boolean isEnabled(Class<?> module) { return true; }
}
