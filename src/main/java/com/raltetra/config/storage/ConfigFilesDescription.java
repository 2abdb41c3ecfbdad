package com.raltetra.config.storage;

import java.util.Map;

/** Shared bilingual comment texts for config definitions: a Chinese line, then an English line. */
public final class ConfigFilesDescription {
  /** Carrying area key to "Chinese|English" place names. */
  private static final Map<String, String> AREAS =
      Map.of(
          "inventory", "主物品栏（含快捷栏）|the main inventory, hotbar included",
          "offhand", "副手|the offhand slot",
          "armor", "盔甲栏|the armor slots",
          "enderChest", "末影箱|the ender chest",
          "curios", "Curios 饰品栏|Curios accessory slots",
          "externalInventoryTick", "其他模组的物品栏（如背包）|other mods' inventories (such as backpacks)");

  /** Item id to "Chinese|English" item names. */
  private static final Map<String, String> ITEMS =
      Map.ofEntries(
          Map.entry("spring_corner", "春日一隅|A Corner of Spring"),
          Map.entry("affection", "喜欢的心情|Affection"),
          Map.entry("mistletoe", "槲寄生|Mistletoe"),
          Map.entry("everlasting_flower", "无穷花|Everlasting Flower"),
          Map.entry("immortal_bud", "永生芽|Immortal Bud"),
          Map.entry("moon_toad_pastry", "月蟾酥|Moon Toad Pastry"),
          Map.entry("eki", "驿|Eki"),
          Map.entry("tokaido", "东海道五十三次|Tokaido"),
          Map.entry("perfect_fluid", "完美流体|Perfect Fluid"),
          Map.entry("midnight_lafite", "午夜拉菲|Midnight Lafite"),
          Map.entry("liquefied_abundance", "液化丰饶|Liquefied Abundance"),
          Map.entry("sea_in_a_bottle", "瓶中海|Sea in a Bottle"),
          Map.entry("golden_age", "黄金时代|Golden Age"),
          Map.entry("icarus", "伊卡洛斯|Icarus"),
          Map.entry("don_quixote", "堂吉诃德|Don Quixote"),
          Map.entry("tower_of_babel", "巴别塔|Tower of Babel"),
          Map.entry("sun_chaser", "逐日|Sun Chaser"),
          Map.entry("horizon_theory", "地平论|Horizon Theory"),
          Map.entry("azrael", "死告天使|Azrael"),
          Map.entry("sword_and_lantern", "剑与灯|Sword and Lantern"),
          Map.entry("phosphophyllite", "磷叶石|Phosphophyllite"),
          Map.entry("underground_velvet", "地下丝绒|Underground Velvet"),
          Map.entry("high_frequency_tremor", "高频战栗|High Frequency Tremor"),
          Map.entry("last_affairs", "身后事|Last Affairs"),
          Map.entry("a_thousand_years_later", "一千年后|A Thousand Years Later"),
          Map.entry("book_of_the_dead", "死者之书|Book of the Dead"),
          Map.entry("demon_king_of_the_sixth_heaven", "第六天魔王|Demon King of the Sixth Heaven"),
          Map.entry("myriad_souls_banner", "万魂幡|Myriad Souls Banner"),
          Map.entry("kagotsurube", "笼钓瓶|Kagotsurube"),
          Map.entry("living_flesh", "活血肉|Living Flesh"),
          Map.entry("free_and_easy_wandering", "逍遥游|Free and Easy Wandering"),
          Map.entry("star_voice", "星之声|Star Voice"),
          Map.entry("little_prince", "小王子|Little Prince"),
          Map.entry("lorentz_fantasy", "洛伦兹幻想|Lorentz Fantasy"),
          Map.entry("ancient_strange_tales", "古今语怪|Ancient Strange Tales"),
          Map.entry("holy_fool", "圣愚|Holy Fool"));

  /**
   * Comment for a carrying switch, shared by carrying.* and items.babel.carrying.*.
   *
   * @throws IllegalArgumentException for an area other than the six carrying areas
   */
  public static String carrying(String area) {
    var place = split(AREAS, area, "carrying area");
    return "放在" + place[0] + "中的物品是否视为携带。\nWhether items in " + place[1] + " count as carried.";
  }

  /**
   * Comment for a presets.* marker, e.g. presetMarker("Terralith", "群系", "biome"). The mod name
   * is shown as given in both lines.
   */
  public static String presetMarker(String mod, String kindZh, String kindEn) {
    return "记录 " + mod + " 的" + kindZh + "预设是否已补入；true：停止补入，false：等待补入。\n"
        + "Records whether the " + mod + " " + kindEn + " preset was applied; true stops additions, false keeps it pending.";
  }

  /**
   * The item's Chinese name, then its English name.
   *
   * @throws IllegalArgumentException for an id that is not one of the themed items
   */
  public static String itemLabel(String id) {
    var names = split(ITEMS, id, "item id");
    return names[0] + "\n" + names[1];
  }

  private static String[] split(Map<String, String> names, String key, String kind) {
    var pair = names.get(key);
    if (pair == null) {
      throw new IllegalArgumentException("Unknown " + kind + ": " + key);
    }
    return pair.split("\\|", 2);
  }

  private ConfigFilesDescription() {}
}
