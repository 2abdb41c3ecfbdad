/*
 * Decides while mixins load whether two anvil mixins, a level-limit one and a screen one, should
 * be skipped because Apotheosis already removes the anvil level cap. For either of them, when a
 * mod with id "apotheosis" is in the loading list, it reads the bytecode of the matching
 * Apotheosis mixin class and checks that its apoth_removeLevelCap(int) method only returns
 * Integer.MAX_VALUE. A match skips our mixin; a mismatch or unreadable class stops loading with
 * IllegalStateException. Other mixins, and both mixins without Apotheosis, are applied, and the
 * remaining plugin hooks do nothing.
 */
package com.raltetra.compat.apotheosis;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.neoforged.fml.loading.FMLLoader;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.service.MixinService;

public final class AnvilCompatPlugin implements IMixinConfigPlugin {

    @Override
    public boolean shouldApplyMixin(
        final String targetClassName,
        final String mixinClassName
    ) {
        final String expectedTarget;
        // Mixins are matched by class-name suffix only, each paired with the Apotheosis mixin
        // class that takes over its job.
        if (mixinClassName.endsWith(".AnvilLevelLimitMixin")) {
            expectedTarget = "dev.shadowsoffire.apotheosis.mixin.AnvilMenuMixin";
        } else if (mixinClassName.endsWith(".AnvilScreenMixin")) {
            expectedTarget =
                "dev.shadowsoffire.apotheosis.mixin.client.AnvilScreenMixin";
        } else {
            // Any other mixin in this config is applied unconditionally.
            return true;
        }

        final boolean apotheosisLoaded = FMLLoader.getLoadingModList().getMods()
            .stream().anyMatch(mod -> mod.getModId().equals("apotheosis"));
        if (!apotheosisLoaded) {
            return true;
        }

        try {
            // Reads the Apotheosis class as an ASM tree through the Mixin service instead of
            // loading it as a Java class.
            final ClassNode node = MixinService.getService().getBytecodeProvider()
                .getClassNode(expectedTarget, true);
            // Throwing here, rather than returning true, stops the game when Apotheosis's
            // implementation is not the recognised one.
            if (!removesLevelLimit(node)) {
                throw new IllegalStateException(
                    "Unsupported Apotheosis anvil level-limit implementation: " +
                        expectedTarget
                );
            }
            LoggerFactory.getLogger("the_long_travail.compat").info(
                "Skipping {}: Apotheosis supplies the unlimited anvil level threshold",
                mixinClassName
            );
            return false;
        } catch (final ClassNotFoundException | IOException exception) {
            throw new IllegalStateException(
                "Unable to verify Apotheosis anvil compatibility: " + expectedTarget,
                exception
            );
        }
    }

    /**
     * Returns the verdict for the first method named apoth_removeLevelCap with descriptor (I)I, or
     * false if there is none.
     */
    static boolean removesLevelLimit(final ClassNode node) {
        for (final MethodNode method : node.methods) {
            if (!method.name.equals("apoth_removeLevelCap") ||
                !method.desc.equals("(I)I")) {
                continue;
            }
            final var instructions = new ArrayList<AbstractInsnNode>();
            for (final var iterator = method.instructions.iterator(); iterator
                .hasNext();) {
                final var instruction = iterator.next();
                // Labels, line numbers and frames report opcode -1, so skipping them leaves only
                // executable instructions.
                if (instruction.getOpcode() >= 0) {
                    instructions.add(instruction);
                }
            }
            // Example: "LDC 2147483647; IRETURN" passes, while "ILOAD 1; IRETURN" fails because
            // its first node is not an LdcInsnNode.
            return instructions.size() == 2 &&
                instructions.get(0) instanceof final LdcInsnNode constant &&
                Integer.valueOf(Integer.MAX_VALUE).equals(constant.cst) &&
                instructions.get(1).getOpcode() == Opcodes.IRETURN;
        }
        return false;
    }

    @Override
    public void onLoad(final String mixinPackage) {}

    @Override
    public String getRefMapperConfig() {
        // Null keeps the config's default refmap setting.
        return null;
    }

    @Override
    public void acceptTargets(
        final Set<String> myTargets,
        final Set<String> otherTargets
    ) {}

    @Override
    public List<String> getMixins() {
        // Null adds no mixins beyond those the config lists.
        return null;
    }

    @Override
    public void preApply(
        final String targetClassName,
        final ClassNode targetClass,
        final String mixinClassName,
        final IMixinInfo mixinInfo
    ) {}

    @Override
    public void postApply(
        final String targetClassName,
        final ClassNode targetClass,
        final String mixinClassName,
        final IMixinInfo mixinInfo
    ) {}
}
