/*
 * Finds glossary terms in tooltip paragraphs, tags them through style insertions, and draws their
 * underlines and popup cards. annotate flattens each paragraph into text with one style per UTF-16
 * char, matches the translated aliases of each term id that enabled allows for the given item, and
 * writes a marker insertion onto the matched chars. term later reads that marker back from any
 * style, drawUnderlines measures runs of tagged chars on a rendered line, and render lays out a
 * card with an id's title and body near the mouse. A term is tagged at most once per annotate
 * call, across all paragraphs passed in.
 */
package com.raltetra.client.catalog;

import com.raltetra.client.TooltipTranslations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.StringDecomposer;

import org.joml.Matrix4f;

/**
 * PREFIX roots every translation key used here (id.aliases, id.title, id.body); MARKER prefixes
 * the style insertion that tags a term, so term can tell glossary tags from other insertions.
 */
public final class CatalogGlossary { private static final String PREFIX="gui.the_long_travail.catalog.glossary.",MARKER="catalog_glossary:";
 /**
  * When two ids match exactly the same span, the stable sort in annotate keeps this order, so the
  * earlier id wins; term also rejects any id not listed here.
  */
 private static final List<String> IDS=List.of("direct_strike","other_entity_damage","execution","insight","critical","overlord","flowers","missing_health","separation","growth","flower_repeat","evergreen","abyss_night","random_potion","damage_bonus","gold_panning","delicacy","daytime","size_ratio","lantern_alone","lantern_enemies","lantern_undead","lantern_combat","eligible_attributes","souls","safe_landing","high_altitude","magic_damage","physical_damage","independent_invulnerability","height_difference","reapplication","magic_purification","physical_purification","mara_transformation","revival","among_all_things");
 /**
  * Half-open char range [start,end) in the flattened paragraph text, plus the id whose alias
  * matched there.
  */
 private record Match(int start,int end,String id) {}
 /**
  * With "" as the item, every item-gated id is off because "" equals none of the names enabled
  * checks, so only ungated terms are tagged.
  */
 public static List<Component> annotate(List<Component> paragraphs){return annotate(paragraphs,"");}
 public static List<Component> annotate(List<Component> paragraphs,String item){Set<String>seen=new HashSet<>();List<Component>out=new ArrayList<>();
  // One style entry per UTF-16 char keeps indices aligned with both Matcher offsets and
  // text.substring; a code point outside the BMP adds two equal entries. iterateFormatted applies
  // legacy formatting codes, so those codes never reach text.
  for(Component paragraph:paragraphs){StringBuilder text=new StringBuilder();List<Style>styles=new ArrayList<>();paragraph.visit((style,fragment)->{StringDecomposer.iterateFormatted(fragment,style,(index,current,cp)->{text.appendCodePoint(cp);for(int n=0;n<Character.charCount(cp);n++)styles.add(current);return true;});return Optional.empty();},Style.EMPTY);
   // Aliases are separated by "|" in the translation. Word boundaries are added only when an alias
   // starts with an ASCII char, so "crit" can't match inside "critical", while CJK aliases,
   // written without spaces, match anywhere. Every occurrence of every alias is collected here;
   // overlaps are resolved next.
   List<Match> matches=new ArrayList<>();for(String id:IDS){if(!enabled(id,item))continue;for(String alias:TooltipTranslations.text(PREFIX+id+".aliases").getString().split("\\|")){if(alias.isBlank())continue;String boundary=alias.charAt(0)<128?"\\b":"";Matcher matcher=Pattern.compile(boundary+Pattern.quote(alias)+boundary,Pattern.CASE_INSENSITIVE).matcher(text);while(matcher.find())matches.add(new Match(matcher.start(),matcher.end(),id));}}
   // Sorting by start, then longest first, lets this greedy pass keep the longest match at each
   // position and drop any match starting inside an accepted one. seen lives outside the paragraph
   // loop, so a term tagged in an early paragraph is skipped later, while end resets per
   // paragraph. Underline is forced off since drawUnderlines draws its own line.
   matches.sort(Comparator.comparingInt(Match::start).thenComparing(Comparator.comparingInt(Match::end).reversed()));int end=-1;for(Match match:matches){if(match.start<end||seen.contains(match.id))continue;seen.add(match.id);end=match.end;for(int i=match.start;i<match.end;i++)styles.set(i,styles.get(i).withUnderlined(false).withInsertion(MARKER+match.id));}
   // Merges runs of adjacent chars with equal styles into one literal each; "use Insight now" with
   // Insight tagged becomes three literals. An empty paragraph yields an empty component.
   MutableComponent line=Component.empty();for(int start=0;start<text.length();){int stop=start+1;while(stop<text.length()&&styles.get(start).equals(styles.get(stop)))stop++;line.append(Component.literal(text.substring(start,stop)).setStyle(styles.get(start)));start=stop;}out.add(line);}
  return List.copyOf(out);}
 /**
  * Item-gated ids are enabled only for the named items, damage_bonus for a set of them; any id not
  * named here is on for every item.
  */
 private static boolean enabled(String id,String item){return switch(id){case "safe_landing"->item.equals("free_and_easy_wandering");case "magic_damage"->item.equals("sea_in_a_bottle")||item.equals("icarus");case "reapplication"->item.equals("sea_in_a_bottle");case "physical_damage"->item.equals("kagotsurube");case "independent_invulnerability","height_difference"->item.equals("horizon_theory");case "magic_purification"->item.equals("moon_toad_pastry");case "physical_purification","mara_transformation"->item.equals("living_flesh");case "revival"->item.equals("last_affairs");case "among_all_things"->item.equals("holy_fool");case "damage_bonus"->Set.of("horizon_theory","lorentz_fantasy","a_thousand_years_later","demon_king_of_the_sixth_heaven","sword_and_lantern","eki","midnight_lafite","spring_corner","affection","mistletoe","everlasting_flower","icarus","don_quixote","sea_in_a_bottle","kagotsurube","sun_chaser").contains(item);case "lantern_alone","lantern_enemies","lantern_undead","lantern_combat"->item.equals("sword_and_lantern");case "eligible_attributes"->item.equals("phosphophyllite");case "high_altitude"->item.equals("free_and_easy_wandering");case "souls"->item.equals("myriad_souls_banner");case "daytime"->item.equals("icarus");case "size_ratio"->item.equals("don_quixote");case "gold_panning","delicacy"->item.equals("golden_age");case "abyss_night"->item.equals("midnight_lafite");case "random_potion"->item.equals("liquefied_abundance");case "flowers"->item.equals("spring_corner");case "missing_health"->item.equals("affection");case "separation"->item.equals("mistletoe");case "growth","flower_repeat"->item.equals("everlasting_flower");case "evergreen"->item.equals("immortal_bud");default->true;};}
 /**
  * Five ids build their body through other card classes; the rest read the id.body translation.
  */
 public static Component body(String id){return id.equals("lantern_enemies")||id.equals("lantern_combat")?CatalogValleyDetails.card(id):id.equals("gold_panning")||id.equals("delicacy")?CatalogFarReachCards.body(id):id.equals("growth")?CatalogFlourishingDetails.growthCard():TooltipTranslations.text(PREFIX+id+".body");}
 /**
  * Returns null for a null style, no insertion, an insertion without MARKER, or an id outside IDS.
  */
 public static String term(Style style){if(style==null||style.getInsertion()==null||!style.getInsertion().startsWith(MARKER))return null;String id=style.getInsertion().substring(MARKER.length());return IDS.contains(id)?id:null;}
 /**
  * cursor[0] accumulates each code point's width; when the tagged id changes, the open span closes
  * at that x and a new one opens only if the new char is tagged, so adjacent different terms get
  * separate spans. pixel is one physical pixel in local units; y places the line lineHeight below
  * the origin, snapped to the physical pixel grid through the pose's y scale m11 and offset m31.
  * Line alpha is 70% of alpha, e.g. 255 gives 179.
  */
 public static void drawUnderlines(GuiGraphics g,Font font,FormattedCharSequence text,int alpha){List<float[]>spans=new ArrayList<>();float[]cursor={0,-1};String[]previous={null};text.accept((index,style,cp)->{String id=term(style);if(!Objects.equals(id,previous[0])){if(previous[0]!=null)spans.add(new float[]{cursor[1],cursor[0]});cursor[1]=id==null?-1:cursor[0];previous[0]=id;}cursor[0]+=font.width(FormattedCharSequence.forward(new String(Character.toChars(cp)),style));return true;});if(previous[0]!=null)spans.add(new float[]{cursor[1],cursor[0]});double guiScale=Minecraft.getInstance().getWindow().getGuiScale();Matrix4f matrix=g.pose().last().pose();float pixel=(float)(1D/(guiScale*Math.abs(matrix.m11())));float y=(float)((Math.round((matrix.m31()+font.lineHeight*matrix.m11())*guiScale)/guiScale-matrix.m31())/matrix.m11());for(float[]span:spans){g.pose().pushPose();g.pose().translate(span[0],y,0);g.pose().scale(span[1]-span[0],pixel,1);g.fill(0,0,1,1,Math.round(alpha*.7f)<<24|0xad8754);g.pose().popPose();}}
 /**
  * textWidth is the unscaled screen width minus margins and padding, clamped to 60..210; width 400
  * at scale 1 gives 356, clamped to 210. Bodies with a newline or a leading "- " are split from
  * their plain string, keeping empty paragraphs as blank rows; bullets lose "- ", wrap narrower by
  * its width, and get it back on the first row while later rows are indented. With lineHeight 9
  * and three lines, boxHeight is 20+9+10+36 = 75.
  */
 public static void render(GuiGraphics g,Font font,String id,int mouseX,int mouseY,int width,int height,float scale){int padding=10,textWidth=Math.min(210,Math.max(60,(int)((width-24)/scale)-padding*2));MutableComponent title=TooltipTranslations.text(PREFIX+id+".title");List<FormattedCharSequence>lines=new ArrayList<>();List<Integer>indents=new ArrayList<>();Component content=body(id);String text=content.getString();boolean structured=text.contains("\n")||text.startsWith("- ");if(structured){List<Component>paragraphs=Arrays.stream(text.split("\n",-1)).map(Component::literal).map(c->(Component)c).toList();for(Component paragraph:paragraphs){boolean bullet=paragraph.getString().startsWith("- ");if(bullet){MutableComponent rebuilt=Component.empty();int[]offset={0};paragraph.visit((style,fragment)->{int prefix=Math.min(fragment.length(),Math.max(0,2-offset[0]));if(prefix<fragment.length())rebuilt.append(Component.literal(fragment.substring(prefix)).withStyle(style));offset[0]+=fragment.length();return Optional.empty();},Style.EMPTY);paragraph=rebuilt;}if(paragraph.getString().isEmpty()){lines.add(FormattedCharSequence.EMPTY);indents.add(0);continue;}int indent=bullet?font.width("- "):0;List<FormattedCharSequence>wrapped=font.split(paragraph,textWidth-indent);for(int i=0;i<wrapped.size();i++){FormattedCharSequence row=wrapped.get(i);if(bullet&&i==0)row=FormattedCharSequence.composite(FormattedCharSequence.forward("- ",Style.EMPTY),row);lines.add(row);indents.add(i==0?0:indent);}}}else lines.addAll(font.split(content,textWidth));int boxWidth=textWidth+padding*2,boxHeight=padding*2+font.lineHeight+10+lines.size()*12,visualWidth=(int)Math.ceil(boxWidth*scale),visualHeight=(int)Math.ceil(boxHeight*scale),cursorGap=6,x=mouseX+cursorGap,y=mouseY+cursorGap;
  // The card sits 6 right of and below the cursor, flips to the other side on an axis where it
  // would cross the 4-unit margin, then is clamped inside. Translate comes before scale, so x and
  // y stay screen units and are tested against the scaled visual size; z 200 lifts it above other
  // drawing.
  if(x+visualWidth>width-4)x=mouseX-visualWidth-cursorGap;if(y+visualHeight>height-4)y=mouseY-visualHeight-cursorGap;x=Math.max(4,Math.min(x,width-visualWidth-4));y=Math.max(4,Math.min(y,height-visualHeight-4));g.pose().pushPose();g.pose().translate(x,y,200);g.pose().scale(scale,scale,1);CatalogFrame.rect(g,3,3,boxWidth,boxHeight,0xa0000000);CatalogFrame.rect(g,0,0,boxWidth,boxHeight,0xff35312c);CatalogFrame.outline(g,0,0,boxWidth,boxHeight,0xff796b56);CatalogFrame.outline(g,1,1,boxWidth-2,boxHeight-2,0xff211e1a);
  // Rows start lineHeight+10 below the padding and step 12, matching boxHeight; indents apply only
  // on the structured path.
  g.drawString(font,title,padding,padding,0xc5b695,false);CatalogFrame.rect(g,padding,padding+font.lineHeight+4,textWidth,1,0xff625747);int lineY=padding+font.lineHeight+10;for(int i=0;i<lines.size();i++){g.drawString(font,lines.get(i),padding+(structured?indents.get(i):0),lineY,0xb6aa94,false);lineY+=12;}g.pose().popPose();}
 /**
  * Static-only holder, never instantiated.
  */
 private CatalogGlossary(){}}
