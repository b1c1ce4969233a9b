/*
 * Builds one row of the EPUB contents list in code, 55dp tall. The row has a chapter number at the
 * left, an expand icon, the chapter name to the number's right, a check icon at the right edge and
 * a one-pixel divider at the bottom. setChapterIndex styles the row from a SpineItem. The name
 * colour and the check icon depend on whether the item's id appears among the nav points, the
 * number shows only for a non-negative position, and the left padding grows with depth.
 */
package com.baidu.shucheng91.bookread.epub;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.shucheng91.common.content.ThemeAttrs;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import java.util.List;

public class NdEpubChapterView extends RelativeLayout {
    private TextView indexView = null;
  private TextView chapterNameView = null;
  private ImageView expandIcon = null;
  private ImageView checkIcon = null;
  private Context context;
  private int iconSize;
  private int iconPadding;
  private int leftPadding;
  private int rightPadding;
  private int levelIndent;

    /**
     * Only the (Context, int) constructor creates the child views. Rows built with the other two
     * constructors have null children, so the setters cannot be used on them.
     */
    public NdEpubChapterView(Context context) {
        super(context);
    }

    public NdEpubChapterView(Context context, int expandViewId) {
    super(context);
    this.context = context;
    Resources resources = getResources();

    this.iconSize = resources.getDimensionPixelSize(R.dimen.bn);
    this.iconPadding = resources.getDimensionPixelSize(R.dimen.ch);
    this.leftPadding = resources.getDimensionPixelSize(R.dimen.bh);
    this.rightPadding = resources.getDimensionPixelSize(R.dimen.by);
    this.levelIndent = resources.getDimensionPixelSize(R.dimen.br);
    // Only left padding is set here; setChapterIndex later replaces it with the depth-based value.
    setPadding(this.leftPadding, 0, 0, 0);
    setBackgroundDrawable(null);

    indexView = new TextView(context);
    // The chapter name is laid out RIGHT_OF 9014, so this id must stay in step with that rule.
    indexView.setId(9014);
    indexView.setTextSize(10);
    indexView.setTextColor(ThemeAttrs.resolveThemeAttrData(context.getTheme(), R.attr.o));
    indexView.setMaxLines(1);
    indexView.setGravity(Gravity.CENTER_VERTICAL);
    indexView.setIncludeFontPadding(false);
    RelativeLayout.LayoutParams indexViewLP =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Rules 9 and 15 are RelativeLayout's ALIGN_PARENT_LEFT and CENTER_VERTICAL.
    indexViewLP.addRule(9);
    indexViewLP.addRule(15);
    addView(indexView, indexViewLP);

    expandIcon = new ImageView(context);
    expandIcon.setPadding(0, this.iconPadding, this.iconPadding, this.iconPadding);
    expandIcon.setId(expandViewId);
    expandIcon.setBackgroundDrawable(null);
    // Hidden until setHasChild(true). Clicks come only through setClickListener, and Android's
    // setOnClickListener makes the view clickable again.
    expandIcon.setVisibility(GONE);
    expandIcon.setClickable(false);
    RelativeLayout.LayoutParams expandIconViewLP =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    expandIconViewLP.addRule(15);
    addView(expandIcon, expandIconViewLP);

    chapterNameView = new TextView(context);
    chapterNameView.setTextSize(14);
    chapterNameView.setTextColor(ThemeAttrs.resolveThemeAttrData(context.getTheme(), R.attr.m));
    chapterNameView.setClickable(false);
    chapterNameView.setMaxLines(1);
    chapterNameView.setEllipsize(TextUtils.TruncateAt.END);
    chapterNameView.setGravity(Gravity.CENTER_VERTICAL);
    chapterNameView.setBackgroundDrawable(null);
    chapterNameView.setIncludeFontPadding(false);
    chapterNameView.setPadding(0, 0, this.rightPadding, 0);
    RelativeLayout.LayoutParams chapterNameViewLP =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    chapterNameViewLP.addRule(RelativeLayout.RIGHT_OF, 9014);
    chapterNameViewLP.addRule(15);
    // The 45dp right margin keeps the name clear of the check icon at the right edge.
    chapterNameViewLP.setMargins(0, 0, CommonUtils.dpToPxRounded(45.0F), 0);
    addView(chapterNameView, chapterNameViewLP);

    View lineView = new View(context);
    lineView.setBackgroundColor(ThemeAttrs.resolveThemeAttrData(context.getTheme(), R.attr.f));
    RelativeLayout.LayoutParams lineLP =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
    // Rule 12 pins the divider to the bottom.
    lineLP.addRule(12);
    addView(lineView, lineLP);

    checkIcon = new ImageView(context);
    checkIcon.setImageResource(ThemeAttrs.resolveThemeAttrResId(context.getTheme(), R.attr.g));
    checkIcon.setVisibility(INVISIBLE);
    checkIcon.setId(9015);
    RelativeLayout.LayoutParams checkIconLP = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    checkIconLP.addRule(15);
    // Rule 11 pins the check icon to the parent's right edge.
    checkIconLP.addRule(11);
    checkIconLP.setMargins(0, 0, this.rightPadding, 0);
    this.addView(checkIcon, checkIconLP);

    // AbsListView params give the row a fixed 55dp height as a list item.
    AbsListView.LayoutParams lp =
        new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPxRounded(55.0F));
    this.setLayoutParams(lp);

    this.applyBackground();
  }

  public NdEpubChapterView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setChapterName(String title) {
    chapterNameView.setText(title);
  }

  public void setClickListener(OnClickListener listener) {
    this.expandIcon.setOnClickListener(listener);
  }

  /**
   * setChapterIndex reads this visibility, so call this first if the number is to move beside the
   * icon.
   */
  public void setHasChild(boolean hasChild) {
    if (hasChild) {
      this.expandIcon.setVisibility(VISIBLE);
    } else {
      this.expandIcon.setVisibility(GONE);
    }

  }

  /**
   * Both branches keep the name to one line.
   */
  public void setIsChild(boolean childIcon) {
    if (childIcon) {
      chapterNameView.setSingleLine();
    } else {
      chapterNameView.setMaxLines(1);
    }

  }

  public void setExpanded(boolean expanded) {
      expandIcon.setImageResource(expanded ? R.drawable.y5 : R.drawable.y6);
  }

  public void setColor(int color) {
    chapterNameView.setTextColor(color);
  }

  public void setColor(ColorStateList color) {
    chapterNameView.setTextColor(color);
  }

  public void setChapterIndex(SpineItem item, List<NavPoint> navPoints, boolean disable) {
      // an empty list counts as containing the item
      boolean contain = true;
      // A null list leaves contain true. Otherwise contain ends true only when some nav point's id
      // equals the item's id.
      if (navPoints != null) {
          for (int i = 0, size = navPoints.size(); i < size; ++i) {
              NavPoint navPoint = navPoints.get(i);
              if (TextUtils.equals(item.getId(), navPoint.id)) {
                  contain = true;
                  break;
              }
              contain = false;
          }
      }
      // A row tagged selected keeps the colour it was already given.
      if (!"selected".equals(getTag())) {
          if (!contain && !disable) {
              int color = ThemeAttrs.resolveThemeAttrData(context.getTheme(), R.attr.o);
              chapterNameView.setTextColor(color);
          } else {
              int color = ThemeAttrs.resolveThemeAttrData(context.getTheme(), R.attr.m);
              chapterNameView.setTextColor(color);
          }
      }
      // The check icon shows in the same case that picks attribute o: the item is not listed and
      // not disabled.
      checkIcon.setVisibility(!contain && !disable ? VISIBLE : INVISIBLE);
      // buildChapterList sets position -1, so its rows show no number.
      if (item.getPosition() < 0) {
          indexView.setVisibility(INVISIBLE);
      } else {
          indexView.setText(String.valueOf(item.getPosition() + 1));
          indexView.setVisibility(VISIBLE);
      }
      if (expandIcon.getVisibility() == VISIBLE) {
          RelativeLayout.LayoutParams indexViewLP = (RelativeLayout.LayoutParams) indexView.getLayoutParams();
          indexViewLP.addRule(RelativeLayout.RIGHT_OF, expandIcon.getId());
          // removeRule exists only from API 17; below that, the left-edge rule stays alongside
          // RIGHT_OF.
          if (Build.VERSION.SDK_INT >= 17) {
              indexViewLP.removeRule(9);
          }
          indexView.setLayoutParams(indexViewLP);
        // The indent per level is levelIndent plus iconPadding: depth 3 gives leftPadding + 2 *
        // (levelIndent + iconPadding), and depth 1 gives leftPadding alone.
        setPadding(this.leftPadding + (item.getDepth() - 1) * (this.levelIndent + this.iconPadding), 0, 0, 0);
      } else {
          setPadding(this.leftPadding + (item.getDepth() - 1) * (this.levelIndent + this.iconPadding), 0, 0, 0);
      }
      applyBackground();
  }

  /**
   * Resolves the theme's background on each call, so a theme change shows up on the next
   * setChapterIndex.
   */
  private void applyBackground() {
    setBackgroundResource(ThemeAttrs.resolveThemeAttrResId(context.getTheme(), R.attr.l));
  }

  /**
   * Only the icon's id changes; setChapterIndex reads it at call time for the RIGHT_OF rule.
   */
  public void setExpandViewId(int id) {
    this.expandIcon.setId(id);
  }
}
