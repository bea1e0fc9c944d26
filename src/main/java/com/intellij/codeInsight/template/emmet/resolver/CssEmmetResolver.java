/*
 * Resolves a CSS Emmet abbreviation into a node that expands to a single declaration. expand
 * strips trailing '!' marks (which set !important), reads a leading vendor-prefix group with
 * extractPrefixes and, when no template was given, splits the rest into a property part and a
 * value suffix with extractValues. It looks up a template for the property, falling back to fuzzy
 * search when that is enabled. Unknown properties are rejected unless the options allow them, and
 * templates that are not a single property are refused. The result is a template-based node when a
 * template was found, otherwise a plain property node.
 */
package com.intellij.codeInsight.template.emmet.resolver;

import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.intellij.codeInsight.template.CustomTemplateCallback;
import com.intellij.codeInsight.template.emmet.CssEmmetUtil;
import com.intellij.codeInsight.template.emmet.configuration.CssEmmetOptions;
import com.intellij.codeInsight.template.emmet.configuration.CssPrefix;
import com.intellij.codeInsight.template.emmet.configuration.CssPrefixInfo;
import com.intellij.codeInsight.template.emmet.nodes.CssPropertyEmmetNode;
import com.intellij.codeInsight.template.emmet.nodes.CssPropertyTemplateEmmetNode;
import com.intellij.codeInsight.template.emmet.nodes.ZenCodingNode;
import com.intellij.codeInsight.template.impl.TemplateImpl;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssEmmetResolver {
  private static final Pattern COLOR_VALUE_PATTERN = Pattern.compile("^t|[0-9A-f]+(\\.\\d+)?");
  private static final Pattern SIMPLE_VALUE_PATTERN = Pattern.compile("^[0-9]*(\\.[0-9]+)?[A-z%]*");
  private static final Pattern KEYWORD_VALUE_PATTERN = Pattern.compile("^-?[0-9]*(\\.[0-9]+)?[A-z%.]*");
  private static final Pattern DOLLAR_WORDS_PATTERN = Pattern.compile("[^$]+");
  private static final Pattern AT_WORDS_PATTERN = Pattern.compile("[^@]+");
  private static final CssEmmetFuzzySearcher FUZZY_SEARCHER = new CssEmmetFuzzySearcher();

  @Nullable
  public ZenCodingNode expand(@NotNull String abbreviation, @Nullable TemplateImpl template, @NotNull CustomTemplateCallback callback) {
    boolean isImportant = false;
    // A trailing colon means the abbreviation is still incomplete, so nothing is expanded.
    if (StringUtil.endsWithChar(abbreviation, ':')) {
      return null;
    }
    // Any number of trailing '!' marks collapse into one !important flag; "m!!" gives "m".
    while (StringUtil.endsWithChar(abbreviation, '!')) {
      isImportant = true;
      abbreviation = abbreviation.substring(0, abbreviation.length() - 1);
    }

    final CssPrefixInfo prefixInfo = extractPrefixes(abbreviation);
    ValueInfo valueInfo = new ValueInfo(prefixInfo.getPropertyName());
    // A caller-supplied template is used as is, and only without one is the value suffix split off
    // and the template looked up by the property part alone.
    if (template == null) {
      valueInfo = extractValues(prefixInfo.getPropertyName(), callback);
      template = callback.findApplicableTemplate(valueInfo.abbreviation);
    }
    // An empty property part, for example from a lone prefix group like "-x", yields no node.
    if (valueInfo.abbreviation.isEmpty()) {
      return null;
    }

    CssEmmetOptions options = CssEmmetOptions.getInstance();
    if (template == null && options.isFuzzySearchEnabled()) {
      template = FUZZY_SEARCHER.findTemplateWithFuzzySearch(valueInfo.abbreviation, callback);
    }
    // Without a template, the abbreviation is still accepted if unknown-property expansion is on,
    // the property has prefix settings, or a property descriptor exists for either the property
    // part or the whole abbreviation.
    if (template == null
        && !options.isUnknownPropertiesExpansionEnabled()
        && !options.getPrefixes().containsKey(valueInfo.abbreviation)
        && CssDescriptorsUtil.getPropertyDescriptors(valueInfo.abbreviation, callback.getContext()).isEmpty()
        && CssDescriptorsUtil.getPropertyDescriptors(abbreviation, callback.getContext()).isEmpty()) {
      return null;
    }
    // Only templates that produce exactly one property can carry the parsed values and prefixes.
    if (template != null && !CssEmmetUtil.isSingleProperty(template)) {
      return null;
    }
    return template == null
           ? new CssPropertyEmmetNode(valueInfo.abbreviation, valueInfo.values, prefixInfo.getEnabledPrefixes(), isImportant)
           : new CssPropertyTemplateEmmetNode(template, valueInfo.values, prefixInfo.getEnabledPrefixes(), isImportant);
  }

  private ValueInfo extractValues(final String abbreviation, final CustomTemplateCallback callback) {
    final String values = findValuesInAbbreviation(abbreviation, callback);
    if (values.isEmpty()) {
      // With no value suffix the abbreviation is the property itself and the value list is empty.
      return new ValueInfo(abbreviation, parseValues(values));
    }
    // The value suffix is cut off the end and a trailing dash left at the join is removed, e.g. "w-$x"
    // gives the property "w" and the values from "$x".
    return new ValueInfo(abbreviation.substring(0, abbreviation.length() - values.length()).replaceAll("-$", ""), parseValues(values));
  }

  /**
   * Scans the value suffix left to right, picking one token per step by its first character and
   * always advancing the index so the loop ends; each token is then passed through
   * CssEmmetUtil.PREPARE_VALUE.
   */
  public List<String> parseValues(final String valuesString) {
    final List<String> result = new ArrayList<String>();
    int i = 0;
    while (i < valuesString.length()) {
      final char ch = valuesString.charAt(i);
      if (ch == '#' && valuesString.length() >= i + 1) {
        final String value = Strings.nullToEmpty(CssEmmetUtil.findPatternInSubstring(COLOR_VALUE_PATTERN, valuesString, i + 1));
        result.add('#' + value);
        // Advancing by the matched length plus one for the sign keeps the loop moving even when
        // nothing follows the sign.
        i += value.length() + 1;
      }
      else if (ch == '$') {
        // A '$' or '@' token runs up to the next sign of the same kind, as the negated character
        // classes of the patterns allow.
        final String value = Strings.nullToEmpty(CssEmmetUtil.findPatternInSubstring(DOLLAR_WORDS_PATTERN, valuesString, i + 1));
        result.add('$' + value);
        i += value.length() + 1;
      }
      else if (ch == '@') {
        final String value = Strings.nullToEmpty(CssEmmetUtil.findPatternInSubstring(AT_WORDS_PATTERN, valuesString, i + 1));
        result.add('@' + value);
        i += value.length() + 1;
      }
      else if (ch == '-') {
        // a dash after a keyword or a number separates values
        if (CssEmmetUtil.isValidKeyword(Iterables.getLast(result, "")) || (i > 0 && CssEmmetUtil.isNumeric(valuesString.charAt(i - 1)))) {
          // Otherwise the dash stays in place and starts the next token as a minus sign, so
          // "10-20" gives "10" and "20" while "-5" stays negative.
          i++;
        }
        if (i < valuesString.length()) {
          final String value = CssEmmetUtil.findPatternInSubstring(KEYWORD_VALUE_PATTERN, valuesString, i);
          if (!Strings.isNullOrEmpty(value)) {
            result.add(value);
            i += value.length();
          }
        }
      }
      else {
        final String value = CssEmmetUtil.findPatternInSubstring(SIMPLE_VALUE_PATTERN, valuesString, i);
        if (!Strings.isNullOrEmpty(value)) {
          result.add(value);
          i += value.length();
        }
        else {
          // An unmatched character is skipped so parsing can continue.
          i++;
        }
      }
    }
    return ContainerUtil.map(result, CssEmmetUtil.PREPARE_VALUE);
  }

  /**
   * Returns the trailing part of the abbreviation that holds values: everything from the first
   * digit, '#', '$', '@' or digit-led dash, plus any dash-separated keywords that had to be peeled
   * off the property before a template matched.
   */
  public String findValuesInAbbreviation(final String abbreviation, final CustomTemplateCallback callback) {
    String value = "";
    for (int i = 0; i < abbreviation.length(); i++) {
      final char ch = abbreviation.charAt(i);
      final boolean beforeNumeric = i + 1 < abbreviation.length() && CssEmmetUtil.isNumeric(abbreviation.charAt(i + 1));
      if (CssEmmetUtil.isNumeric(ch) || ch == '#' || ch == '$' || ch == '@' || (ch == '-' && beforeNumeric)) {
        value = abbreviation.substring(i);
        break;
      }
    }

    String property = abbreviation.substring(0, abbreviation.length() - value.length());
    TemplateImpl template = callback.findApplicableTemplate(property);
    // Adding to this reversed view puts each peeled keyword in front of the ones before it in the
    // backing list, and the reverse at the end restores the keywords' left-to-right order in the
    // result.
    final List<String> keywords = Lists.reverse(new ArrayList<String>());
    // strip trailing keyword parts until the rest matches a template
    while (StringUtil.containsChar(property, '-') && template == null) {
      final List<String> parts = StringUtil.split(property, "-");
      if (parts.isEmpty()) {
        break;
      }
      final String lastPart = parts.remove(parts.size() - 1);
      // Peeling stops at the first part that is not a keyword, leaving the property without a
      // template.
      if (!CssEmmetUtil.isValidKeyword(lastPart)) {
        break;
      }
      property = StringUtil.join(parts, "-");
      keywords.add(lastPart);
      template = callback.findApplicableTemplate(property);
    }
    // For "x-k" where only "x" has a template and "k" is a keyword, this returns "k", and
    // extractValues then cuts it and the dash to leave "x".
    return StringUtil.join(Lists.reverse(keywords), "-") + value;
  }

  /**
   * A leading dash starts a group of one-letter prefix codes closed by a second dash, e.g.
   * "-ab-prop" with known letters a and b gives those two prefixes and the property "prop".
   */
  public CssPrefixInfo extractPrefixes(final String abbreviation) {
    if (!StringUtil.startsWithChar(abbreviation, '-')) {
      return new CssPrefixInfo(abbreviation);
    }

    // possible prefix
    Collection<CssPrefix> prefixes;
    prefixes = EnumSet.noneOf(CssPrefix.class);
    int i;
    for (i = 1; i < abbreviation.length(); i++) {
      char ch = abbreviation.charAt(i);
      if (ch == '-') {
        i++;
        break;
      }
      if (!CssEmmetUtil.KNOWN_PREFIXES.containsKey(ch)) {
        // One unknown letter discards the letters read so far and requests all prefixes, with the
        // property starting right after the leading dash; the shared set is replaced rather than
        // changed, so the EnumSet is only ever filled before this point.
        prefixes = CssEmmetUtil.ALL_PREFIXES;
        i = 1;
        break;
      }
      else {
        prefixes.add(CssEmmetUtil.KNOWN_PREFIXES.get(ch));
      }
    }

    // When only one character would follow the group, the whole text after the leading dash is
    // kept as the property; "-a-b" gives the property "a-b".
    if (i == abbreviation.length() - 1) {
      i = 1;
    }
    // A group never closed by a second dash consumes the whole abbreviation, leaving an empty
    // property that expand rejects.
    return new CssPrefixInfo(i < abbreviation.length() ? abbreviation.substring(i) : "", prefixes);
  }
}
