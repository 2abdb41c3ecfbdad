/*
 * Returns true only for a non-null entity id whose namespace is exactly "dummmmmmy"; a null id
 * returns false.
 */
package com.raltetra.compat.dummmmmmy;

import net.minecraft.resources.ResourceLocation;

public final class DummySoulRules {

    public static boolean excludesSoulCapture(ResourceLocation entityType) {
        return entityType != null && entityType.getNamespace().equals("dummmmmmy");
    }

    private DummySoulRules() {
    }
}
