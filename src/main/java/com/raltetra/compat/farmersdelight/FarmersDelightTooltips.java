/*
 * Calls an optional static tooltip helper through reflection to add food effect lines to a tooltip
 * list. The helper is looked up once, when the class initialises, and only if the farmersdelight
 * mod is loaded; any lookup failure is reported and leaves it null, so append then returns false.
 * New lines are gathered into a copy of the caller's list and written back only after the call
 * succeeds, so a failed call leaves the caller's list unchanged.
 */
package com.raltetra.compat.farmersdelight;

import com.raltetra.common.RuntimeFailures;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

public final class FarmersDelightTooltips {
    private FarmersDelightTooltips() {
    }
     private static final Method FARMERS_EFFECTS = farmersEffects();

    private static Method farmersEffects() {
        return !ModList.get().isLoaded("farmersdelight")
            ? null : resolve("vectorwing.farmersdelight.common.utility.TextUtils");
    }
     private static Method resolve(String className) {
        try {
            var method = Class.forName(className).getMethod("addFoodEffectTooltip",
                    ItemStack.class, Consumer.class, float.class, float.class);
            // A non-static match is rejected through the same catch block, because invoke is
            // called with a null receiver.
            if (!Modifier.isStatic(method.getModifiers())) {
                throw new NoSuchMethodException("Food tooltip method must be static");
            }
            return method;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            RuntimeFailures.report("Farmer's Delight food tooltip resolution", new IllegalStateException(
                    "Cannot resolve optional food tooltip", exception));
            return null;
        }
    }

    public static boolean append(ItemStack stack, List<Component> lines) {
        return append(FARMERS_EFFECTS, stack, lines);
    }

    private static boolean append(Method method, ItemStack stack, List<Component> lines) {
        if (method == null) {
            return false;
        }
        var pending = new ArrayList<>(lines);
        try {
            var level = Minecraft.getInstance().level;
            // The last argument falls back to 20 when no client level exists; otherwise the
            // level's current tick rate is passed.
            method.invoke(null, stack, (Consumer<Component>) pending::add, 1.0F,
                    level == null ? 20.0F : level.tickRateManager().tickrate());
        } catch (InvocationTargetException exception) {
            var cause = exception.getCause();
            // Errors thrown inside the helper are rethrown, except linkage errors, which are
            // reported like exceptions and produce a false result.
            if (cause instanceof Error error && !(error instanceof LinkageError)) {
                throw error;
            }
            failed(cause);
            return false;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            failed(exception);
            return false;
        }
        lines.clear();
        lines.addAll(pending);
        return true;
    }

    private static void failed(Throwable failure) {
        RuntimeFailures.report("Farmer's Delight food tooltip rendering", new IllegalStateException(
                "Cannot render optional food tooltip", failure));
    }
}
