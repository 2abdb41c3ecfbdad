/*
 * Uses a caller-supplied Classes reader to check whether optional gravestone and caelus classes
 * expose the exact members this code expects. Each check reads all of its ClassNodes first, so a
 * missing class surfaces as ClassNotFoundException or IOException rather than false. The method
 * and concrete helpers then match names, JVM descriptors and access bits, and the && chains return
 * false at the first mismatch.
 */
package com.raltetra.compat;

import java.io.IOException;
import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;

public final class OptionalCompatChecks {
    /**
     * True when some method has this name and descriptor, is public, and its static bit equals
     * isStatic.
     */
    private static boolean method(ClassNode node, String name, String descriptor, boolean isStatic) {
        return node.methods.stream().anyMatch(m -> m.name.equals(name) && m.desc.equals(descriptor) &&
            (m.access & Opcodes.ACC_PUBLIC) != 0 && ((m.access & Opcodes.ACC_STATIC) != 0) == isStatic);
    }

    /**
     * Adds that the matching method is neither abstract nor native, so a declaration without a
     * body does not pass.
     */
    private static boolean concrete(ClassNode node, String name, String descriptor) {
        return method(node, name, descriptor, false) && node.methods.stream().anyMatch(m -> m.name.equals(name) &&
            m.desc.equals(descriptor) && (m.access & (Opcodes.ACC_ABSTRACT | Opcodes.ACC_NATIVE)) == 0);
    }

    /**
     * Requires a public getDeath and a concrete setDeath on the tile class, plus a public
     * getAllItems returning NonNullList on the death class.
     */
    public static boolean gravestone(Classes classes) throws ClassNotFoundException, IOException {
        ClassNode tile = classes.read("de.maxhenkel.gravestone.tileentity.GraveStoneTileEntity");
        ClassNode death = classes.read("de.maxhenkel.gravestone.corelib.death.Death");
        return method(tile, "getDeath", "()Lde/maxhenkel/gravestone/corelib/death/Death;", false)
            && concrete(tile, "setDeath", "(Lde/maxhenkel/gravestone/corelib/death/Death;)V")
            && method(death, "getAllItems", "()Lnet/minecraft/core/NonNullList;", false);
    }

    /**
     * Requires a static getInstance and an instance canFallFly on the API, a concrete canFallFly
     * on the implementation, and three TriState fields.
     */
    public static boolean caelus(Classes classes) throws ClassNotFoundException, IOException {
        String api = "com.illusivesoulworks.caelus.api.CaelusApi", descriptor = "Lcom/illusivesoulworks/caelus/api/CaelusApi$TriState;";
        ClassNode base = classes.read(api);
        ClassNode implementation = classes.read("com.illusivesoulworks.caelus.common.CaelusApiImpl");
        ClassNode result = classes.read(api + "$TriState");
        // 16393 is the enum, static and public bits together, so DEFAULT, ALLOW and DENY must each
        // be public static enum constants typed as TriState.
        return method(base, "getInstance", "()Lcom/illusivesoulworks/caelus/api/CaelusApi;", true)
            && method(base, "canFallFly", "(Lnet/minecraft/world/entity/LivingEntity;)" + descriptor, false)
            && concrete(implementation, "canFallFly", "(Lnet/minecraft/world/entity/LivingEntity;)" + descriptor)
            && List.of("DEFAULT", "ALLOW", "DENY").stream().allMatch(name -> result.fields.stream()
                .anyMatch(field -> field.name.equals(name) && field.desc.equals(descriptor)
                    && (field.access & 16393) == 16393));
    }

    private OptionalCompatChecks() {
    }

    @FunctionalInterface
    public interface Classes {
        ClassNode read(String name) throws ClassNotFoundException, IOException;
    }
}
