/*
 * Supplies the CSS arrangement support: parse accepts a stylesheet file or a bare stylesheet and
 * hands it to CssArrangementVisitor, which returns the top-level entries for the requested ranges.
 * The only behaviour read from the settings is whether properties are sorted by name, found by
 * comparing the settings' rules with SORT_BY_NAME_RULE. The serializer and getDefaultSettings
 * share one static StdArrangementSettings instance. The other methods tell the settings UI which
 * tokens it may offer (a name regex, and keep or by-name order) and which tabs to show: CSS, plus
 * SCSS when that language is registered.
 */
package com.intellij.lang.css.rearranger;

import com.intellij.icons.AllIcons;
import com.intellij.lang.Language;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.arrangement.ArrangementSettings;
import com.intellij.psi.codeStyle.arrangement.ArrangementSettingsSerializer;
import com.intellij.psi.codeStyle.arrangement.ArrangementUtil;
import com.intellij.psi.codeStyle.arrangement.DefaultArrangementSettingsSerializer;
import com.intellij.psi.codeStyle.arrangement.Rearranger;
import com.intellij.psi.codeStyle.arrangement.match.ArrangementEntryMatcher;
import com.intellij.psi.codeStyle.arrangement.match.ArrangementMatchRule;
import com.intellij.psi.codeStyle.arrangement.match.StdArrangementEntryMatcher;
import com.intellij.psi.codeStyle.arrangement.match.StdArrangementMatchRule;
import com.intellij.psi.codeStyle.arrangement.model.ArrangementAtomMatchCondition;
import com.intellij.psi.codeStyle.arrangement.model.ArrangementMatchCondition;
import com.intellij.psi.codeStyle.arrangement.std.ArrangementSettingsToken;
import com.intellij.psi.codeStyle.arrangement.std.ArrangementStandardSettingsAware;
import com.intellij.psi.codeStyle.arrangement.std.CompositeArrangementSettingsToken;
import com.intellij.psi.codeStyle.arrangement.std.StdArrangementSettings;
import com.intellij.psi.codeStyle.arrangement.std.StdArrangementTokens;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.StylesheetFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssRearranger implements Rearranger<CssArrangementEntry>, ArrangementStandardSettingsAware {
  /**
   * Matches every entry name (the regex ".*") and orders by name; isSortPropertiesByName compares
   * settings to this rule with equals, so any change to it changes which stored settings count as
   * sort-by-name.
   */
  public static final StdArrangementMatchRule SORT_BY_NAME_RULE = new StdArrangementMatchRule(
    new StdArrangementEntryMatcher(new ArrangementAtomMatchCondition(StdArrangementTokens.Regexp.NAME, ".*")),
    StdArrangementTokens.Order.BY_NAME
  );

  private static final StdArrangementSettings DEFAULT_SETTINGS = new StdArrangementSettings();

  /**
   * Built around DEFAULT_SETTINGS, the same instance that getDefaultSettings returns.
   */
  private static final ArrangementSettingsSerializer SETTINGS_SERIALIZER = new DefaultArrangementSettingsSerializer(DEFAULT_SETTINGS);

  /**
   * Collects the match rules from every section of the settings before checking them.
   */
  public static boolean isSortPropertiesByName(@NotNull ArrangementSettings arrangementSettings) {
    List<? extends ArrangementMatchRule> rules = ArrangementUtil.collectMatchRules(arrangementSettings.getSections());
    // True only for exactly one rule equal to SORT_BY_NAME_RULE; settings with no rules, or with
    // that rule plus any other, give false.
    return rules.size() == 1 && rules.get(0).equals(SORT_BY_NAME_RULE);
  }

  @Nullable
  @Override
  public Pair<CssArrangementEntry, List<CssArrangementEntry>> parseWithNew(@NotNull PsiElement root,
                                                                           @Nullable Document document,
                                                                           @NotNull Collection<? extends TextRange> ranges,
                                                                           @NotNull PsiElement element,
                                                                           @NotNull ArrangementSettings settings) {
    // Gives null for every input, so this variant produces no entries from this rearranger.
    return null;
  }

  @NotNull
  @Override
  public List<CssArrangementEntry> parse(@NotNull PsiElement root,
                                         @Nullable Document document,
                                         @NotNull Collection<? extends TextRange> ranges,
                                         @NotNull ArrangementSettings arrangementSettings) {
    // A file contributes the stylesheet it holds, and a bare stylesheet element is used as is.
    CssStylesheet stylesheet = null;
    if (root instanceof StylesheetFile) {
      stylesheet = ((StylesheetFile)root).getStylesheet();
    }
    else if (root instanceof CssStylesheet) {
      stylesheet = (CssStylesheet)root;
    }
    // Any other root, or a file with no stylesheet, yields an empty list, so nothing is
    // rearranged.
    if (stylesheet == null) {
      return Collections.emptyList();
    }

    // The visitor gets the requested ranges, the by-name flag derived from the settings and the
    // root's language; it collects entries while walking, so getTopLevelEntries must be read only
    // after visitCssStylesheet has run.
    CssArrangementVisitor visitor = new CssArrangementVisitor(ranges, isSortPropertiesByName(arrangementSettings), root.getLanguage());
    visitor.visitCssStylesheet(stylesheet);

    return visitor.getTopLevelEntries();
  }

  @Override
  public int getBlankLines(@NotNull CodeStyleSettings settings,
                           @Nullable CssArrangementEntry parent,
                           @Nullable CssArrangementEntry previous,
                           @NotNull CssArrangementEntry target) {
    // Gives the same -1 for every parent, neighbour and target, so the answer never depends on the
    // entry's position.
    return -1;
  }

  @NotNull
  @Override
  public ArrangementSettingsSerializer getSerializer() {
    return SETTINGS_SERIALIZER;
  }

  @Nullable
  @Override
  public StdArrangementSettings getDefaultSettings() {
    return DEFAULT_SETTINGS;
  }

  @Nullable
  @Override
  public List<CompositeArrangementSettingsToken> getSupportedGroupingTokens() {
    // Null here means no grouping tokens are offered for CSS.
    return null;
  }

  @Nullable
  @Override
  public List<CompositeArrangementSettingsToken> getSupportedMatchingTokens() {
    // Offers only a name regex and an order choice of keep or by-name, the two parts that make up
    // SORT_BY_NAME_RULE.
    return ContainerUtil.newArrayList(
      new CompositeArrangementSettingsToken(StdArrangementTokens.Regexp.NAME),
      new CompositeArrangementSettingsToken(StdArrangementTokens.General.ORDER, StdArrangementTokens.Order.KEEP, StdArrangementTokens.Order.BY_NAME)
    );
  }

  @Override
  public boolean isEnabled(@NotNull ArrangementSettingsToken token, @Nullable ArrangementMatchCondition condition) {
    // The condition is ignored; enablement depends on the token alone.
    return token.equals(StdArrangementTokens.Regexp.NAME) || token.equals(StdArrangementTokens.Order.KEEP) || token.equals(StdArrangementTokens.Order.BY_NAME);
  }

  @NotNull
  @Override
  public ArrangementEntryMatcher buildMatcher(@NotNull ArrangementMatchCondition condition) throws IllegalArgumentException {
    // Rejects every condition, so no matcher is built from a condition here.
    throw new IllegalArgumentException();
  }

  @NotNull
  @Override
  public Collection<Set<ArrangementSettingsToken>> getMutexes() {
    // No token sets are declared mutually exclusive.
    return Collections.emptyList();
  }

  @NotNull
  @Override
  public Collection<ArrangementTabInfo> getArrangementTabInfos() {
    // SCSS is found by its ID when this runs; if no language with that ID is registered, only the
    // CSS tab is returned.
    Language language = Language.findLanguageByID("SCSS");
    if (language != null) {
      LanguageFileType fileType = FileTypeRegistry.getInstance().findFileTypeByLanguage(language);
      Icon tabIcon = fileType != null ? fileType.getIcon() : null;
      // Falls back to the CSS icon when SCSS has no file type or its file type has no icon.
      if (tabIcon == null) tabIcon = AllIcons.FileTypes.Css;
      return List.of(
        new ArrangementTabInfo(AllIcons.FileTypes.Css, CSSLanguage.INSTANCE.getDisplayName(), CSSLanguage.INSTANCE.getDisplayName()),
        new ArrangementTabInfo(tabIcon, language.getDisplayName(), language.getDisplayName())
      );
    }
    return List.of(
      new ArrangementTabInfo(AllIcons.FileTypes.Css, CSSLanguage.INSTANCE.getDisplayName(), CSSLanguage.INSTANCE.getDisplayName())
    );
  }
}
