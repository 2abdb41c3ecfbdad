/*
 * Shows one catalog item in a centred 480 by 360 panel: the item icon and name at the top, its
 * paragraphs in a scrollable body with faded edges, and a footer with back and exit hints. init
 * lays out the body on each call, turning every paragraph into Row entries with content-relative y
 * offsets and recording contentHeight. render, the mouse handlers and keyPressed all read scroll,
 * and each of them clamps it to 0..maxScroll(). Wrapping gives bullets starting with "- " a
 * hanging indent, and may move one Han character down onto a last line made only of characters
 * from a fixed set. Leaving goes through the shared session, either back to a parent screen or out
 * of the catalog.
 */
package com.raltetra.client.catalog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

/** Fixed-size scrollable detail screen for one catalog item. */
public final class CatalogDetailScreen extends Screen {

    /**
     * Vertical step between wrapped lines of one paragraph, in unscaled pixels. init multiplies it
     * by bodyTextScale and rounds, so at scale 1.5 each wrapped line advances 18.
     */
    private static final int WRAPPED_LINE_STEP = 12;
    /**
     * Only its difference from WRAPPED_LINE_STEP is used: init adds (14 - 12) times the scale
     * after each paragraph's last line, a 2 pixel gap at scale 1.
     */
    private static final int SENTENCE_STEP = WRAPPED_LINE_STEP + 2;
    /**
     * Extra gap for an empty paragraph, 10 unscaled pixels. It is skipped while y is still 0, so
     * the body never opens with blank space.
     */
    private static final int PARAGRAPH_EXTRA_GAP = WRAPPED_LINE_STEP - 2;

    private final CatalogSession session;
    /**
     * Fixed at construction, this decides both what Escape and right click do and which footer
     * hint is shown.
     */
    private final boolean fromParent;
    private final ItemStack stack;
    private final List<Component> paragraphs;

    /**
     * One wrapped line of body text. y is relative to the top of the content, before centring and
     * scrolling, and indent is in unscaled font pixels.
     */
    private record Row(FormattedCharSequence text, int y, int indent) {}

    private final List<Row> rows = new ArrayList<>();
    private int left;
    private int top;
    private int panelWidth;
    private int panelHeight;
    private int bodyTop;
    private int bodyBottom;
    /**
     * Screen pixels from the first row's top to the bottom of the last row's glyphs. maxScroll and
     * the thumb size are derived from it.
     */
    private int contentHeight;

    /**
     * Pixels the content is shifted up, kept between 0 and maxScroll().
     */
    private double scroll;
    /**
     * Distance from the thumb's top to the cursor when a drag starts, so dragging doesn't snap the
     * thumb's top to the cursor.
     */
    private double grabOffset;
    private boolean dragging;
    private float bodyTextScale;

    public CatalogDetailScreen(CatalogSession session, ItemStack stack, List<Component> paragraphs) {
        super(stack.getHoverName());
        this.session = session;
        this.fromParent = session.parent() != null;
        // The screen keeps its own copy, so later changes to the caller's stack don't alter the
        // icon.
        this.stack = stack.copy();
        // The paragraphs are passed through CatalogGlossary.annotate with the item's registry
        // path, the id without its namespace. render later asks CatalogGlossary.term for the style
        // under the mouse.
        this.paragraphs = CatalogGlossary.annotate(
                paragraphs, BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath());
    }

    @Override
    protected void init() {
        // The panel size is fixed. On a window narrower than 480 or shorter than 360, left and top
        // become negative.
        panelWidth = 480;
        panelHeight = 360;
        left = (this.width - panelWidth) / 2;
        top = (this.height - panelHeight) / 2;
        // The body runs from 91 below the panel top to 43 above its bottom, giving a 226 pixel
        // viewport.
        bodyTop = top + 91;
        bodyBottom = top + panelHeight - 43;
        bodyTextScale = session.bodyTextScale();
        // Rows are rebuilt on every init because the window size and the session's text scale may
        // have changed.
        rows.clear();
        int y = 0;
        for (Component paragraph : paragraphs) {
            if (paragraph.getString().isEmpty()) {
                if (y > 0) y += Math.round(PARAGRAPH_EXTRA_GAP * bodyTextScale);
                continue;
            }
            boolean continuation = false;
            // In a bullet, continuation lines are indented by the width of "- " so they line up
            // after the marker, which the first line carries itself.
            int indent = paragraph.getString().startsWith("- ") ? this.font.width("- ") : 0;
            for (FormattedCharSequence line :
                    wrapParagraph(paragraph, Math.max(1, (int) ((panelWidth - 88) / bodyTextScale)))) {
                rows.add(new Row(line, y, continuation ? indent : 0));
                continuation = true;
                y += Math.round(WRAPPED_LINE_STEP * bodyTextScale);
            }
            y += Math.round((SENTENCE_STEP - WRAPPED_LINE_STEP) * bodyTextScale);
        }
        // The last row's y plus the scaled font line height. Empty content gives 0, so maxScroll
        // is 0 and no slider is drawn.
        contentHeight = rows.isEmpty() ? 0 : rows.get(rows.size() - 1).y + (int) Math.ceil(this.font.lineHeight * bodyTextScale);
        // The previous scroll is kept but clamped again, because the new layout may be shorter.
        scroll = Mth.clamp(scroll, 0, maxScroll());
    }

    /**
     * Splits one paragraph into lines at most width font pixels wide. For a bullet, the leading "-
     * " is removed first and width shrinks by the marker's width; the marker is then prefixed in
     * grey to the first line, so it can never wrap away from its text.
     */
    private List<FormattedCharSequence> wrapParagraph(Component paragraph, int width) {
        boolean bullet = paragraph.getString().startsWith("- ");
        Component body = paragraph;
        if (bullet) {
            // Split the bullet, then reconstruct the rest without disturbing per-term hover styles.
            MutableComponent restored = Component.empty();
            // A one-element array lets the lambda count down the two characters still to drop
            // across style segments. If the first segment is just "-", it is dropped whole and one
            // character is taken from the next segment.
            final int[] toSkip = new int[] {2};
            paragraph.visit((style, part) -> {
                int removed = Math.min(toSkip[0], part.length());
                toSkip[0] -= removed;
                if (removed < part.length()) {
                    restored.append(Component.literal(part.substring(removed)).withStyle(style));
                }
                // Returning empty lets the visit continue through every segment.
                return Optional.empty();
            }, Style.EMPTY);
            body = restored;
            width = Math.max(1, width - this.font.width("- "));
        }
        List<FormattedCharSequence> lines = new ArrayList<>(this.font.split(body, width));
        // This runs before the marker is prefixed, so lines are still measured against the reduced
        // width.
        keepFinalPunctuation(lines, width);
        if (bullet && !lines.isEmpty()) {
            lines.set(0, FormattedCharSequence.composite(
                    FormattedCharSequence.forward("- ", net.minecraft.network.chat.Style.EMPTY
                            .withColor(0xB8B8B8)), lines.get(0)));
        }
        return lines;
    }

    /**
     * When there are two or more lines and the last one holds only characters from the listed set,
     * the previous line's final character moves down to join it. This happens only if that
     * character is in the Han script and the joined line still fits width. The previous line is
     * rebuilt one character at a time, and each character keeps its own style.
     */
    private void keepFinalPunctuation(List<FormattedCharSequence> lines, int width) {
        if (lines.size() < 2) return;
        int last = lines.size() - 1;
        StringBuilder lastLine = new StringBuilder();
        lines.get(last).accept((index, style, codePoint) -> {
            lastLine.appendCodePoint(codePoint);
            return true;
        });
        // Returns early if the last line is empty or holds any code point outside the listed set.
        if (lastLine.isEmpty() || lastLine.codePoints().anyMatch(codePoint ->
                "\u3002\uff0c\u3001\uff1b\uff1a\uff01\uff1f\uff09\u300b\u3011\u300d\u300f".indexOf(codePoint) < 0)) {
            return;
        }

        List<FormattedCharSequence> previous = new ArrayList<>();
        List<Integer> codePoints = new ArrayList<>();
        lines.get(last - 1).accept((index, style, codePoint) -> {
            previous.add(FormattedCharSequence.forward(new String(Character.toChars(codePoint)), style));
            codePoints.add(codePoint);
            return true;
        });
        // The previous line needs at least two characters so it isn't left empty, and its final
        // character must be Han.
        if (previous.size() < 2 || Character.UnicodeScript.of(codePoints.get(codePoints.size() - 1))
                != Character.UnicodeScript.HAN) {
            return;
        }

        FormattedCharSequence joined = FormattedCharSequence.composite(
                previous.get(previous.size() - 1), lines.get(last));
        // The wrap is left unchanged if the moved character would push the last line past width.
        if (this.font.width(joined) > width) return;
        previous.remove(previous.size() - 1);
        lines.set(last - 1, FormattedCharSequence.composite(previous));
        lines.set(last, joined);
    }

    private int viewport() { return bodyBottom - bodyTop; }

    private float bodyLineHeight() {
        return (this.font.lineHeight + 2) * bodyTextScale;
    }

    private int edgeFadeHeight() {
        // The fade band at each viewport edge is one and a half body line heights, but never more
        // than half the viewport.
        return Math.min(viewport() / 2, (int) Math.ceil(bodyLineHeight() * 1.5F));
    }

    /**
     * Returns alpha 0..255 for a row whose top is rowTop. Rows within a quarter line height (at
     * least 1 pixel) of an edge fade out, but only at an edge with more content beyond it, and the
     * linear opacity is smoothstepped. At scale 1 the line height is 11 and fade is 2.75, so a row
     * 2 pixels below bodyTop gets opacity 0.727 and alpha 208.
     */
    private int rowAlpha(int rowTop) {
        float lineHeight = bodyLineHeight();
        float fade = Math.max(1.0F, lineHeight * 0.25F);
        float opacity = 1.0F;
        if (scroll > 0) opacity = Math.min(opacity, (rowTop - bodyTop) / fade);
        if (scroll < maxScroll()) opacity = Math.min(opacity, (bodyBottom - rowTop - lineHeight) / fade);
        opacity = Mth.clamp(opacity, 0.0F, 1.0F);
        return Math.round(opacity * opacity * (3.0F - 2.0F * opacity) * 255.0F);
    }

    public int maxScroll() { return Math.max(0, contentHeight - viewport()); }

    public double scrollPosition() { return scroll; }

    private int railX() { return left + panelWidth - 28; }

    private int closeCenterX() { return railX() + 2; }

    private boolean overClose(double mouseX, double mouseY) {
        return mouseX >= closeCenterX() - 8 && mouseX < closeCenterX() + 9
                && mouseY >= top + 24 && mouseY < top + 41;
    }

    private int thumbHeight() {
        // The thumb is proportional to the visible fraction, at least 26 and at most the viewport.
        // A viewport of 226 over content of 452 gives 113.
        return Math.min(viewport(), Math.max(26, viewport() * viewport() / Math.max(1, contentHeight)));
    }

    private int thumbY() {
        // Maps scroll linearly onto the track left after the thumb. Scroll 0 puts the thumb at
        // bodyTop, and maxScroll puts its bottom at bodyBottom.
        return bodyTop + (int) Math.round(scroll / Math.max(1, maxScroll()) * (viewport() - thumbHeight()));
    }

    /**
     * Draws in layers: frame, item box and title, close cross, divider, scissored body, edge
     * fades, slider, footer, and finally the glossary tooltip so it sits above everything else.
     * The hovered term is found while the body rows are drawn but is only rendered after the
     * scissor is removed.
     */
    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        CatalogFrame.draw(g, this.width, this.height, left, top, panelWidth, panelHeight);

        CatalogFrame.rect(g, left + 28, top + 26, 42, 42, 0xFF19191D);
        CatalogFrame.outline(g, left + 28, top + 26, 42, 42, 0xFF896E50);
        CatalogFrame.outline(g, left + 31, top + 29, 36, 36, 0xFF393242);
        CatalogFrame.rect(g, left + 34, top + 32, 30, 30, 0xFF211E2B);
        CatalogFrame.outline(g, left + 26, top + 24, 46, 46, 0xFF493B2C);
        // Corner studs around the item frame.
        for (int px = 0; px < 2; px++) {
            for (int py = 0; py < 2; py++) {
                int sx = left + 28 + px * 37;
                int sy = top + 26 + py * 37;
                CatalogFrame.rect(g, sx, sy, 5, 5, 0xFF987549);
                CatalogFrame.rect(g, sx, sy, 5, 1, 0xFFC5A16B);
                CatalogFrame.rect(g, sx, sy + 1, 1, 3, 0xFFAD8753);
                CatalogFrame.rect(g, sx + 1, sy + 4, 4, 1, 0xFF5E442C);
                CatalogFrame.rect(g, sx + 4, sy + 1, 1, 3, 0xFF705132);
                CatalogFrame.rect(g, sx + 2, sy + 2, 1, 1, 0xFF453427);
            }
        }
        // Drawn at 2x, the 32 pixel icon overhangs the 30 pixel inner box by one pixel on each
        // side.
        g.pose().pushPose();
        g.pose().translate(left + 33, top + 31, 0);
        g.pose().scale(2F, 2F, 1F);
        g.renderItem(stack, 0, 0);
        g.pose().popPose();
        // Label and item name stacked beside the item frame, centred on its middle.
        float titleScale = 1.6F;
        float titleGap = 5F;
        float titleHeight = this.font.lineHeight * titleScale;
        // The label's scale is chosen so its height is exactly two pixels less than the name's.
        float eyebrowHeight = titleHeight - 2F;
        float eyebrowScale = eyebrowHeight / this.font.lineHeight;
        float titleBlockTop = top + 47 - (eyebrowHeight + titleHeight + titleGap) / 2F;
        g.pose().pushPose();
        g.pose().translate(left + 85, titleBlockTop, 0);
        g.pose().scale(eyebrowScale, eyebrowScale, 1F);
        g.drawString(this.font, Component.translatable("gui.the_long_travail.catalog.title")
                .withStyle(s -> s.withBold(true)), 0, 0, 0xB49A74, false);
        g.pose().popPose();
        g.pose().pushPose();
        g.pose().translate(left + 85, titleBlockTop + eyebrowHeight + titleGap, 0);
        g.pose().scale(titleScale, titleScale, 1F);
        g.drawString(this.font, this.title, 0, 0, 0xE8D8AF, false);
        g.pose().popPose();
        // Close button drawn pixel by pixel: a shadow cross, then the copper cross on top.
        int closeX = closeCenterX() - 3;
        boolean closeHover = overClose(mouseX, mouseY);
        if (closeHover) {
            CatalogFrame.rect(g, closeX - 5, top + 24, 17, 17, 0xFF211B17);
            CatalogFrame.outline(g, closeX - 5, top + 24, 17, 17, 0xFF55412E);
            CatalogFrame.rect(g, closeX - 4, top + 25, 15, 1, 0xFF171310);
            CatalogFrame.rect(g, closeX - 4, top + 39, 15, 1, 0xFF705436);
        }
        // The shadow cross sits one pixel right and one pixel down from the copper cross drawn
        // over it.
        for (int i = 0; i < 7; i++) {
            CatalogFrame.rect(g, closeX + i + 1, top + 30 + i, 1, 1, 0xFF17120F);
            CatalogFrame.rect(g, closeX + 7 - i, top + 30 + i, 1, 1, 0xFF17120F);
        }
        for (int i = 0; i < 7; i++) {
            // The first three pixels of each stroke are lighter, and hovering brightens both
            // shades.
            int color = closeHover
                    ? (i < 3 ? 0xFFE2C18A : 0xFFC09960)
                    : (i < 3 ? 0xFFB29365 : 0xFF8E6C43);
            CatalogFrame.rect(g, closeX + i, top + 29 + i, 1, 1, color);
            CatalogFrame.rect(g, closeX + 6 - i, top + 29 + i, 1, 1, color);
        }
        CatalogFrame.rect(g, left + 29, top + 78, panelWidth - 58, 1, 0xFF5D4934);
        CatalogFrame.rect(g, left + panelWidth / 2 - 19, top + 77, 39, 3, 0xFF27211E);
        CatalogFrame.emblem(g, left + panelWidth / 2, top + 78, 0xFFAD8754);

        // Clips body text horizontally to between 30 and 46 pixels inside the panel edges, and
        // vertically to the body.
        session.scissor(g, left + 30, bodyTop, left + panelWidth - 46, bodyBottom);
        // Content shorter than the viewport is centred vertically; longer content starts at the
        // top.
        int base = Math.max(0, (viewport() - contentHeight) / 2);
        String hoveredTerm = null;
        for (Row row : rows) {
            int rowTop = bodyTop + base + row.y - (int) scroll;
            int alpha = rowAlpha(rowTop);
            // Skips rows that are nearly transparent (alpha under 4) or lie wholly outside the
            // body.
            if (alpha < 4 || rowTop + this.font.lineHeight * bodyTextScale < bodyTop
                    || rowTop >= bodyBottom) {
                continue;
            }
            g.pose().pushPose();
            g.pose().translate(left + 34 + row.indent * bodyTextScale, rowTop, 0F);
            g.pose().scale(bodyTextScale, bodyTextScale, 1F);
            // Alpha goes into the colour's top byte; rowAlpha never exceeds 255, so it fits.
            g.drawString(this.font, row.text, 0, 0, alpha << 24 | 0xB88750, false);
            CatalogGlossary.drawUnderlines(g, this.font, row.text, alpha);
            g.pose().popPose();
            // Hover is tested only when no drag is active and the row is at least half opaque, so
            // rows faded at an edge don't open tooltips.
            if (!dragging && alpha >= 128 && mouseY >= bodyTop && mouseY < bodyBottom
                    && mouseY >= rowTop
                    && mouseY < rowTop + this.font.lineHeight * bodyTextScale
                    && mouseX >= left + 34 && mouseX < left + panelWidth - 46) {
                // Converts the mouse x into unscaled text coordinates, minus the indent, to find
                // the style under it. At scale 2, a mouse 40 pixels right of the text start gives
                // width 20.
                int bodyX = (int) ((mouseX - left - 34) / bodyTextScale) - row.indent;
                if (bodyX >= 0 && bodyX < this.font.width(row.text)) {
                    hoveredTerm = CatalogGlossary.term(
                            this.font.getSplitter().componentStyleAtWidth(row.text, bodyX));
                }
            }
        }
        g.disableScissor();
        // The top fade appears only after scrolling down, and the bottom fade only while content
        // remains below, matching rowAlpha.
        CatalogFrame.fadeEdges(g, left + 30, bodyTop, left + panelWidth - 46, bodyBottom,
                edgeFadeHeight(), scroll > 0, scroll < maxScroll());
        // The slider is drawn only when the content overflows the viewport.
        if (maxScroll() > 0) {
            int sliderX = railX();
            int sliderY = thumbY();
            int sliderHeight = thumbHeight();
            CatalogFrame.rect(g, sliderX, bodyTop, 5, viewport(), 0xFF151211);
            CatalogFrame.rect(g, sliderX + 2, bodyTop, 1, viewport(), 0xFF4A3829);
            CatalogFrame.rect(g, sliderX - 2, bodyTop, 1, viewport(), 0xFF49392A);
            CatalogFrame.rect(g, sliderX + 6, bodyTop, 1, viewport(), 0xFF100E0D);
            boolean sliderHover = mouseX >= sliderX - 3 && mouseX <= sliderX + 8
                    && mouseY >= sliderY && mouseY <= sliderY + sliderHeight;
            CatalogFrame.rect(g, sliderX - 1, sliderY + 2, 7, sliderHeight - 4, 0xFF55412E);
            CatalogFrame.rect(g, sliderX, sliderY + 1, 5, sliderHeight - 2,
                    sliderHover || dragging ? 0xFFC6A16D : 0xFF9D7B50);
            CatalogFrame.rect(g, sliderX + 1, sliderY, 3, 1, 0xFFC5A16B);
            CatalogFrame.rect(g, sliderX + 1, sliderY + sliderHeight - 1, 3, 1, 0xFF765638);
            CatalogFrame.rect(g, sliderX + 1, sliderY + 2, 1, sliderHeight - 4, 0xFFD2AE76);
            // Three grip lines, three pixels apart, centred on the thumb.
            for (int grip : new int[] {-3, 0, 3}) {
                CatalogFrame.rect(g, sliderX + 1, sliderY + sliderHeight / 2 + grip, 3, 1, 0xFF513E2C);
            }
            if (dragging) CatalogFrame.rect(g, sliderX + 3, sliderY + 3, 1, sliderHeight - 6, 0xFFEDD09B);
            if (scroll > 0) CatalogFrame.arrow(g, sliderX + 2, bodyTop - 8, true);
            if (scroll < maxScroll()) CatalogFrame.arrow(g, sliderX + 2, bodyBottom + 8, false);
        }
        int ruleY = top + panelHeight - 29;
        CatalogFrame.rect(g, left + 29, ruleY - 7, panelWidth - 58, 1, 0xFF493A2B);
        CatalogFrame.emblem(g, left + panelWidth / 2, ruleY + 4, 0xFF806341);
        g.drawString(this.font, Component.translatable("gui.the_long_travail.catalog.read"),
                left + 33, ruleY, 0x9E886C, false);
        boolean backHover = overBack(mouseX, mouseY);
        if (backHover) {
            CatalogFrame.outline(g, backLeft(), ruleY - 4, backWidth(), 17, 0xFF806341);
        }
        g.drawString(this.font, Component.translatable("gui.the_long_travail.catalog.back"),
                backLeft() + 3, ruleY, backHover ? 0xE2C18A : 0xB49A74, false);
        // The same hint text fixes backRight, so the back button sits 12 pixels left of it.
        String backPrompt = escapeHint().getString();
        g.drawString(this.font, backPrompt,
                left + panelWidth - 33 - this.font.width(backPrompt), ruleY, 0x9E886C, false);
        if (hoveredTerm != null) {
            CatalogGlossary.render(g, this.font, hoveredTerm, mouseX, mouseY,
                    this.width, this.height, bodyTextScale);
        }
    }

    private net.minecraft.network.chat.Component escapeHint() {
        return net.minecraft.network.chat.Component.translatable(fromParent
                ? "gui.the_long_travail.catalog.escape_back"
                : "gui.the_long_travail.catalog.exit");
    }

    /**
     * Used by Escape and right click: returns to the parent if one existed at construction,
     * otherwise closes the catalog.
     */
    private void dismiss() {
        if (fromParent) session.back();
        else session.close();
    }

    private int backRight() {
        // Measures escapeHint the same way render places it, so the button always ends 12 pixels
        // before the hint.
        return left + panelWidth - 33 - this.font.width(escapeHint()) - 12;
    }

    private int backWidth() {
        // At least 62 pixels wide, or the label's width plus 6 if that is larger.
        return Math.max(62, this.font.width(
                net.minecraft.network.chat.Component.translatable("gui.the_long_travail.catalog.back")) + 6);
    }

    private int backLeft() { return backRight() - backWidth(); }

    private boolean overBack(double x, double y) {
        // The hit area is 17 pixels tall and matches the hover outline that render draws from
        // ruleY - 4.
        return x >= backLeft() && x <= backRight()
                && y >= top + panelHeight - 33 && y <= top + panelHeight - 17;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // Each wheel unit moves 28 pixels, and a positive deltaY scrolls toward the top.
        scroll = Mth.clamp(scroll - deltaY * 28, 0, maxScroll());
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 1) { dismiss(); return true; }
        if (button != 0) return false;
        // The close button always leaves the whole catalog, even when right click would go back.
        if (overClose(mouseX, mouseY)) { onClose(); return true; }
        if (overBack(mouseX, mouseY)) { session.back(); return true; }
        // Clicks in a strip around the rail start a drag when on the thumb; above or below the
        // thumb they page by one viewport height.
        if (maxScroll() > 0 && mouseX >= railX() - 4 && mouseX <= railX() + 9
                && mouseY >= bodyTop && mouseY <= bodyBottom) {
            if (mouseY >= thumbY() && mouseY <= thumbY() + thumbHeight()) {
                dragging = true;
                grabOffset = mouseY - thumbY();
            } else {
                scroll = Mth.clamp(scroll + (mouseY < thumbY() ? -viewport() : viewport()),
                        0, maxScroll());
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (!dragging) return false;
        // The inverse of thumbY: the thumb top's share of the free track, times maxScroll. With a
        // track of 113, maxScroll 226 and the thumb top 56.5 below bodyTop, scroll becomes 113.
        scroll = Mth.clamp((mouseY - bodyTop - grabOffset)
                / Math.max(1, viewport() - thumbHeight()) * maxScroll(), 0, maxScroll());
        return true;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Ends any drag, whichever button is released, and always reports the event as handled.
        dragging = false;
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            dismiss();
            return true;
        }
        // Arrow keys move 18 pixels and Page keys one viewport. End and Home move by the whole
        // content height, which the clamp turns into the bottom or top.
        double delta = keyCode == GLFW.GLFW_KEY_DOWN ? 18
                : keyCode == GLFW.GLFW_KEY_UP ? -18
                : keyCode == GLFW.GLFW_KEY_PAGE_DOWN ? viewport()
                : keyCode == GLFW.GLFW_KEY_PAGE_UP ? -viewport()
                : keyCode == GLFW.GLFW_KEY_END ? contentHeight
                : keyCode == GLFW.GLFW_KEY_HOME ? -contentHeight : 0;
        if (delta == 0) return false;
        scroll = Mth.clamp(scroll + delta, 0, maxScroll());
        return true;
    }

    /**
     * Leaves through session.close rather than returning to any parent.
     */
    @Override
    public void onClose() { session.close(); }

    /**
     * The game keeps running while this screen is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
