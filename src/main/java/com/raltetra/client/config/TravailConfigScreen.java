/*
 * Builds a three-level config browser from one screen, where the state fields pick the level. With
 * no draft it lists the registered config files. With a draft it lists that draft's fields. With a
 * field set it shows a multi-line editor for that field's text. Choosing a row sets the state and
 * calls rebuildWidgets, which runs init again for the new level, while onClose steps back one
 * level and returns to the parent screen only from the file list.
 */
package com.raltetra.client.config;

import com.raltetra.RalteTra;
import com.raltetra.config.storage.ConfigDraft;
import com.raltetra.config.storage.ConfigFiles;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.AlertScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

public final class TravailConfigScreen extends Screen {
    private final Screen parent;
    /**
     * Snapshot of the registered file names taken when the screen is built; file rows index into
     * it by position.
     */
    private final List<String> files = List.copyOf(ConfigFiles.registered().keySet());
    private ConfigDraft draft;
    private ConfigDraft.Field field;
    private String file;
    /**
     * Editor text, loaded from the draft when a field opens and kept current by the box listener,
     * so a rebuild such as a resize restores what was typed.
     */
    private String input;
    /**
     * One page index shared by both list levels; the level being left keeps its value in filePage
     * or fieldPage for onClose to restore.
     */
    private int page;
    private int filePage;
    private int fieldPage;

    private TravailConfigScreen(Screen parent) {
        super(Component.translatable("travail.config.title"));
        this.parent = parent;
    }

    public static void register(ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class,
                (mod, parent) -> new TravailConfigScreen(parent));
    }

    @Override protected void init() {
        // Centers a column at most 400 wide with at least 10 pixels each side: width 300 gives
        // left 10 and span 280, width 600 gives left 100 and span 400.
        int left = width / 2 - Math.min(200, (width - 20) / 2);
        int span = width - left * 2;
        if (field != null) {
            MultiLineEditBox box = addRenderableWidget(new MultiLineEditBox(
                    font, left, 38, span, Math.max(28, height - 80), Component.empty(), Component.literal(field.name())));
            box.setValue(input);
            box.setValueListener((value) -> input = value);
            button(left, height - 32, span / 3 - 2, CommonComponents.GUI_CANCEL, this::onClose);
            button(left + span / 3, height - 32, span / 3 - 2, tr("default"),
                    () -> box.setValue(ConfigDraft.format(field.rule().getDefault())));
            button(left + span * 2 / 3, height - 32, span / 3, CommonComponents.GUI_DONE,
                    () -> {
                        try {
                            // An invalid value throws here; the alert then returns to this editor
                            // with the typed text intact, and only a successful edit goes back to
                            // the field list.
                            draft.edit(field, input);
                            onClose();
                        } catch (RuntimeException failure) {
                            alert(tr("invalid"));
                        }
                    });
            setInitialFocus(box);
            return;
        }
        // Rows sit 22 pixels apart from y 32, leaving 93 pixels for header and buttons: height 240
        // gives 6 rows, and 13 entries then give last page 2.
        int rows = Math.max(1, (height - 93) / 22);
        int size = draft == null ? files.size() : draft.fields().size();
        int last = Math.max(0, (size - 1) / rows);
        // Clamping is needed because a restored page or a smaller window can leave page past the
        // last one.
        page = Math.clamp(page, 0, last);
        for (int i = page * rows; i < Math.min(size, (page + 1) * rows); i++) {
            int y = 32 + i % rows * 22;
            if (draft == null) {
                String name = files.get(i);
                button(left, y, span, Component.literal(name), () -> {
                    try {
                        // If opening fails the screen stays on the file list; on success the file
                        // page is remembered and the field list starts at page 0.
                        draft = ConfigFiles.registered().get(name).openDraft();
                        file = name;
                        filePage = page;
                        page = 0;
                        rebuildWidgets();
                    } catch (IOException failure) {
                        alert(tr("failed"));
                    }
                });
            } else {
                ConfigDraft.Field option = draft.fields().get(i);
                MutableComponent label = Component.literal(option.name());
                Button row = button(left, y, span, label, () -> {
                    fieldPage = page;
                    input = draft.text(option);
                    field = option;
                    rebuildWidgets();
                });
                row.setTooltip(Tooltip.create(Component.literal(
                        option.name() + "\n" + Objects.toString(option.rule().getComment(), ""))));
            }
        }
        button(left, height - 55, 44, Component.literal("<"), () -> turn(-1)).active = page > 0;
        button(width - left - 44, height - 55, 44, Component.literal(">"), () -> turn(1)).active = page < last;
        if (draft == null) {
            button(left, height - 30, span, CommonComponents.GUI_BACK, this::onClose);
        } else {
            // Cancel returns to the file list without calling save, dropping this draft object.
            button(left, height - 30, span / 2 - 2, CommonComponents.GUI_CANCEL, this::onClose);
            button(width / 2 + 2, height - 30, span / 2 - 2, tr("save"), () -> {
                try {
                    draft.save();
                    onClose();
                } catch (IOException | RuntimeException failure) {
                    RalteTra.LOGGER.warn("Cannot save {}", file, failure);
                    alert(tr("failed"));
                }
            });
        }
    }

    private void turn(int delta) {
        page += delta;
        rebuildWidgets();
    }

    private void alert(Component message) {
        // The alert's button reopens this same screen, whose init rebuilds the widgets from the
        // current state.
        minecraft.setScreen(new AlertScreen(() -> minecraft.setScreen(this), title, message));
    }

    private static Component tr(String key) {
        return Component.translatable("travail.config." + key);
    }

    private Button button(int x, int y, int w, Component label, Runnable action) {
        return addRenderableWidget(Button.builder(label, ignored -> action.run())
                .bounds(x, y, w, 20).build());
    }

    @Override public void onClose() {
        if (field != null) {
            field = null;
            page = fieldPage;
        } else if (draft != null) {
            draft = null;
            page = filePage;
        } else {
            minecraft.setScreen(parent);
            return;
        }
        rebuildWidgets();
    }

    @Override public void render(GuiGraphics graphics, int x, int y, float partialTick) {
        super.render(graphics, x, y, partialTick);
        String header = field != null ? field.name() : draft != null ? file : title.getString();
        graphics.drawCenteredString(font, font.plainSubstrByWidth(header, width - 12), width / 2, 12, 0xFFFFFF);
        if (field == null) {
            // The page number is shown one-based on both list levels.
            graphics.drawCenteredString(font, Integer.toString(page + 1), width / 2, height - 49, 0xFFFFFF);
        }
    }
}
