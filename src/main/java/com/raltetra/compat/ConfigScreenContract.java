/*
 * Checks two ASM class nodes for a shape where main extends screen, screen offers one static
 * create factory, and main holds one init lambda taking a Button.
 */
package com.raltetra.compat;

import org.objectweb.asm.tree.ClassNode;

final class ConfigScreenContract {
    static boolean supported(ClassNode screen, ClassNode main) {
        // Mask 1289 holds the public, static, native and abstract bits, so requiring 9 means
        // public, static and with a body; mask 1288 drops the public bit, so the lambda may have
        // any visibility but must be an instance method with a body.
        return main.superName.equals(screen.name)
            && screen.methods.stream().filter(m -> m.name.equals("create")).count() == 1
            && screen.methods.stream().anyMatch(m -> m.name.equals("create")
                && m.desc.equals("(Lnet/minecraft/client/gui/screens/Screen;" +
                    "Lnet/minecraft/network/chat/Component;Lnet/minecraftforge/fml/config/ModConfig;" +
                    "Ljava/util/Map;)Lfuzs/forgeconfigscreens/client/gui/screens/ConfigScreen;")
                && (m.access & 1289) == 9)
            && main.methods.stream().filter(m -> m.name.equals("lambda$init$0")).count() == 1
            && main.methods.stream().anyMatch(m -> m.name.equals("lambda$init$0")
                && m.desc.equals("(Lnet/minecraft/client/gui/components/Button;)V")
                && (m.access & 1288) == 0);
    }
}
