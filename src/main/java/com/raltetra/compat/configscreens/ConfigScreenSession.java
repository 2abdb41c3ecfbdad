/*
 * Snapshots a Forge config when an editor opens and writes back only changed values on save. The
 * constructor records the file bytes and, for each ConfigValue key, a reflective getCurrentValue
 * getter and a copy of the current value. save aborts if any editor value fails its spec, and
 * writes edits through config.update only when the disk bytes still match the snapshot. Success
 * sends a reloading event if something changed and passes parent to m_91152_; failure shows an
 * alert that passes the editor back. Both file reads happen while synchronized on config.
 */
package com.raltetra.compat.configscreens;

import com.raltetra.config.storage.ManagedConfig;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.AlertScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.config.IConfigEvent;

import org.slf4j.LoggerFactory;

public final class ConfigScreenSession {
    /**
     * One tracked value: its path, the editor data object, that object's getCurrentValue method,
     * the spec rule, and a copy of the value at open time.
     */
    private record Entry(List<String> path, Object data, Method getter, ForgeConfigSpec.ValueSpec definition,
            Object original) {
    }

    private record Edit(List<String> path, Object value) {
    }
    private final ManagedConfig config;
    private final Screen parent;
    private final List<Entry> entries = new ArrayList<>();
    /**
     * File contents at construction, compared byte for byte in save.
     */
    private byte[] openedFile;
    /**
     * Stays false if construction failed, so every later save fails.
     */
    private boolean ready;

    public ConfigScreenSession(ManagedConfig config, Screen parent, Map<?, ?> values) {
        this.config = config;
        this.parent = parent;
        try {
            synchronized (config) {
                openedFile = Files.readAllBytes(config.getFullPath());
                var spec = (ForgeConfigSpec)config.getSpec();
                for (var pair : values.entrySet()) {
                    // Keys that are not ConfigValue instances are skipped, so they are neither
                    // validated nor saved.
                    if (!(pair.getKey() instanceof ForgeConfigSpec.ConfigValue<?> value)) {
                        continue;
                    }
                    Object data = pair.getValue();
                    List<String> path = List.copyOf(value.getPath());
                    Object definition = spec.getSpec().get(path);
                    // Returning here leaves ready false, and entries added so far are never used.
                    if (data == null || !(definition instanceof ForgeConfigSpec.ValueSpec rule)) {
                        report(new IllegalArgumentException((data == null ?
                            "Missing editor data" : "Missing value spec") + " at " + path));
                        return;
                    }
                    // NoSuchMethodException from a data class without a public getCurrentValue is
                    // caught below and also leaves ready false.
                    Method getter = data.getClass().getMethod("getCurrentValue");
                    entries.add(new Entry(path, data, getter, rule, copy(value.get())));
                }
                ready = true;
            }
        } catch (IOException | ReflectiveOperationException failure) {
            report(failure);
        }
    }

    public void save(Screen editor) {
        // saved becomes true only when ready and there are either no edits or a successful update;
        // changed alone decides whether a reload event is sent.
        boolean saved = false, changed = false;
        try {
            if (ready) {
                var edits = new ArrayList<Edit>();
                for (var entry : entries) {
                    Object value = copy(entry.getter().invoke(entry.data()));
                    // Any edited value rejected by its spec aborts the save
                    if (!entry.definition().test(value)) {
                        failed(editor);
                        return;
                    }
                    // Copied lists compare element by element, so an editor value of [a, b]
                    // against an original [a, b] produces no edit.
                    if (!Objects.equals(value, entry.original())) {
                        edits.add(new Edit(entry.path(), value));
                    }
                }
                changed = !edits.isEmpty();
                if (!changed) {
                    saved = true;
                } else {
                    // Locking the same object as the constructor keeps the byte check and the
                    // update together for callers that also lock config.
                    synchronized (config) {
                        // Byte identity prevents replacing concurrent disk edits
                        if (Arrays.equals(openedFile, Files.readAllBytes(config.getFullPath()))) {
                            saved = config.update(candidate -> {
                                // Success means the spec needed no corrections
                                for (Edit edit : edits) {
                                    candidate.set(edit.path(), edit.value());
                                }
                                return ((ForgeConfigSpec)config.getSpec()).correct(candidate) == 0;
                            });
                        }
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException failure) {
            report(failure);
        }
        // Also reached after a caught exception, because saved is still false then.
        if (!saved) {
            failed(editor);
            return;
        }
        // orElseThrow throws NoSuchElementException if no container has this mod id.
        if (changed) {
            // Notify the owning mod that its config was reloaded
            ((ModContainer)ModList.get().getModContainerById(config.getModId()).orElseThrow())
                .dispatchConfigEvent(IConfigEvent.reloading(config));
        }
        // Runs after a successful save and also when nothing changed.
        Minecraft.m_91087_().m_91152_(parent);
    }

    /**
     * Builds an AlertScreen with the failed and reopen messages; its callback passes the editor
     * back to m_91152_.
     */
    private void failed(Screen editor) {
        Minecraft.m_91087_().m_91152_(new AlertScreen(() -> Minecraft.m_91087_().m_91152_(editor),
            Component.m_237115_("message.the_long_travail.configscreens.failed"),
            Component.m_237115_("message.the_long_travail.configscreens.reopen")));
    }

    /**
     * Logs a warning naming the config file, with the failure attached.
     */
    private void report(Exception failure) {
        LoggerFactory.getLogger("the_long_travail.compat")
            .warn("Config screen operation failed for {}", config.getFileName(), failure);
    }

    // Deep-copies lists so later edits cannot alter the recorded value
    private static Object copy(Object value) {
        // Any value other than a List, including maps, is returned as is; for example [[1], [2]]
        // becomes a new ArrayList of new ArrayLists.
        if (value instanceof List<?> list) {
            return list.stream().map(ConfigScreenSession::copy).collect(Collectors.toCollection(ArrayList::new));
        }
        return value;
    }
}
