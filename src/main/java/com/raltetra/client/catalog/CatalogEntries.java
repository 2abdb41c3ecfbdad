/*
 * Builds a fixed client-side catalogue of items and lets screens search it, look entries up and
 * render their detail lines. Each entry pairs an id, a lazily resolved item, a category, an
 * optional theme, a pipe-separated alias string and a builder for detail lines. search normalizes
 * the query, scores every entry with Entry.score and returns matches ordered from best (0) to
 * weakest (3). details(entry, actual) puts a diary warning first when the local player needs one,
 * then adds the entry's own lines and passes everything through CatalogTextStyle.apply.
 */
package com.raltetra.client.catalog;

import com.raltetra.TravailAspect;
import com.raltetra.client.CarryingConditions;
import com.raltetra.config.ItemRegistrationConfig;
import com.raltetra.equipment.AccessoryEquipRules;
import com.raltetra.registry.ModRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class CatalogEntries {
    /**
     * label() ignores the stored string and translates a key built from the lower-cased constant
     * name, so STONE reads "gui.the_long_travail.catalog.category.stone".
     */
    public enum Category {
        AID("旅程助力"), STONE("解密之石"), ESSENCE("此世精粹"), THEME("主题物品");
        public final String label; Category(String l){label=l;} public String label(){return Component.translatable("gui.the_long_travail.catalog.category."+name().toLowerCase(Locale.ROOT)).getString();}
    }

    /**
     * Receives the stack actually being viewed; the stone and essence builders pass it on to
     * CatalogUtilityDetails.themed, while the others ignore it.
     */
    @FunctionalInterface public interface Details { List<Component> build(ItemStack actual); }
    /**
     * The item is held as a Supplier, so the registry object is resolved only when stack(), name()
     * or score() calls it, not when the list is built.
     */
    public record Entry(String id, Supplier<? extends Item> item, Category category, TravailAspect theme,
                        String aliases, Details details) {
        public ItemStack stack() {
            return new ItemStack(item.get());
        }

        /**
         * Formatting codes are stripped so the hover name can be compared as plain text in score.
         */
        public String name() {
            return ChatFormatting.stripFormatting(stack().getHoverName().getString());
        }

        /**
         * Entries with a null theme (the AID items) show only the category label; themed ones get
         * " · " plus the translated theme name.
         */
        public String subtitle() {
            return category.label() + (theme == null ? "" : " · " + themeName(theme));
        }

        /**
         * Ranks a match: 0 when the normalized query equals the name or any alias or search name,
         * 1 when some form starts with it, 2 when some form contains it, 3 when every whitespace
         * token occurs in the joined forms, and -1 otherwise. Example: "gold age" normalizes to
         * "goldage", which no form contains, but the tokens "gold" and "age" both occur in
         * "goldenage" from the id, giving 3.
         */
        private int score(String query) {
            String q = normalize(query);
            String name = normalize(name());
            if (name.equals(q)) return 0;
            // Copied into an ArrayList because List.of is immutable and the later replaceAll and
            // add calls change the list.
            List<String> forms = new ArrayList<>(List.of(aliases.split("\\|")));
            // Adds further search names that CatalogSearchNames keeps under the item's description
            // id.
            forms.addAll(CatalogSearchNames.forKey(item.get().getDescriptionId()));
            forms.replaceAll(ChatFormatting::stripFormatting);
            if (forms.stream().map(CatalogEntries::normalize).anyMatch(q::equals)) return 0;
            // Name, id and subtitle are added only after the exact check, so typing an id exactly
            // still scores 1 through startsWith, not 0.
            forms.add(name);
            forms.add(id);
            forms.add(subtitle());
            if (forms.stream().map(CatalogEntries::normalize).anyMatch(s -> s.startsWith(q))) return 1;
            if (forms.stream().map(CatalogEntries::normalize).anyMatch(s -> s.contains(q))) return 2;
            // normalize removes the joining spaces, so a token can also match across the boundary
            // between two neighbouring forms.
            String all = normalize(String.join(" ", forms));
            // Tokens come from the raw query split on whitespace; normalizing the whole query
            // first would have removed the spaces that separate them.
            return Arrays.stream(query.toLowerCase(Locale.ROOT).trim().split("\\s+"))
                    .allMatch(token -> all.contains(normalize(token))) ? 3 : -1;
        }
    }

    /**
     * Built once when the class is initialized, so the config check inside add runs only at that
     * moment and the list stays fixed afterwards.
     */
    private static final List<Entry> ENTRIES = build();
    public static List<Entry> all() { return ENTRIES; }
    /**
     * Throws NoSuchElementException for an unknown id, which includes a theme item that add
     * skipped because it is disabled in config.
     */
    public static Entry byId(String id) { return ENTRIES.stream().filter(e -> e.id.equals(id)).findFirst().orElseThrow(); }
    /**
     * Returns the first entry, in build order, whose item matches the stack.
     */
    public static Optional<Entry> forStack(ItemStack stack) { return ENTRIES.stream().filter(e -> stack.is(e.item.get())).findFirst(); }
    /**
     * A query that is empty after normalizing (blank or only separators) returns nothing instead
     * of the whole catalogue. Stream sorting is stable for this ordered stream, so entries with
     * equal scores keep their build order.
     */
    public static List<Entry> search(String query) {
        if (normalize(query).isEmpty()) return List.of();
        return ENTRIES.stream().filter(e -> e.score(query) >= 0)
                .sorted(Comparator.comparingInt(e -> e.score(query)))
                .toList();
    }

    /**
     * Lower-cases, then removes whitespace, straight and curly apostrophes, underscores, middle
     * dots and hyphens, so "Golden_Age" and "golden age" both become "goldenage".
     */
    private static String normalize(String s) { return s.toLowerCase(Locale.ROOT).replaceAll("[\\s'’_·-]", ""); }
    public static String themeName(TravailAspect a) { return Component.translatable("aspect.the_long_travail."+a.id()).getString(); }
    /**
     * Insertion order here is the order search uses to break ties and the order all() exposes.
     */
    private static List<Entry> build() {
        List<Entry> list = new ArrayList<>();
        // AID entries have no theme, and their detail builders ignore the stack.
        add(list, "homecoming", ModRegistry.HOMECOMING, Category.AID, null, "gui xiang|guixiang|gx|homecoming", ignored -> CatalogUtilityDetails.aid("homecoming"));
        add(list, "renewal", ModRegistry.RENEWAL, Category.AID, null, "quan xiu|quanxiu|qx|renewal", ignored -> CatalogUtilityDetails.aid("renewal"));
        add(list, "wayguide", ModRegistry.WAYGUIDE, Category.AID, null, "lu yin|luyin|ly|wayguide", ignored -> CatalogUtilityDetails.aid("wayguide"));
        add(list, "coloring", ModRegistry.COLORING, Category.AID, null, "shise|ss|施色|coloring", stack -> CatalogUtilityDetails.aid("coloring"));
        // Indexed by TravailAspect ordinal, so its order must follow the enum's declaration order
        // and it needs one "pinyin|initials|english" string per constant.
        String[] py = {"fanmao|fm|flourishing","guixu|gx|abyss","qiongxia|qx|farreach","yougu|yg|deepvalley","mingfu|mf|underworld","wuyin|wy|boundless"};
        // Adds a stone for every aspect first, then an essence for every aspect, with ids such as
        // "<aspect>_stone" and "<aspect>_essence".
        for (Category category : List.of(Category.STONE, Category.ESSENCE)) {
            for (TravailAspect a : TravailAspect.values()) {
                boolean stone = category == Category.STONE;
                String p = py[a.ordinal()].split("\\|")[0], initials = py[a.ordinal()].split("\\|")[1];
                // The registry lists are read by the same ordinal. For a "fanmao|fm|flourishing"
                // stone the aliases become
                // "fanmao|fm|flourishing|fanmaojiemizhishi|fanmaozhishi|fmzs|fmjmzs|jiemizhishi|jmzs|revelationstone".
                // Essences repeat a few forms, such as "fanmaojingcui", which does not affect
                // scoring.
                add(list, a.id()+(stone?"_stone":"_essence"), (stone?ModRegistry.REVELATION_STONES:ModRegistry.ESSENCES).get(a.ordinal()), category, a,
                        py[a.ordinal()]+"|"+p+(stone?"jiemizhishi":"jingcui")+"|"+p+(stone?"zhishi":"jingcui")+"|"+initials+(stone?"zs":"jc")+"|"+initials+(stone?"jmzs":"jc")+(stone?"|jiemizhishi|jmzs|revelationstone":"|cishijingcui|csjc|jingcui|jc|essence"),
                        s -> CatalogUtilityDetails.themed(stone,a,s));
            }
        }
        // From here on, every entry is THEME, so add leaves out any item whose id
        // ItemRegistrationConfig reports as disabled.
        add(list,"spring_corner",ModRegistry.SPRING_CORNER,Category.THEME,TravailAspect.FLOURISHING,"chunriyiyu|cryy|春日的游戏|chunrideyouxi|crdyx|springgame|springtimegame",s->CatalogFlourishingDetails.details("spring_corner"));
        add(list,"affection",ModRegistry.AFFECTION,Category.THEME,TravailAspect.FLOURISHING,"xihuandexinqing|xhdxq|affection",s->CatalogFlourishingDetails.details("affection"));
        add(list,"mistletoe",ModRegistry.MISTLETOE,Category.THEME,TravailAspect.FLOURISHING,"hujisheng|hjs|mistletoe",s->CatalogFlourishingDetails.details("mistletoe"));
        add(list,"everlasting_flower",ModRegistry.EVERLASTING_FLOWER,Category.THEME,TravailAspect.FLOURISHING,"wuqionghua|wqh|everlastingflower",s->CatalogFlourishingDetails.details("everlasting_flower"));
        add(list,"immortal_bud",ModRegistry.IMMORTAL_BUD,Category.THEME,TravailAspect.FLOURISHING,"yongshengya|ysy|immortalbud",s->CatalogFlourishingDetails.details("immortal_bud"));
        add(list,"eki",ModRegistry.EKI,Category.THEME,TravailAspect.ABYSS,"yi|y|eki|驿",s->CatalogAbyssDetails.details("eki"));
        add(list,"tokaido",ModRegistry.TOKAIDO,Category.THEME,TravailAspect.ABYSS,"donghaidaowushisanci|dhdwssc|tokaido|fiftythreestationsofthetokaido",s->CatalogAbyssDetails.details("tokaido"));
        add(list,"perfect_fluid",ModRegistry.PERFECT_FLUID,Category.THEME,TravailAspect.ABYSS,"wanmeiliuti|wmlt|perfectfluid",s->CatalogAbyssDetails.details("perfect_fluid"));
        add(list,"midnight_lafite",ModRegistry.MIDNIGHT_LAFITE,Category.THEME,TravailAspect.ABYSS,"wuyelafei|wylf|midnightlafite",s->CatalogAbyssDetails.details("midnight_lafite"));
        add(list,"liquefied_abundance",ModRegistry.LIQUEFIED_ABUNDANCE,Category.THEME,TravailAspect.ABYSS,"yehuafengrao|yhfr|liquefiedabundance",s->CatalogAbyssDetails.details("liquefied_abundance"));
        add(list,"golden_age",ModRegistry.GOLDEN_AGE,Category.THEME,TravailAspect.FAR_REACH,"huangjinshidai|hjsd|goldenage",s->CatalogFarReachDetails.details("golden_age"));
        add(list,"icarus",ModRegistry.ICARUS,Category.THEME,TravailAspect.FAR_REACH,"yikaluosi|ykls|icarus",s->CatalogFarReachDetails.details("icarus"));
        add(list,"don_quixote",ModRegistry.DON_QUIXOTE,Category.THEME,TravailAspect.FAR_REACH,"tangjihede|tjhd|donquixote",s->CatalogFarReachDetails.details("don_quixote"));
        add(list,"tower_of_babel",ModRegistry.TOWER_OF_BABEL,Category.THEME,TravailAspect.FAR_REACH,"babieta|bbt|babel",s->CatalogFarReachDetails.details("tower_of_babel"));
        add(list,"sun_chaser",ModRegistry.SUN_CHASER,Category.THEME,TravailAspect.FAR_REACH,"zhuri|zr|sunchaser",s->CatalogFarReachDetails.details("sun_chaser"));
        add(list,"azrael",ModRegistry.AZRAEL,Category.THEME,TravailAspect.DEEP_VALLEY,"sigaotianshi|sgts|azrael",s->CatalogValleyDetails.details("azrael"));
        add(list,"sword_and_lantern",ModRegistry.SWORD_AND_LANTERN,Category.THEME,TravailAspect.DEEP_VALLEY,"jianyudeng|jyd|swordandlantern",s->CatalogValleyDetails.details("sword_and_lantern"));
        add(list,"phosphophyllite",ModRegistry.PHOSPHOPHYLLITE,Category.THEME,TravailAspect.DEEP_VALLEY,"linyeshi|lys|phosphophyllite",s->CatalogValleyDetails.details("phosphophyllite"));
        add(list,"underground_velvet",ModRegistry.UNDERGROUND_VELVET,Category.THEME,TravailAspect.DEEP_VALLEY,"dixiasirong|dxsr|undergroundvelvet",s->CatalogValleyDetails.details("underground_velvet"));
        add(list,"high_frequency_tremor",ModRegistry.HIGH_FREQUENCY_TREMOR,Category.THEME,TravailAspect.DEEP_VALLEY,"gaopinzhanli|gpzl|highfrequencytremor",s->CatalogValleyDetails.details("high_frequency_tremor"));
        add(list,"a_thousand_years_later",ModRegistry.THOUSAND_YEARS,Category.THEME,TravailAspect.UNDERWORLD,"yiqiannianhou|yqnh|athousandyearslater",s->CatalogUnderworldDetails.details("a_thousand_years_later"));
        add(list,"book_of_the_dead",ModRegistry.BOOK_OF_DEAD,Category.THEME,TravailAspect.UNDERWORLD,"sizhezhishu|szzs|bookofthedead",s->CatalogUnderworldDetails.details("book_of_the_dead"));
        // This entry and the next have no English alias; English queries still reach them through
        // the name and id at score 1 or worse.
        add(list,"demon_king_of_the_sixth_heaven",ModRegistry.DEMON_KING,Category.THEME,TravailAspect.UNDERWORLD,"diliutianmowang|dltmw",s->CatalogUnderworldDetails.details("demon_king_of_the_sixth_heaven"));
        add(list,"myriad_souls_banner",ModRegistry.SOUL_BANNER,Category.THEME,TravailAspect.UNDERWORLD,"wanhunfan|whf",s->CatalogUnderworldDetails.details("myriad_souls_banner"));
        add(list,"kagotsurube",ModRegistry.KAGOTSURUBE,Category.THEME,TravailAspect.UNDERWORLD,"longdiaoping|ldp|kagotsurube|笼钓瓶",s->CatalogUnderworldDetails.details("kagotsurube"));
        add(list,"free_and_easy_wandering",ModRegistry.FREE_AND_EASY_WANDERING,Category.THEME,TravailAspect.BOUNDLESS,"xiaoyaoyou|xyy|freeandeasywandering",s->CatalogBoundlessDetails.details("free_and_easy_wandering"));
        add(list,"star_voice",ModRegistry.STAR_VOICE,Category.THEME,TravailAspect.BOUNDLESS,"xingzhisheng|xzs|starvoice|voiceofthestars",s->CatalogBoundlessDetails.details("star_voice"));
        add(list,"little_prince",ModRegistry.LITTLE_PRINCE,Category.THEME,TravailAspect.BOUNDLESS,"xiaowangzi|xwz|littleprince",s->CatalogBoundlessDetails.details("little_prince"));
        add(list,"lorentz_fantasy",ModRegistry.LORENTZ_FANTASY,Category.THEME,TravailAspect.BOUNDLESS,"luolunzihuanxiang|llzhx|lorentzfantasy",s->CatalogBoundlessDetails.details("lorentz_fantasy"));
        add(list,"ancient_strange_tales",ModRegistry.ANCIENT_STRANGE_TALES,Category.THEME,TravailAspect.BOUNDLESS,"gujinyuguai|gjyg|ancientstrangetales",s->CatalogBoundlessDetails.details("ancient_strange_tales"));
        // A second item for each theme follows. It is listed after all the first items, so ties in
        // search favour the earlier block.
        add(list,"moon_toad_pastry",ModRegistry.MOON_TOAD_PASTRY,Category.THEME,TravailAspect.FLOURISHING,"yuechansu|ycs|moontoadpastry",s->CatalogFlourishingDetails.details("moon_toad_pastry"));
        add(list,"sea_in_a_bottle",ModRegistry.SEA_IN_A_BOTTLE,Category.THEME,TravailAspect.ABYSS,"pingzhonghai|pzh|seainabottle",s->CatalogAbyssDetails.details("sea_in_a_bottle"));
        add(list,"horizon_theory",ModRegistry.HORIZON_THEORY,Category.THEME,TravailAspect.FAR_REACH,"dipinglun|dpl|horizontheory",s->CatalogFarReachDetails.details("horizon_theory"));
        add(list,"last_affairs",ModRegistry.LAST_AFFAIRS,Category.THEME,TravailAspect.DEEP_VALLEY,"shenhoushi|shs|lastaffairs",s->CatalogValleyDetails.details("last_affairs"));
        add(list,"living_flesh",ModRegistry.LIVING_FLESH,Category.THEME,TravailAspect.UNDERWORLD,"huoxuerou|hxr|livingflesh",s->CatalogUnderworldDetails.details("living_flesh"));
        add(list,"holy_fool",ModRegistry.HOLY_FOOL,Category.THEME,TravailAspect.BOUNDLESS,"shengyu|sy|holyfool",s->CatalogBoundlessDetails.details("holy_fool"));
        // A repeated id throws inside static initialization, which leaves the class unusable
        // instead of letting byId quietly return the first copy.
        if (list.stream().map(Entry::id).distinct().count() != list.size()) throw new IllegalStateException("Duplicate catalogue entry");
        // Returns an unmodifiable list, so callers of all() cannot change the catalogue.
        return List.copyOf(list);
    }
    /**
     * Only THEME entries are checked against ItemRegistrationConfig; AID, STONE and ESSENCE
     * entries are always added.
     */
    private static void add(List<Entry> list,String id,Supplier<? extends Item> i,Category c,TravailAspect t,String a,Details d){if(c==Category.THEME&&!ItemRegistrationConfig.enabled(id))return;list.add(new Entry(id,i,c,t,a,d));}
    /**
     * The warning goes first, followed by an empty separator line, and then the entry's own lines.
     */
    public static List<Component> details(Entry entry, ItemStack actual) {
        List<Component> lines = new ArrayList<>();
        // The player is null when no client player exists, and in that case no warning is shown.
        LocalPlayer player = Minecraft.getInstance().player;
        String warningKey = CarryingConditions.diaryWarningKey(entry.id);
        // A warning appears only when CarryingConditions gives this id a key, a player exists and
        // AccessoryEquipRules reports that the player has no diary.
        if (warningKey != null && player != null && !AccessoryEquipRules.hasDiary(player)) {
            lines.add(CarryingConditions.diaryWarning(warningKey, true));
            lines.add(Component.empty());
        }
        // The built lines are copied before any leading blank lines are removed, so the builder's
        // list is not modified. Those blank lines are dropped so the body never starts with an
        // empty line, for example right under the warning's separator.
        ArrayList<Component> details = new ArrayList<>(entry.details.build(actual));
        while (!details.isEmpty() && details.get(0).getString().isBlank()) details.remove(0);
        lines.addAll(details);
        // CatalogTextStyle.apply produces the final styling of the combined list.
        return CatalogTextStyle.apply(lines);
    }
    private CatalogEntries() {}
}
