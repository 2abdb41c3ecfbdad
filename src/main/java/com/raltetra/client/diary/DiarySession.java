package com.raltetra.client.diary;

import com.mojang.blaze3d.platform.InputConstants;
import com.raltetra.client.TravailClientEvents;
import com.raltetra.client.catalog.CatalogEntries;
import com.raltetra.client.catalog.CatalogSession;
import com.raltetra.registry.ModRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ScreenEvent;
import org.lwjgl.glfw.GLFW;

/**
 * The diary's hold-to-open in a container screen: holding the diary key over the diary (or the
 * catalog key anywhere) for DiaryHoldProgress.DURATION opens the reading overlay (DiaryPreface)
 * or the catalog (its detail page when the hovered stack has one). DiaryInputRouter feeds it.
 */
public final class DiarySession {
    private static final DiaryEntryHold HOLD = new DiaryEntryHold();
    private static Screen holding;
    private static InputConstants.Key heldKey;
    private static boolean diaryDown, catalogDown;
    private static Screen owner;
    private static DiaryPreface preface;

    /** The reading overlay takes the input of the screen it covers. */
    public static boolean owns(Screen screen) { return preface != null && owner == screen; }

    public static boolean isReading() { return preface != null; }

    /** Only container screens (the inventory, Curios) hold a diary to read. */
    public static boolean canRead(Screen screen) {
        return screen instanceof AbstractContainerScreen<?> && Minecraft.getInstance().player != null;
    }

    public static boolean hoveredDiary() { return hovered().is(ModRegistry.LONG_TRAVAIL.get()); }

    private static ItemStack hovered() {
        if (!(Minecraft.getInstance().screen instanceof AbstractContainerScreen<?> screen)) return ItemStack.EMPTY;
        Slot slot = screen.getSlotUnderMouse();
        return slot == null ? ItemStack.EMPTY : slot.getItem();
    }

    public static void beginHold(Screen screen, InputConstants.Key key, boolean diary, boolean catalog) {
        holding = screen;
        heldKey = key;
        diaryDown = diary;
        catalogDown = catalog;
    }

    public static void releaseEntry(InputConstants.Key key) {
        if (key.equals(heldKey)) diaryDown = catalogDown = false;
    }

    /** One client tick of the hold (0.05 s); a full hold opens its entry. */
    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        boolean open = holding != null && mc.screen == holding && preface == null;
        DiaryEntryHold.Entry entry = HOLD.advance(0.05, diaryDown, catalogDown, open);
        if (entry == null) return;
        Screen screen = holding;
        HOLD.reset();
        holding = null;
        diaryDown = catalogDown = false;
        if (entry == DiaryEntryHold.Entry.DIARY) {
            owner = screen;
            preface = new DiaryPreface();
            return;
        }
        ItemStack stack = hovered();
        CatalogEntries.forStack(stack).ifPresentOrElse(detail -> CatalogSession.openDetail(screen, detail, stack),
                () -> CatalogSession.open(screen));
    }

    /** The hold's progress, for the hint tooltip. */
    public static double progress() { return HOLD.fraction(); }

    public static void keyPressed(int key, int scan, int modifiers) {
        // Escape (or the diary key again) closes the reading; other keys scroll the preface.
        if (key == GLFW.GLFW_KEY_ESCAPE || TravailClientEvents.OPEN_DIARY.matches(key, scan)) close();
        else preface.key(key);
    }

    /** The preface has nothing to click; DiaryInputRouter swallows the click. */
    public static void mouseClicked(double x, double y, int button) {}

    public static void mouseScrolled(double x, double y, double deltaY) {
        float scale = scale();
        preface.scroll(x / scale, y / scale, deltaY);
    }

    /**
     * The preface is laid out on the catalog's 524x360 page, so it is scaled as CatalogSession
     * scales its pages.
     */
    private static float scale() {
        var window = Minecraft.getInstance().getWindow();
        return CatalogSession.fitScale(window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** Draws the preface over its owner, after the owner renders. */
    public static void render(ScreenEvent.Render.Post event) {
        if (!owns(event.getScreen())) return;
        GuiGraphics graphics = event.getGuiGraphics();
        float scale = scale();
        CatalogSession.drawScaled(graphics, scale,
                () -> preface.render(graphics, Minecraft.getInstance().font, event.getMouseX() / scale, event.getMouseY() / scale));
    }

    private static void close() {
        preface = null;
        owner = null;
    }

    public static void clear() {
        close();
        HOLD.reset();
        holding = null;
        heldKey = null;
        diaryDown = catalogDown = false;
    }

    private DiarySession() {}
}
