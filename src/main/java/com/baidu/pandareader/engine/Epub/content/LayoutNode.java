/*
 * Abstract node of a styled layout tree for EPUB content, linked to its parent and ordered
 * children. applyStyle turns the raw CSS map in styles into pixel sizes, colours, flags and
 * inherited values, and calls the subclass layout() as its last step. Because it reads the
 * parent's fontSize, color, textAlign, fontFamilies and box edges, a parent must be styled before
 * its children. Private helpers parse lengths, colours and numbers for it. propagateBounds and
 * updateBounds later push each node's per-page rectangle up to its ancestors, stopping at a
 * BackgroundDecor.
 */
package com.baidu.pandareader.engine.Epub.content;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.baidu.pandareader.engine.Epub.EpubPage;
import com.baidu.pandareader.engine.Epub.decor.BackgroundDecor;
import com.baidu.pandareader.engine.Epub.decor.HighlightDecor;
import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.nd.android.pandareaderlib.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.htmlparser.Node;

public abstract class LayoutNode {
   public Context context;
   /**
    * Screen size minus the ReadStyle margins. It is rebuilt on every applyStyle call and is the
    * modulus that margins and padding are reduced by.
    */
   public int availableWidth;
   public int availableHeight;
   public String styleClass;
   public String tagName;
   /**
    * Zero means no colour was resolved; applyStyle then replaces it with the ReadStyle text
    * colour.
    */
   public int color = 0;
   public String nodeText;
   public int width;
   public int height;
   /**
    * Zero means unset; applyStyle falls back to the scaled default size.
    */
   public int fontSize = 0;
   public int baseSize = 0;
   public int marginLeft;
   public int marginRight;
   public int marginTop;
   public int marginBottom;
   public int paddingLeft;
   public int paddingRight;
   public int paddingTop;
   public int paddingBottom;
   /**
    * Raw CSS property values keyed by property name (for example "margin-left" to "1.5em"), read
    * only by applyStyle.
    */
   public HashMap<String, String> styles = new HashMap<>();
   public String backgroundImage;
   public Integer backgroundColor;
   public Integer borderColor;
   public Float borderWidth;
   public Integer borderBottomColor;
   public Float borderBottomWidth;
   public String borderBottomStyle;
   public Integer borderRightColor;
   public Float borderRightWidth;
   public Integer borderLeftColor;
   public Float borderLeftWidth;
   public int textIndent;
   /**
    * Zero means not yet set, so applyStyle only fills it once: 1024 comes from "center", 512 from
    * "right", or the value is copied from the parent.
    */
   public int textAlign;
   public String hidden;
   public boolean marked = false;
   public IntRect bounds = new IntRect();
   /**
    * Rectangle per page index, filled by propagateBounds for every ancestor of a node that already
    * has an entry for that page.
    */
   public HashMap<Integer, IntRect> boundsByIndex = new HashMap<>();
   public String href;
   public String cssFloat;
   public boolean inlineBlock;
   public int rangeStart;
   public int rangeEnd;
   public String textDecoration;
   /**
    * Bit flags ORed together: 4096 when the font-style text contains "italic", 8192 when it
    * contains "bold".
    */
   public int fontStyle = 0;
   /**
    * Font names in order of preference; when inherited, this is the parent's own list object and
    * not a copy.
    */
   public ArrayList<String> fontFamilies;
   public LayoutNode parent;
   public ArrayList<LayoutNode> children = new ArrayList<>();
   /**
    * Null when line-height was never given.
    */
   public Integer lineHeight;
   public Node extraInfo;
   public EpubPage document;
   public ArrayList<LayoutNode> subNodes;
   private int index = 0;
   /**
    * The display's scaledDensity, set by loadScreenSize; parseLength uses it only for pt values.
    */
   private float density;
   public EpubHtmlParser resourceResolver;

   /**
    * Finds this node by indexOf in the parent's children and returns the next entry, or null when
    * there is no parent or this is the last child.
    */
   public LayoutNode getNextSibling() {
      LayoutNode next = null;
      if(this.parent != null && this.parent.children.indexOf(this) != this.parent.children.size() - 1) {
         next = this.parent.children.get(this.parent.children.indexOf(this) + 1);
      }

      return next;
   }

   /**
    * True only if node is among the children and is the final one, compared by reference.
    */
   public boolean isLastChild(LayoutNode node) {
      return this.children.contains(node) && this.children.get(this.children.size() - 1) == node;
   }

   public LayoutNode getLastChild() {
      LayoutNode last = null;
      if(this.children.size() > 0) {
         last = this.children.get(this.children.size() - 1);
      }

      return last;
   }

   public LayoutNode getFirstChild() {
      LayoutNode first = null;
      if(this.children.size() > 0) {
         first = this.children.get(0);
      }

      return first;
   }

   /**
    * Walks up to the root and returns page.yCursor plus page.chapterIndex there, so every node in
    * one tree gets the same value.
    */
   public int getBaseOffset(EpubPage page) {
      return this.parent == null?page.yCursor + page.chapterIndex:this.parent.getBaseOffset(page);
   }

   /**
    * Recomputes every style field from scratch: it resets the box edges, adds the parent's edges,
    * parses the CSS map, and finally calls layout(). context must be usable, because
    * loadScreenSize reads the screen size and density from it.
    */
   public void applyStyle(Context context, ReadStyle style) {
      // With getBaseFontSize() 20 and getFontScale() 1.5, defaultSize is 30
      // while baseFontSize starts at the unscaled 20.
      int defaultSize = (int)(style.getBaseFontSize() * style.getFontScale() * 1.0F);
      int baseFontSize = style.getBaseFontSize();
      // Must be set before loadScreenSize, which reads the screen metrics through this context.
      this.context = context;
      this.loadScreenSize();
      // Reset so that a second call does not add the same margins and padding again.
      this.textIndent = 0;
      this.marginLeft = 0;
      this.marginRight = 0;
      this.marginTop = 0;
      this.marginBottom = 0;
      this.paddingLeft = 0;
      this.paddingRight = 0;
      this.paddingTop = 0;
      this.paddingBottom = 0;
      this.baseSize = baseFontSize;
      if(this != null) {
         // Only the first child takes the parent's top edge and only the last child takes the
         // bottom edge, while every child takes left and right. With a parent marginLeft of 10 and
         // paddingLeft of 5, a child starts at 15 before its own margin-left is added.
         if(this.parent != null) {
            LayoutNode parentNode;
            if(this.parent.getFirstChild() == this) {
               parentNode = this.parent;
               this.marginTop += parentNode.paddingTop + parentNode.marginTop;
            }

            if(this.parent.getLastChild() == this) {
               parentNode = this.parent;
               this.marginBottom += parentNode.paddingBottom + parentNode.marginBottom;
            }

            parentNode = this.parent;
            this.marginLeft += parentNode.paddingLeft + parentNode.marginLeft;
            parentNode = this.parent;
            this.marginRight += parentNode.paddingRight + parentNode.marginRight;
         }

         // An explicit font-size wins, then a positive parent size, then the default. "1.2em"
         // under a parent of 30 gives 36, and "12px" gives 12.
         if(this.styles.containsKey("font-size")) {
            this.fontSize = this.resolveFontSize(this, defaultSize, this.parent != null ? this.parent.fontSize : 0);
         } else if(this.parent != null && this.parent.fontSize > 0) {
            this.fontSize = this.parent.fontSize;
         } else {
            this.fontSize = defaultSize;
         }

         // From here on, em lengths in padding and margin are measured against this node's own
         // size rather than the unscaled base size.
         if(this.fontSize != baseFontSize && this.fontSize > 0) {
            baseFontSize = this.fontSize;
         }

         // The 500 cap is applied after baseFontSize was taken, so padding and margin still use
         // the uncapped size.
         if(this.fontSize > 500) {
            this.fontSize = 500;
         }

         String[] values;
         float current;
         String value;
         // Shorthand with one, two or four values is handled, following the CSS
         // top/right/bottom/left order; other counts are ignored. "4px 8px" gives top and bottom 4
         // and right and left 8.
         if(this.styles.containsKey("padding")) {
            values = this.styles.get("padding").split(" ");
            if(values.length == 1) {
               current = (float)this.paddingTop;
               this.paddingTop = (int)(current + this.parseLength(values[0], baseFontSize));
               current = (float)this.paddingRight;
               this.paddingRight = (int)(current + this.parseLength(values[0], baseFontSize));
               current = (float)this.paddingBottom;
               this.paddingBottom = (int)(current + this.parseLength(values[0], baseFontSize));
               current = (float)this.paddingLeft;
               this.paddingLeft = (int)(current + this.parseLength(values[0], baseFontSize));
            } else if(values.length == 2) {
               current = (float)this.paddingTop;
               this.paddingTop = (int)(current + this.parseLength(values[0], baseFontSize));
               current = (float)this.paddingRight;
               this.paddingRight = (int)(current + this.parseLength(values[1], baseFontSize));
               current = (float)this.paddingBottom;
               this.paddingBottom = (int)(current + this.parseLength(values[0], baseFontSize));
               current = (float)this.paddingLeft;
               this.paddingLeft = (int)(current + this.parseLength(values[1], baseFontSize));
            } else if(values.length == 4) {
               current = (float)this.paddingTop;
               this.paddingTop = (int)(current + this.parseLength(values[0], baseFontSize));
               current = (float)this.paddingRight;
               this.paddingRight = (int)(current + this.parseLength(values[1], baseFontSize));
               current = (float)this.paddingBottom;
               this.paddingBottom = (int)(current + this.parseLength(values[2], baseFontSize));
               current = (float)this.paddingLeft;
               this.paddingLeft = (int)(current + this.parseLength(values[3], baseFontSize));
            }
         }

         // The longhands are added on top of the shorthand: "padding: 4px" followed by
         // "padding-left: 2px" gives paddingLeft 6. Percentages come back negative from
         // parseLength, so they reduce the edge.
         if(this.styles.containsKey("padding-left")) {
            current = (float)this.paddingLeft;
            this.paddingLeft = (int)(current + this.parseLength(this.styles.get("padding-left"), baseFontSize));
         }

         if(this.styles.containsKey("padding-right")) {
            current = (float)this.paddingRight;
            this.paddingRight = (int)(current + this.parseLength(this.styles.get("padding-right"), baseFontSize));
         }

         if(this.styles.containsKey("padding-top")) {
            current = (float)this.paddingTop;
            this.paddingTop = (int)(current + this.parseLength(this.styles.get("padding-top"), baseFontSize));
         }

         if(this.styles.containsKey("padding-bottom")) {
            current = (float)this.paddingBottom;
            this.paddingBottom = (int)(current + this.parseLength(this.styles.get("padding-bottom"), baseFontSize));
         }

         // Same one, two or four value handling as padding, added to the inherited parent edges
         // computed above.
         if(this.styles.containsKey("margin")) {
            values = this.styles.get("margin").split(" ");
            if(values.length == 1) {
               current = (float)this.marginTop;
               this.marginTop = (int)(current + this.parseLength(values[0], baseFontSize));
               current = (float)this.marginRight;
               this.marginRight = (int)(current + this.parseLength(values[0], baseFontSize));
               current = (float)this.marginBottom;
               this.marginBottom = (int)(current + this.parseLength(values[0], baseFontSize));
               current = (float)this.marginLeft;
               this.marginLeft = (int)(current + this.parseLength(values[0], baseFontSize));
            } else if(values.length == 2) {
               current = (float)this.marginTop;
               this.marginTop = (int)(current + this.parseLength(values[0], baseFontSize));
               current = (float)this.marginRight;
               this.marginRight = (int)(current + this.parseLength(values[1], baseFontSize));
               current = (float)this.marginBottom;
               this.marginBottom = (int)(current + this.parseLength(values[0], baseFontSize));
               current = (float)this.marginLeft;
               this.marginLeft = (int)(current + this.parseLength(values[1], baseFontSize));
            } else if(values.length == 4) {
               current = (float)this.marginTop;
               this.marginTop = (int)(current + this.parseLength(values[0], baseFontSize));
               current = (float)this.marginRight;
               this.marginRight = (int)(current + this.parseLength(values[1], baseFontSize));
               current = (float)this.marginBottom;
               this.marginBottom = (int)(current + this.parseLength(values[2], baseFontSize));
               current = (float)this.marginLeft;
               this.marginLeft = (int)(current + this.parseLength(values[3], baseFontSize));
            }
         }

         if(this.styles.containsKey("margin-left")) {
            current = (float)this.marginLeft;
            this.marginLeft = (int)(current + this.parseLength(this.styles.get("margin-left"), baseFontSize));
         }

         if(this.styles.containsKey("margin-right")) {
            current = (float)this.marginRight;
            this.marginRight = (int)(current + this.parseLength(this.styles.get("margin-right"), baseFontSize));
         }

         if(this.styles.containsKey("margin-top")) {
            current = (float)this.marginTop;
            this.marginTop = (int)(current + this.parseLength(this.styles.get("margin-top"), baseFontSize));
         }

         if(this.styles.containsKey("margin-bottom")) {
            current = (float)this.marginBottom;
            this.marginBottom = (int)(current + this.parseLength(this.styles.get("margin-bottom"), baseFontSize));
         }

         // This runs after loadScreenSize reset both values, so each call subtracts the reader
         // margins exactly once.
         this.availableHeight = this.availableHeight - style.getMarginBottom() - style.getMarginTop();
         this.availableWidth = this.availableWidth - style.getMarginLeft() - style.getMarginRight();
         // Keeps every edge below the available size. A margin of 1100 against an availableHeight
         // of 1000 becomes 100. If the reader margins use up the whole screen, the divisor is 0
         // and this line throws ArithmeticException.
         this.marginTop %= this.availableHeight;
         this.marginBottom %= this.availableHeight;
         this.marginLeft %= this.availableWidth;
         this.marginRight %= this.availableWidth;
         this.paddingTop %= this.availableHeight;
         this.paddingBottom %= this.availableHeight;
         this.paddingLeft %= this.availableWidth;
         this.paddingRight %= this.availableWidth;
         // text-indent is only read while the static EpubHtmlParser.firstLineIndent flag is on;
         // otherwise the indent stays at the 0 set above. Its em base is fontSize.
         if(EpubHtmlParser.firstLineIndent) {
            if(this.styles.containsKey("text-indent")) {
               current = (float)this.textIndent;
               this.textIndent = (int)(current + this.parseLength(this.styles.get("text-indent"), this.fontSize));
            } else if(this.parent != null) {
               this.textIndent = this.parent.textIndent;
            }
         }

         // Any other text-align value, including "left", leaves 0, and a node that has the
         // property never inherits the parent's alignment.
         if(this.textAlign == 0) {
            if(this.styles.containsKey("text-align")) {
               String align = this.styles.get("text-align");
               if(align.equals("center")) {
                  this.textAlign = 1024;
               } else if(align.equals("right")) {
                  this.textAlign = 512;
               }
            } else if(this.parent != null) {
               this.textAlign = this.parent.textAlign;
            }
         }

         if(this.styles.containsKey("hidden")) {
            this.hidden = this.styles.get("hidden");
         } else if(this.parent != null) {
            this.hidden = this.parent.hidden;
         }

         // When the value contains rgb(...), only that part is parsed. A result of 0 is then
         // replaced below by the ReadStyle text colour.
         if(this.styles.containsKey("color")) {
            value = this.extractRgb(this.styles.get("color"));
            if(value != null) {
               this.color = this.parseColor(value, style.getTextColor());
            } else {
               this.color = this.parseColor(this.styles.get("color"), style.getTextColor());
            }
         } else if(this.parent != null) {
            this.color = this.parent.color;
         }

         if(this.color == 0) {
            this.color = style.getTextColor();
         }

         // Width and height use this node's fontSize as their em base; a percentage comes back as
         // a negative number.
         if(this.styles.containsKey("width")) {
            this.width = (int)this.parseLength(this.styles.get("width"), this.fontSize);
         }

         if(this.styles.containsKey("height")) {
            this.height = (int)this.parseLength(this.styles.get("height"), this.fontSize);
         }

         // When font-style is present, only its own words set bits, and the parent's flags are not
         // copied. Without the property, nonzero parent flags are copied.
         if(this.styles.containsKey("font-style")) {
            value = this.styles.get("font-style");
            if(value != null) {
               if(value.contains("italic")) {
                  this.fontStyle |= 4096;
               }

               if(value.contains("bold")) {
                  this.fontStyle |= 8192;
               }
            }
         } else if(this.parent != null && this.parent.fontStyle != 0) {
            this.fontStyle = this.parent.fontStyle;
         }

         String rgb;
         // Only the width is taken from the non-rgb tokens, and the last length token wins. The
         // colour comes only from an rgb(...) part.
         if(this.styles.containsKey("border")) {
            value = this.styles.get("border");
            rgb = this.extractRgb(value);
            if(rgb != null) {
               this.borderColor = Integer.valueOf(this.parseColor(rgb, 0));
               value = value.replaceAll(rgb, "").trim();
            }

            for(String part : value.split(" ")) {
               if(this.isLength(part)) {
                  this.borderWidth = Float.valueOf(this.parseLength(part, this.fontSize));
               }
            }
         }

         // A value that is a single colour sets backgroundColor. Otherwise each space-separated
         // url(...) token is cut down to the text between its quotes or parentheses and resolved
         // through resourceResolver, which must have been set by then.
         if(this.styles.containsKey("background")) {
            if(this.isColor(this.styles.get("background"))) {
               this.backgroundColor = Integer.valueOf(this.parseColor(this.styles.get("background"), 0));
            } else {
               for(String part : this.styles.get("background").split(" ")) {
                  if(part.startsWith("url(")) {
                     if(part.contains("\"")) {
                        this.backgroundImage = part.substring(part.indexOf(34) + 1, part.lastIndexOf(34));
                     } else if(part.contains("(") && part.contains(")")) {
                        this.backgroundImage = part.substring(part.indexOf(40) + 1, part.lastIndexOf(41));
                     }

                     this.backgroundImage = this.resourceResolver.resolveResource(this.backgroundImage);
                  }

                  if(!part.equals("left") && part.equals("right")) {
                  }

                  if(!part.equals("top") && !part.equals("center") && part.equals("bottom")) {
                  }
               }
            }
         }

         // Read after the shorthand, so background-color overrides a colour set by background.
         if(this.styles.containsKey("background-color")) {
            this.backgroundColor = Integer.valueOf(this.parseColor(this.styles.get("background-color"), 0));
         }

         // Stored as written, without the url() stripping or the resolveResource call used for the
         // shorthand.
         if(this.styles.containsKey("background-image")) {
            this.backgroundImage = this.styles.get("background-image");
         }

         // Each token is tried as a colour first, and only otherwise as a length or as a border
         // style known to CssCache. A later token of the same kind overrides an earlier one.
         if(this.styles.containsKey("border-bottom")) {
            value = this.styles.get("border-bottom");
            rgb = this.extractRgb(value);
            if(rgb != null) {
               this.borderBottomColor = Integer.valueOf(this.parseColor(rgb, 0));
               value = value.replaceAll(rgb, "").trim();
            }

            for(String part : value.split(" ")) {
               if(this.isColor(part)) {
                  this.borderBottomColor = Integer.valueOf(this.parseColor(part, 0));
               } else {
                  if(this.isLength(part)) {
                     this.borderBottomWidth = Float.valueOf(this.parseLength(part, this.fontSize));
                  }

                  if(CssCache.getInstance().isBorderStyle(part)) {
                     this.borderBottomStyle = part;
                  }
               }
            }
         }

         // Only leaf nodes inherit the parent's bottom border style, and only when they have none
         // of their own.
         if(this.children.size() == 0 && this.parent != null && this.parent.borderBottomStyle != null && this.borderBottomStyle == null) {
            this.borderBottomStyle = this.parent.borderBottomStyle;
         }

         // Same token handling as border-bottom, minus the style check.
         if(this.styles.containsKey("border-right")) {
            value = this.styles.get("border-right");
            rgb = this.extractRgb(value);
            if(rgb != null) {
               this.borderRightColor = Integer.valueOf(this.parseColor(rgb, 0));
               value = value.replaceAll(rgb, "").trim();
            }

            for(String part : value.split(" ")) {
               if(this.isColor(part)) {
                  this.borderRightColor = Integer.valueOf(this.parseColor(part, 0));
               } else if(this.isLength(part)) {
                  this.borderRightWidth = Float.valueOf(this.parseLength(part, this.fontSize));
               }
            }
         }

         if(this.styles.containsKey("border-left")) {
            value = this.styles.get("border-left");
            rgb = this.extractRgb(value);
            if(rgb != null) {
               this.borderLeftColor = Integer.valueOf(this.parseColor(rgb, 0));
               value = value.replaceAll(rgb, "").trim();
            }

            for(String part : value.split(" ")) {
               if(this.isColor(part)) {
                  this.borderLeftColor = Integer.valueOf(this.parseColor(part, 0));
               } else if(this.isLength(part)) {
                  this.borderLeftWidth = Float.valueOf(this.parseLength(part, this.fontSize));
               }
            }
         }

         if(this.styles.containsKey("href")) {
            this.href = this.styles.get("href");
         }

         if(this.styles.containsKey("float")) {
            this.cssFloat = this.styles.get("float");
         }

         // Only "block" and "inline-block" change inlineBlock; any other display value leaves the
         // previous flag.
         if(this.styles.containsKey("display")) {
            value = this.styles.get("display");
            if(value != null) {
               if(value.equals("block")) {
                  this.inlineBlock = false;
               } else if(value.equals("inline-block")) {
                  this.inlineBlock = true;
               }
            }
         }

         // A percentage comes back negated from parseLength and is then scaled by fontSize. "150%"
         // gives -150, then (int)(-1.5 × 20) = -30 at fontSize 20.
         if(this.styles.containsKey("line-height")) {
            this.lineHeight = Integer.valueOf((int)this.parseLength(this.styles.get("line-height"), this.fontSize));
            if(this.lineHeight.intValue() < 0) {
               this.lineHeight = Integer.valueOf((int)(this.lineHeight.intValue() / 100.0F * this.fontSize));
            }
         }

         // A node with its own text-decoration never takes the parent's value.
         if(this.styles.containsKey("text-decoration")) {
            this.textDecoration = this.styles.get("text-decoration");
         } else if(this.parent != null && this.parent.textDecoration != null) {
            this.textDecoration = this.parent.textDecoration;
         }

         // Names are trimmed, stripped of quotes and added without duplicates, and "方正宋体" is
         // appended last as a fallback. Adding goes into whatever list is already held, which may
         // be one shared with the parent.
         if(this.styles.containsKey("font-family")) {
            value = this.styles.get("font-family");
            if(this.fontFamilies == null) {
               this.fontFamilies = new ArrayList<>();
            }

            values = value.split(",");
            int count = values.length;

            for(int i = 0; i < count; ++i) {
               String family = values[i].trim().replaceAll("'", "").replaceAll("\"", "");
               if(!this.fontFamilies.contains(family)) {
                  this.fontFamilies.add(family);
               }
            }

            if(!this.fontFamilies.contains("方正宋体")) {
               this.fontFamilies.add("方正宋体");
            }
         } else if(this.parent != null && this.parent.fontFamilies != null) {
            // The parent's list object is shared and not copied.
            this.fontFamilies = this.parent.fontFamilies;
         }
      }

      // Catches a resolved size of exactly zero, such as "0px", which would otherwise reach
      // layout().
      if(this.fontSize == 0) {
         this.fontSize = defaultSize;
      }

      // Runs last so the subclass lays out with every style field already resolved.
      this.layout();
   }

   /**
    * An em value is measured against the parent size when one is known, and anything else is
    * measured against the scaled default. "1.5em" with a parent of 20 gives 30; with no parent and
    * a default of 24 it gives 36.
    */
   private int resolveFontSize(LayoutNode node, int defaultSize, int parentSize) {
      return node.styles.get("font-size").contains("em") && parentSize != 0?(int)this.parseLength(node.styles.get("font-size"), parentSize):(int)this.parseLength(node.styles.get("font-size"), defaultSize);
   }

   /**
    * Accepts "#rgb" or "#rrggbb", "rgb(...)" and "0x..." forms, and returns fallback for anything
    * else, such as colour names. Bad hex or decimal digits make Integer.valueOf throw
    * NumberFormatException, which is not caught here.
    */
   private int parseColor(String value, int fallback) {
      int result = fallback;
      if(value != null) {
         if(value.startsWith("#")) {
            String hex = value.replace("#", "");
            String digits;
            if(hex.length() == 3) {
               digits = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
            } else {
               digits = hex;
            }

            // The alpha bits are forced on: "#abc" expands to "aabbcc" and gives 0xFFAABBCC.
            result = -16777216 | Integer.valueOf(digits, 16).intValue();
         } else if(value.startsWith("rgb(")) {
            String[] parts = value.substring(4, value.length() - 1).split(",");
            if(parts.length == 1) {
               // A single component is used for all three channels: rgb(128) gives 0xFF808080.
               result = Integer.valueOf(parts[0].trim()).intValue() << 16 | -16777216 | Integer.valueOf(parts[0].trim()).intValue() << 8 | Integer.valueOf(parts[0].trim()).intValue();
            } else if(parts.length == 3) {
               result = Integer.valueOf(parts[0].trim()).intValue() << 16 | -16777216 | Integer.valueOf(parts[1].trim()).intValue() << 8 | Integer.valueOf(parts[2].trim()).intValue();
            }
         } else if(value.startsWith("0x")) {
            String hex = value.replace("0x", "");
            String digits;
            if(hex.length() == 3) {
               digits = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
            } else {
               digits = hex;
            }

            result = Integer.valueOf(digits, 16).intValue();
         }
      }

      return result;
   }

   /**
    * Only checks the unit suffix (px, em, pt or %), not whether a number comes before it.
    */
   private boolean isLength(String value) {
      boolean length = false;
      if(value.endsWith("px")) {
         length = true;
      }

      if(value.endsWith("em")) {
         length = true;
      }

      if(value.endsWith("pt")) {
         length = true;
      }

      if(value.endsWith("%")) {
         length = true;
      }

      return length;
   }

   // Percentages are returned negated; unparsable percentages give -50.
   private float parseLength(String value, int base) {
      // em multiplies by base and truncates: "1.5em" with base 20 gives 30. An em or px value
      // whose number fails to parse falls through to the final return of base.
      if(value.endsWith("em")) {
         Float number = this.parseNumber(value.replace("em", ""));
         if(number != null) {
            return (float)(int)(number.floatValue() * base);
         }
      } else if(value.endsWith("px")) {
         Float number = this.parseNumber(value.replace("px", ""));
         if(number != null) {
            return number.floatValue();
         }
      } else {
         // "50%" gives -50, and "12.5%" gives -12 after truncation.
         if(value.endsWith("%")) {
            Float number = this.parseNumber(value.replace("%", ""));
            return number != null ? (float)(int)(number.floatValue() * -1.0F) : -50.0F;
         }

         // Points become pixels through the scaled density at 96/72: 12pt at density 2 gives
         // (int)(24) × 96 / 72 = 32.
         if(value.endsWith("pt")) {
            Float number = this.parseNumber(value.replace("pt", ""));
            if(number != null) {
               return (float)((int)(number.floatValue() * this.density) * 96 / 72);
            }
         } else {
            // Keyword sizes step by a factor of 1.2 from base: with base 20, "large" is 24 and
            // "small" is about 16.7.
            if(value.equals("xx-large")) {
               return 1.44F * (float)base;
            }

            if(value.equals("large")) {
               return (float)base * 1.2F;
            }

            if(value.equals("medium")) {
               return 1.0F * (float)base;
            }

            if(value.equals("small")) {
               return (float)base / 1.2F;
            }

            if(value.equals("x-small")) {
               return (float)base / 1.2F / 1.2F;
            }

            if(value.equals("xx-small")) {
               return (float)base / 1.2F / 1.2F / 1.2F;
            }

            // A bare number such as "12" is taken as pixels. Text that cannot be parsed falls
            // through to base.
            Float number = this.parseNumber(value);
            if(number != null) {
               return number.floatValue();
            }
         }
      }

      // The result for unknown or unparsable values, so a bad length behaves like 1em.
      return (float)base;
   }

   /**
    * Hex forms count only if the digits parse as an int that is not negative. "#fff" passes, while
    * "#ffffffff" overflows parseInt and gives false. Anything starting with "rgb(" and ending with
    * ")" passes, and names such as "red" do not.
    */
   private boolean isColor(String value) {
      boolean matched = true;
      if(value != null) {
         if(value.startsWith("#") || value.startsWith("0x")) {
            try {
               if(Integer.parseInt(value.replaceAll("#", "").replaceAll("0x", ""), 16) > -1) {
                  return matched;
               }
            } catch (Exception e) {
               return false;
            }
         }

         if(value.startsWith("rgb(") && value.endsWith(")")) {
            return matched;
         }
      }

      return false;
   }

   /**
    * Returns the text from "rgb(" through the first ")" after it: "1px solid rgb(0,0,0)" gives
    * "rgb(0,0,0)". A missing ")" makes substring throw.
    */
   public String extractRgb(String value) {
      String rgb = null;
      if(value.contains("rgb(")) {
         int start = value.indexOf("rgb(");
         rgb = value.substring(start, value.indexOf(")", start) + 1);
      }

      return rgb;
   }

   /**
    * Both sizes are later reduced by the ReadStyle margins in applyStyle. The density set here is
    * what parseLength uses for pt.
    */
   public void loadScreenSize() {
      this.availableWidth = CommonUtils.getScreenWidth(this.context);
      this.availableHeight = CommonUtils.getScreenHeight(this.context);
      this.density = this.context.getResources().getDisplayMetrics().scaledDensity;
   }

   /**
    * Returns null for null, empty or non-numeric text, so callers can fall back to their base
    * value.
    */
   public Float parseNumber(String value) {
      Float number = null;
      if(!TextUtils.isEmpty(value)) {
         try {
            number = Float.valueOf(value);
         } catch (NumberFormatException e) {
            number = null;
         }
      }

      return number;
   }

   public void setResourceResolver(EpubHtmlParser resolver) {
      this.resourceResolver = resolver;
   }

   public void setDocument(EpubPage page) {
      this.document = page;
   }

   public abstract void initialize(Context context);

   /**
    * Called at the end of every applyStyle, after all style fields are set.
    */
   public abstract void layout();

   public abstract int measure(int value, EpubPage page);

   public abstract void draw(EpubPage page, Canvas canvas, Paint paint);

   /**
    * Walks up through every ancestor until the root or the first BackgroundDecor, rebuilding each
    * ancestor's rectangle for this page from its own children and storing it. It stops at once if
    * this node has no rectangle for pageIndex, so that entry must be set first.
    */
   public void propagateBounds(ReadStyle style, int pageIndex) {
      LayoutNode node;
      for(node = this.parent; node != null && !(node instanceof BackgroundDecor); node = node.parent) {
         if(this.boundsByIndex != null) {
            if(this.boundsByIndex.get(pageIndex) == null) {
               break;
            }

            IntRect rect = node.boundsByIndex.get(pageIndex);
            if(rect == null) {
               rect = new IntRect();
            }

            this.updateBounds(pageIndex, rect, node, style);
            node.boundsByIndex.put(pageIndex, rect);
         }
      }

   }

   /**
    * Unions the children's rectangles for one page; children without an entry are skipped. A left
    * or top of 0 is treated as unset, so the first child seeds them. Children at (10,20,100,50)
    * and (5,60,90,80), read as left, top, right, bottom, give (5,20,100,80).
    */
   private IntRect mergeChildBounds(LayoutNode node, int pageIndex) {
      IntRect merged = new IntRect();
      if(node != null) {
         int size = node.children.size();

         for(int i = 0; i < size; ++i) {
            IntRect childRect = node.children.get(i).boundsByIndex.get(pageIndex);
            if(childRect != null) {
               if(merged.left == 0) {
                  merged.left = childRect.left;
               }

               if(merged.top == 0) {
                  merged.top = childRect.top;
               }

               merged.left = childRect.left < merged.left ? childRect.left : merged.left;
               merged.bottom = childRect.bottom < merged.bottom ? merged.bottom : childRect.bottom;
               merged.top = childRect.top < merged.top ? childRect.top : merged.top;
               merged.right = childRect.right < merged.right ? merged.right : childRect.right;
            }
         }
      }

      return merged;
   }

   /**
    * Writes the new edges into rect, starting from the union of node's children. BODY nodes are
    * left unchanged.
    */
   public void updateBounds(int pageIndex, IntRect rect, LayoutNode node, ReadStyle style) {
      IntRect merged = this.mergeChildBounds(node, pageIndex);
      if(!node.tagName.equals("BODY")) {
         // For a highlight, top and right come from the parent rather than the children. Under
         // BODY they use the parent's bounds and the page padding; otherwise they use the parent's
         // rectangle for this page, and nothing changes if the parent has none.
         if(node instanceof HighlightDecor) {
            if(rect != null && node.parent != null) {
               if(node.parent.tagName.equals("BODY")) {
                  rect.top = node.marginLeft + node.document.topPadding;
                  rect.right = node.parent.bounds.right - node.document.leftPadding - node.marginRight;
               } else if(node.parent.boundsByIndex.get(pageIndex) != null) {
                  rect.top = node.parent.boundsByIndex.get(pageIndex).top + node.marginLeft + node.document.topPadding;
                  rect.right = node.parent.boundsByIndex.get(pageIndex).right - node.parent.marginRight - node.document.leftPadding;
               }
            }
         } else {
            // A 0 top or right is replaced by the children's value, and otherwise the rectangle
            // only grows to include them.
            if(rect.top == 0) {
               rect.top = merged.top;
            }

            if(rect.right == 0) {
               rect.right = merged.right;
            }

            rect.top = rect.top > merged.top ? merged.top : rect.top;
            rect.right = rect.right > merged.right ? rect.right : merged.right;
         }

         if(rect.left == 0) {
            rect.left = merged.left;
         }

         // With merged left 40, merged bottom 300, paddingTop 8 and paddingBottom 12, left becomes
         // 32 and bottom becomes 312.
         rect.bottom = merged.bottom + node.paddingBottom;
         rect.left = merged.left - node.paddingTop;
         rect.left = rect.left > merged.left ? merged.left : rect.left;
         rect.bottom = rect.bottom > merged.bottom ? rect.bottom : merged.bottom;
         // Left is raised to at least the ReadStyle top margin, and bottom is capped at the book
         // height.
         if(rect.left < style.getMarginTop()) {
            rect.left = style.getMarginTop();
         }

         if(rect.bottom > node.document.book.getHeight()) {
            rect.bottom = node.document.book.getHeight();
         }
      }

   }
}
