/*
 * Shows the catalogue as a fixed 480×360 panel: aid, stone, essence and per-aspect theme sections
 * of item cards in a scrollable body, plus a search box with a dropdown of matches. init lays out
 * every card in content coordinates. render, the mouse handlers, cardCenter and locate turn those
 * into screen positions by adding left + 29 horizontally and bodyTop minus the scroll offset
 * vertically. Input goes to the dropdown first, then the search field, then the scroll rail, then
 * the cards. Opening a card's details and closing the screen are both handed to the session.
 */
package com.raltetra.client.catalog;

import com.raltetra.TravailAspect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.client.gui.screens.inventory.tooltip.DefaultTooltipPositioner;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.Mth;

/** 图鉴界面。 */
public final class CatalogScreen extends Screen {
    /**
     * x is measured from left + 29 and y from bodyTop before scrolling, so the same record serves
     * for drawing, hit tests and locating.
     */
    private record Card(CatalogEntries.Entry entry, int x, int y, int w, int h) {
    }

    private final CatalogSession session;
    /**
     * Ignores the screen size it is passed and uses this screen's own width and height fields
     * instead.
     */
    private final ClientTooltipPositioner tooltipPositioner =
            (screenWidth, screenHeight, mouseX, mouseY, tooltipWidth, tooltipHeight) -> DefaultTooltipPositioner.INSTANCE.positionTooltip(width,
                    height, mouseX, mouseY, tooltipWidth, tooltipHeight);
    private EditBox search;
    private String query = "";
    private String selectedId = "";
    private List<CatalogEntries.Entry> results = List.of();
    private final List<Card> cards = new ArrayList<>();
    private int left;
    private int top;
    private int pw;
    private int ph;
    private int bodyTop;
    private int bodyBottom;
    private int contentHeight;
    private int columnWidth;
    private int essenceY;
    private int themeY;
    /**
     * Content offset in pixels, kept between 0 and maxScroll() by every writer.
     */
    private double scroll;
    /**
     * Distance from the thumb's top to the cursor when a drag began, so the thumb does not jump
     * under the pointer.
     */
    private double grab;
    /**
     * Index of the first of at most five visible dropdown rows; resultSelected is the
     * keyboard-chosen index into results.
     */
    private int resultFirst;
    private int resultSelected;
    private boolean dropdown;
    private boolean dragging;
    /**
     * Wall-clock milliseconds until which the located card keeps its bright outline.
     */
    private long highlightUntil;
    /**
     * Nanosecond start of the name scroll for marqueeId; a different active row restarts it.
     */
    private long marqueeStarted;
    private String marqueeId = "";

    public CatalogScreen(CatalogSession session) {
        super(Component.translatable("gui.the_long_travail.catalog.title"));
        this.session = session;
    }

    public double scrollPosition() {
        return scroll;
    }

    public String query() {
        return query;
    }

    public String selectedId() {
        return selectedId;
    }

    /**
     * The view is 239 px tall (bodyBottom − bodyTop), so a content height of 395 gives 156, and
     * content that fits gives 0.
     */
    public int maxScroll() {
        return Math.max(0, contentHeight - (bodyBottom - bodyTop));
    }

    /**
     * Screen-space centre of a card, taking the current scroll into account; throws if no card has
     * the id, so it needs init to have run.
     */
    public int[] cardCenter(String id) {
        Card c = cards.stream().filter(v -> v.entry.id().equals(id)).findFirst().orElseThrow();
        return new int[]{left + 29 + c.x + c.w / 2, bodyTop + c.y - (int) scroll + c.h / 2};
    }

    private static MutableComponent ui(String key) {
        return Component.translatable("gui.the_long_travail.catalog." + key);
    }

    @Override
    protected void init() {
        // The panel size is fixed; on windows smaller than the panel, left and top go negative.
        pw = 480;
        ph = 360;
        left = (width - pw) / 2;
        top = (height - ph) / 2;
        // 搜索区占到 78，分隔线后才是滚动内容；底部留操作区，避免切进固定页脚。
        bodyTop = top + 78;
        bodyBottom = top + ph - 43;
        search = new EditBox(font, left + pw - 223, top + 23 + 9, 171, 8, ui("search"));
        search.setBordered(false);
        search.setTextColor(0xDDCAA8);
        search.setMaxLength(80);
        search.setHint(ui("search_hint").withStyle(s -> s.withColor(0x786854)));
        search.setValue(query);
        // Runs on every change to the text, including the clear button's setValue(""), which
        // empties results and closes the dropdown.
        search.setResponder(text -> {
            query = text;
            results = CatalogEntries.search(text);
            resultSelected = 0;
            resultFirst = 0;
            dropdown = !text.isBlank();
            marqueeId = "";
        });
        // Registered after setValue, so restoring the saved query on re-init keeps the current
        // results and dropdown state.
        addWidget(search);
        cards.clear();
        // 404 px across six columns with 6 px gaps gives columnWidth (404 − 30) / 6 = 62 and card
        // size min(40, 54) = 40.
        int available = pw - 76, gap = 6;
        columnWidth = (available - gap * 5) / 6;
        int size = Math.min(40, columnWidth - 8);
        // 辅助物品不足六列时整体居中排布。
        List<CatalogEntries.Entry> aids = CatalogEntries.all().stream()
                .filter(e -> e.category() == CatalogEntries.Category.AID).toList();
        // Clamped to 1 so an empty aid list still yields a finite offset; with two aids, aidLeft =
        // 4 × 68 / 2 + 11 = 147.
        int aidCount = Math.max(1, aids.size());
        double aidStep = columnWidth + gap;
        double aidLeft = (6 - aidCount) * aidStep / 2.0
                + (columnWidth - size) / 2;
        for (int i = 0; i < aids.size(); i++)
            cards.add(new Card(aids.get(i), (int) Math.round(aidLeft + i * aidStep), 22, size, size));
        // Stone and essence cards sit in the column given by their theme's ordinal, e.g. ordinal 2
        // gives x = 2 × 68 + 11 = 147.
        for (CatalogEntries.Entry e : CatalogEntries.all())
            if (e.category() == CatalogEntries.Category.STONE)
                cards.add(new Card(e, e.theme().ordinal() * (columnWidth + gap) + (columnWidth - size) / 2, 96, size, size));
        essenceY = 170;
        themeY = 246;
        for (CatalogEntries.Entry e : CatalogEntries.all())
            if (e.category() == CatalogEntries.Category.ESSENCE)
                cards.add(new Card(e, e.theme().ordinal() * (columnWidth + gap) + (columnWidth - size) / 2, essenceY, size, size));
        // One list of THEME entries per aspect, in enum order; row r of every list shares y =
        // themeY + r × 48.
        List<List<CatalogEntries.Entry>> columns = Arrays.stream(TravailAspect.values())
                .map(aspect -> CatalogEntries.all().stream()
                        .filter(e -> e.category() == CatalogEntries.Category.THEME && e.theme() == aspect)
                        .toList()).toList();
        int maxRows = columns.stream().mapToInt(List::size).max().orElse(0);
        for (int row = 0; row < maxRows; row++)
            for (int col = 0; col < columns.size(); col++)
                if (row < columns.get(col).size())
                    cards.add(new Card(columns.get(col).get(row),
                            col * (columnWidth + gap) + (columnWidth - size) / 2, themeY + row * (size + 8), size, size));
        // With at most three theme rows: 246 + 3 × 48 + 5 = 395.
        contentHeight = themeY + maxRows * (size + 8) + 5;
        // Re-clamped because re-init can change contentHeight while the old scroll value survives.
        scroll = Mth.clamp(scroll, 0, maxScroll());
    }

    /** 「定位」：滚动使该卡片居中于可视区，并高亮闪烁 1.8 秒。 */
    public void locate(String id) {
        Card c = cards.stream().filter(v -> v.entry.id().equals(id)).findFirst().orElseThrow();
        // Centres the card in the 239 px view, e.g. a stone card at y 96 gives 116 − 119.5 and is
        // clamped to 0; large targets are capped at maxScroll().
        scroll = Mth.clamp(c.y + c.h / 2.0 - (bodyBottom - bodyTop) / 2.0, 0, maxScroll());
        selectedId = id;
        highlightUntil = System.currentTimeMillis() + 1800;
        dropdown = false;
        // search is dereferenced without a check, so this needs init first, unlike collapseSearch.
        search.setFocused(false);
    }

    public void collapseSearch() {
        dropdown = false;
        if (search != null)
            search.setFocused(false);
    }

    /**
     * Half-open rectangle test: the right and bottom edges are outside.
     */
    private boolean in(double x, double y, int rx, int ry, int w, int h) {
        return x >= rx && x < rx + w && y >= ry && y < ry + h;
    }

    private int railX() {
        return left + pw - 28;
    }

    /**
     * Thumb length is proportional to view/content and bounded to [26, view]; 239 × 239 / 395
     * gives 144.
     */
    private int thumbHeight() {
        int v = bodyBottom - bodyTop;
        return Math.min(v, Math.max(26, v * v / Math.max(1, contentHeight)));
    }

    private int thumbY() {
        // Maps the scroll fraction onto the free track, e.g. scroll 78 of 156 puts the thumb (239
        // − 144) / 2 = 47 px down.
        return bodyTop + (int) (scroll / Math.max(1, maxScroll()) * ((bodyBottom - bodyTop) - thumbHeight()));
    }

    /**
     * Must match the box drawn in renderResults: one row tall even with no results, at most five
     * rows of 32 px.
     */
    private boolean overDropdown(double x, double y) {
        return dropdown && in(x, y, search.getX() - 8, top + 53, 196, Math.max(1, Math.min(5, results.size())) * 32 + 6);
    }

    /**
     * Section headers scroll with the content; the rule runs from after the label to the body's
     * right edge.
     */
    private void section(GuiGraphics g, String label, int y) {
        int sy = bodyTop + y - (int) scroll;
        g.drawString(font, label, left + 30, sy, 0xBAA17B, false);
        CatalogFrame.rect(g, left + 36 + font.width(label), sy + 5, pw - 85 - font.width(label), 1, 0xFF4C3B2B);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partial) {
        // Draw order sets layering: frame, header, search, clipped body, sticky header, fades and
        // rail, footer, dropdown, then the tooltip on top.
        CatalogFrame.draw(g, width, height, left, top, pw, ph);
        g.pose().pushPose();
        g.pose().translate(left + 30, top + 28, 0);
        g.pose().scale(1.6f, 1.6f, 1);
        g.drawString(font, ui("title").copy().withStyle(s -> s.withBold(true)), 0, 0, 0xC5A879, false);
        g.pose().popPose();
        g.drawString(font, ui("subtitle"), left + 31, top + 51, 0x85735C, false);
        CatalogFrame.rect(g, search.getX() - 8, top + 23, 196, 26, 0xFF201B18);
        CatalogFrame.outline(g, search.getX() - 8, top + 23, 196, 26,
                search.isFocused() ? 0xFF9E7B50 : 0xFF584330);
        CatalogFrame.rect(g, search.getX() - 7, top + 24, 194, 1, 0xFF171310);
        search.render(g, mx, my, partial);
        if (!query.isEmpty())
            g.drawString(font, "×", search.getX() + 178, top + 23 + 9, 0xB49A74, false);
        CatalogFrame.close(g, railX() + 2, top + 32, in(mx, my, railX() - 6, top + 24, 17, 17));
        CatalogFrame.rect(g, left + 29, top + 68, pw - 58, 1, 0xFF5D4934);
        session.scissor(g, left + 27, bodyTop, left + pw - 43, bodyBottom);
        section(g, CatalogEntries.Category.AID.label(), 2);
        section(g, CatalogEntries.Category.STONE.label(), 76);
        section(g, CatalogEntries.Category.ESSENCE.label(), 150);
        // 各主题列的底框与顶部连接线。
        for (TravailAspect aspect : TravailAspect.values()) {
            // Column backdrops start 10 px above the first theme row and extend to contentHeight.
            int x = left + 29 + aspect.ordinal() * (columnWidth + 6), y = bodyTop + themeY - 10 - (int) scroll;
            CatalogFrame.rect(g, x, y, columnWidth, contentHeight - themeY + 10, 0xFF231E1B);
            CatalogFrame.outline(g, x, y, columnWidth, contentHeight - themeY + 10, 0xFF4D3B2D);
            CatalogFrame.rect(g, x + columnWidth / 2, y - 8, 1, 8, 0xFF80613F);
            CatalogFrame.diamond(g, x + columnWidth / 2, y, 0xFF937149);
        }
        Card hover = null;
        for (Card c : cards) {
            int x = left + 29 + c.x, y = bodyTop + c.y - (int) scroll;
            // Cards wholly outside the viewport are skipped; partly visible ones are drawn and
            // clipped by the scissor.
            if (y + c.h < bodyTop || y > bodyBottom)
                continue;
            // 吸顶列头盖住可视区顶部；被遮住的图标不再提供悬停。
            boolean over = !overDropdown(mx, my)
                    && my >= bodyTop + (scroll >= essenceY + 50 ? 18 : 0)
                    && my < bodyBottom && in(mx, my, x, y, c.w, c.h);
            // Only the located card stays lit, and only until highlightUntil.
            boolean flash = c.entry.id().equals(selectedId) && System.currentTimeMillis() < highlightUntil;
            if (over)
                hover = c;
            boolean essence = c.entry.category() == CatalogEntries.Category.ESSENCE;
            CatalogFrame.rect(g, x, y, c.w, c.h, over ? 0xFF33271E : 0xFF1D1917);
            CatalogFrame.outline(g, x, y, c.w, c.h, over || flash ? 0xFFD1AD73 : 0xFF816140);
            CatalogFrame.outline(g, x + 3, y + 3, c.w - 6, c.h - 6, 0xFF3E3026);
            CatalogFrame.rect(g, x + 1, y + 1, c.w - 2, 1, over ? 0xFFB18A56 : 0xFF6B5035);
            CatalogFrame.rect(g, x + 1, y + c.h - 2, c.w - 2, 1, 0xFF120F0D);
            // 图标按 16px 基准缩放到卡片尺寸，并按对齐偏移修正位置。
            int iconSize = c.w >= 40 ? 32 : 24;
            CatalogIconAlignment.Offset offset = CatalogIconAlignment.offset(c.entry.stack());
            g.pose().pushPose();
            g.pose().translate(x + (c.w - iconSize) / 2f + offset.x() * iconSize,
                    y + (c.h - iconSize) / 2f + offset.y() * iconSize, 0);
            g.pose().scale(iconSize / 16f, iconSize / 16f, 1);
            g.renderItem(c.entry.stack(), 0, 0);
            g.pose().popPose();
            if (essence) {
                int cx = x + c.w / 2;
                CatalogFrame.diamond(g, cx, y - 2, 0xFFC09A61);
                g.drawCenteredString(font, Component.literal(CatalogEntries.themeName(c.entry.theme())), cx, y + c.h + 8, 0xC5AB80);
            }
        }
        g.disableScissor();
        // 词条列头固定在可视区顶部：跟随视口，而非随内容滚出。
        if (scroll >= essenceY + 50) {
            // Flushing before and after keeps this raised batch separate from the card drawing
            // beneath it.
            g.flush();
            g.pose().pushPose();
            // 列头浮在物品图标之上。
            g.pose().translate(0, 0, 220);
            CatalogFrame.rect(g, left + 27, bodyTop, pw - 70, 18, 0xFF27211E);
            for (TravailAspect a : TravailAspect.values()) {
                int x = left + 29 + a.ordinal() * (columnWidth + 6);
                g.drawCenteredString(font, Component.literal(CatalogEntries.themeName(a)),
                        x + columnWidth / 2, bodyTop + 3, 0xC5AB80);
                CatalogFrame.rect(g, x, bodyTop + 16, columnWidth, 1, 0xFF6A5034);
            }
            g.flush();
            g.pose().popPose();
        }
        // Edge fades appear only on sides that have more content to scroll to.
        CatalogFrame.fadeEdges(g, left + 27, bodyTop, left + pw - 43, bodyBottom, 8,
                scroll > 0, scroll < maxScroll());
        int rx = railX(), ty = thumbY(), th = thumbHeight();
        CatalogFrame.rect(g, rx, bodyTop, 5, bodyBottom - bodyTop, 0xFF151211);
        CatalogFrame.rect(g, rx + 2, bodyTop, 1, bodyBottom - bodyTop, 0xFF4A3829);
        CatalogFrame.rect(g, rx - 2, bodyTop, 1, bodyBottom - bodyTop, 0xFF49392A);
        CatalogFrame.rect(g, rx, ty, 5, th, 0xFF9D7B50);
        CatalogFrame.rect(g, rx + 1, ty + 1, 1, th - 2, 0xFFD2AE76);
        // Three grip lines at −3, 0 and +3 px around the thumb's middle.
        for (int dy : new int[]{-3, 0, 3})
            CatalogFrame.rect(g, rx + 1, ty + th / 2 + dy, 3, 1, 0xFF513E2C);
        if (scroll > 0)
            CatalogFrame.arrow(g, rx + 2, bodyTop - 6, true);
        if (scroll < maxScroll())
            CatalogFrame.arrow(g, rx + 2, bodyBottom + 7, false);
        int fy = top + ph - 29;
        CatalogFrame.rect(g, left + 29, fy - 7, pw - 58, 1, 0xFF493A2B);
        CatalogFrame.emblem(g, left + pw / 2, fy + 4, 0xFF806341);
        g.drawString(font, ui("browse"), left + 33, fy, 0x9E886C, false);
        g.drawString(font, ui("exit"), left + pw - 33 - font.width(ui("exit")), fy, 0x9E886C, false);
        // Clearing marqueeId while the dropdown is hidden makes the next opening restart the name
        // scroll.
        if (dropdown)
            renderResults(g, mx, my);
        else
            marqueeId = "";
        // Card tooltips are suppressed while the dropdown is open, because hover is tracked even
        // when it covers the cards.
        if (!dropdown && hover != null)
            g.renderTooltip(font, List.of(hover.entry.stack().getHoverName(),
                            ui("view_details").copy().withStyle(s -> s.withColor(0xB49A74)))
                    .stream().map(Component::getVisualOrderText).toList(), tooltipPositioner, mx, my);
    }

    private void renderResults(GuiGraphics g, int mx, int my) {
        // n is at least 1 so the "no results" line has a row; the box is n × 32 + 6 px tall.
        int x = search.getX() - 8, y = top + 53, n = Math.max(1, Math.min(5, results.size()));
        g.pose().pushPose();
        // z 400 lifts the dropdown above the sticky header and the item models.
        g.pose().translate(0, 0, 400);
        CatalogFrame.rect(g, x + 3, y + 4, 196, n * 32 + 6, 0xA0000000);
        CatalogFrame.rect(g, x, y, 196, n * 32 + 6, 0xFF201B18);
        CatalogFrame.outline(g, x, y, 196, n * 32 + 6, 0xFF97744C);
        if (results.isEmpty())
            g.drawString(font, ui("no_results"), x + 12, y + 13, 0xA28B6D, false);
        // A hovered row overrides the keyboard selection for highlighting and for the marquee
        // only; resultSelected is not changed.
        int active = resultSelected;
        for (int i = 0; i < Math.min(5, results.size() - resultFirst); i++)
            if (in(mx, my, x + 1, y + 3 + i * 32, 194, 32))
                active = resultFirst + i;
        // A selection scrolled out of the five visible rows gives an empty id, so no row scrolls
        // its name.
        String activeId = active >= resultFirst && active < Math.min(results.size(), resultFirst + 5)
                ? results.get(active).id() : "";
        if (!activeId.equals(marqueeId)) {
            marqueeId = activeId;
            marqueeStarted = System.nanoTime();
        }
        for (int i = 0; i < Math.min(5, results.size() - resultFirst); i++) {
            int index = resultFirst + i, ry = y + 3 + i * 32;
            CatalogEntries.Entry e = results.get(index);
            if (index == active)
                CatalogFrame.rect(g, x + 2, ry, 192, 31, 0xFF392B20);
            g.renderItem(e.stack(), x + 8, ry + 8);
            drawResultName(g, e.stack().getHoverName(), x + 31, ry + 5, 154, index == active);
            g.drawString(font, font.plainSubstrByWidth(e.subtitle(), 154), x + 31, ry + 18, 0x8F7B61, false);
            if (i > 0)
                CatalogFrame.rect(g, x + 7, ry, 181, 1, 0xFF423225);
        }
        if (results.size() > 5) {
            // Scrollbar over the 160 px of rows: 10 results gives h = max(8, 800 / 10) = 80 and a
            // top of 80 × resultFirst / 5.
            int h = Math.max(8, 160 * 5 / results.size());
            CatalogFrame.rect(g, x + 192, y + 3 + (160 - h) * resultFirst / Math.max(1, results.size() - 5),
                    2, h, 0xFFAD8957);
        }
        g.flush();
        g.pose().popPose();
    }

    /** 只有搜索结果项在悬停/锁定时滚动长名，其它结果和输入文本保持不动。 */
    private void drawResultName(GuiGraphics g, Component name, int x, int y, int width, boolean active) {
        // The name scrolls at 24 px/s with a 24 px gap; a 200 px name in 154 px rests 0.9 s, then
        // moves for 224 / 24 ≈ 9.3 s per cycle.
        int textWidth = font.width(name), period = textWidth + 24;
        double offset = 0;
        if (active && textWidth > width) {
            double elapsed = (System.nanoTime() - marqueeStarted) / 1_000_000_000.0;
            // 先停留 0.9 秒，再滚动一个周期后重置。
            double phase = elapsed % (0.9 + period / 24.0);
            offset = Math.max(0, phase - 0.9) * 24.0;
        }
        g.flush();
        session.scissor(g, x, y - 1, x + width, y + font.lineHeight + 2);
        g.drawString(font, name, x - (int) offset, y, 0xD8C09A, false);
        // A second copy one period behind lets the text wrap around without a blank stretch.
        if (active && textWidth > width)
            g.drawString(font, name, x - (int) offset + period, y, 0xD8C09A, false);
        g.flush();
        g.disableScissor();
        // Fades use the row's own background so they blend in; the left fade appears only once the
        // text has moved.
        if (textWidth > width) {
            // 裁切边缘渐隐回背景色。
            int background = active ? 0x392B20 : 0x201B18;
            for (int i = 0; i < 7; i++) {
                // Opacity steps from 255 at the edge to 36 seven pixels in.
                int alpha = (7 - i) * 255 / 7;
                if (offset > 0)
                    CatalogFrame.rect(g, x + i, y - 1, 1, font.lineHeight + 2, (alpha << 24) | background);
                CatalogFrame.rect(g, x + width - 1 - i, y - 1, 1, font.lineHeight + 2, (alpha << 24) | background);
            }
        }
    }

    @Override
    public boolean mouseClicked(double x, double y, int button) {
        // Right-click closes from anywhere; only the left button is handled beyond this.
        if (button == 1) {
            onClose();
            return true;
        }
        if (button != 0)
            return false;
        if (in(x, y, railX() - 6, top + 24, 17, 17)) {
            onClose();
            return true;
        }
        // The "×" zone clears the text even when it is already empty; the responder then closes
        // the dropdown.
        if (in(x, y, search.getX() + 174, top + 24, 16, 24)) {
            search.setValue("");
            return true;
        }
        if (overDropdown(x, y)) {
            // Rows start at top + 56 (box top + 3), so y − top − 56 over 32 gives the visible row;
            // clicks below the last row are consumed without effect.
            int i = resultFirst + (int) (y - top - 56) / 32;
            if (i >= 0 && i < Math.min(results.size(), resultFirst + 5))
                locate(results.get(i).id());
            return true;
        }
        if (in(x, y, search.getX() - 8, top + 23, 174, 26)) {
            search.setFocused(true);
            search.mouseClicked(x, y, button);
            // Focusing the field reopens the dropdown only for a non-blank query.
            dropdown = !query.isBlank();
            return true;
        }
        // Any remaining click closes the dropdown before rail or card handling.
        collapseSearch();
        // The rail hit area is wider than the 5 px bar; pressing the thumb starts a drag, and
        // pressing elsewhere pages by one view height toward the click.
        if (in(x, y, railX() - 4, bodyTop, 13, bodyBottom - bodyTop) && maxScroll() > 0) {
            if (y >= thumbY() && y <= thumbY() + thumbHeight()) {
                dragging = true;
                grab = y - thumbY();
            } else
                scroll = Mth.clamp(scroll + (y < thumbY() ? -1 : 1) * (bodyBottom - bodyTop), 0, maxScroll());
            return true;
        }
        // 吸顶列头下方的图标不响应点击。
        if (y >= bodyTop + (scroll >= essenceY + 50 ? 18 : 0) && y < bodyBottom)
            for (Card c : cards)
                if (in(x, y, left + 29 + c.x, bodyTop + c.y - (int) scroll, c.w, c.h)) {
                    selectedId = c.entry.id();
                    session.detail(c.entry, c.entry.stack());
                    return true;
                }
        // Every left click is consumed, even on empty space.
        return true;
    }

    @Override
    public boolean mouseScrolled(double x, double y, double horizontal, double delta) {
        if (overDropdown(x, y)) {
            // One row per wheel notch; a positive delta (wheel up) moves toward the first result.
            resultFirst = Mth.clamp(resultFirst - (int) delta, 0, Math.max(0, results.size() - 5));
            return true;
        }
        // 28 px of content per wheel notch.
        scroll = Mth.clamp(scroll - delta * 28, 0, maxScroll());
        return true;
    }

    @Override
    public boolean mouseDragged(double x, double y, int button, double dx, double dy) {
        if (dragging)
            scroll = Mth.clamp((y - bodyTop - grab) / Math.max(1, bodyBottom - bodyTop - thumbHeight()) * maxScroll(),
                    0, maxScroll());
        else if (search.isFocused())
            search.mouseDragged(x, y, button, dx, dy);
        return true;
    }

    @Override
    public boolean mouseReleased(double x, double y, int button) {
        // Any button release ends a thumb drag.
        dragging = false;
        return true;
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        return search.charTyped(c, modifiers);
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // GLFW key codes: 256 Escape, 264/265 arrow down/up, 257/335 Enter and keypad Enter,
        // 266/267 Page Up/Down, 268/269 Home/End.
        if (key == 256) {
            onClose();
            return true;
        }
        if (dropdown && !results.isEmpty()) {
            if (key == 264 || key == 265) {
                resultSelected = Mth.clamp(resultSelected + (key == 264 ? 1 : -1), 0, results.size() - 1);
                // Keeps the selection inside the five-row window, e.g. selection 7 forces
                // resultFirst into [3, 7].
                resultFirst = Mth.clamp(resultFirst, Math.max(0, resultSelected - 4), resultSelected);
                return true;
            }
            if (key == 257 || key == 335) {
                locate(results.get(resultSelected).id());
                return true;
            }
        }
        // A focused search field takes every remaining key, so arrow and paging keys scroll the
        // body only when it is unfocused.
        if (search.isFocused()) {
            search.keyPressed(key, scan, mods);
            return true;
        }
        // Home and End move by the whole content height, which the clamp turns into the top or
        // bottom.
        double amount = key == 264 ? 18 : key == 265 ? -18 : key == 267 ? bodyBottom - bodyTop
                : key == 266 ? -(bodyBottom - bodyTop) : key == 269 ? contentHeight : key == 268 ? -contentHeight : 0;
        scroll = Mth.clamp(scroll + amount, 0, maxScroll());
        return true;
    }

    @Override
    public void onClose() {
        // Closing goes through the session rather than straight back to the previous screen.
        session.close();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
