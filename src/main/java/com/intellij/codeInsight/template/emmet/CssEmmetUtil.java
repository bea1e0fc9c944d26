package com.intellij.codeInsight.template.emmet;

import com.intellij.codeInsight.template.emmet.configuration.CssPrefix;
import com.intellij.codeInsight.template.impl.TemplateImpl;
import com.intellij.util.Function;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers of CSS Emmet: vendor prefix letters, reading values out of abbreviations and writing them as CSS.
 */
public final class CssEmmetUtil {
  /** The prefix each letter of an abbreviation's prefix block asks for. */
  public static final Map<Character, CssPrefix> KNOWN_PREFIXES;
  /**
   * An EnumSet iterates in declaration order, so this collection does too.
   */
  public static final Collection<CssPrefix> ALL_PREFIXES = Collections.unmodifiableSet(EnumSet.allOf(CssPrefix.class));

  static {
    Map<Character, CssPrefix> prefixes = new HashMap<>();
    // Letters must differ; a repeated letter would let the later constant replace the earlier in
    // the map.
    for (CssPrefix prefix : CssPrefix.values()) prefixes.put(prefix.getLetter(), prefix);
    KNOWN_PREFIXES = Collections.unmodifiableMap(prefixes);
  }

  /**
   * One "name: value" with an optional ';'; braces or a second ';' inside mean no match.
   */
  private static final Pattern SINGLE_DECLARATION = Pattern.compile("\\s*[\\w-]+\\s*:[^;{}]*;?\\s*");
  /**
   * Group 1 is the number with optional minus and fraction ("-.5"), group 2 the letters or '%'
   * after it: "10px" gives "10" and "px".
   */
  private static final Pattern NUMBER_WITH_UNIT = Pattern.compile("(-?\\d*\\.?\\d+)([A-Za-z%]*)");
  /**
   * Only these one-letter aliases are rewritten; any other unit is kept as written.
   */
  private static final Map<String, String> UNIT_ALIASES = Map.of("p", "%", "e", "em", "x", "ex", "r", "rem");

  /** Writes a value read from an abbreviation as CSS: "#t" is transparent and a short hex color is spelled out. */
  public static final Function<String, String> PREPARE_VALUE = value -> {
    if (!value.startsWith("#")) return value;
    String color = value.substring(1);
    if (color.equals("t")) return "transparent";
    // "#f" gives "#ffffff".
    if (color.length() == 1) return "#" + color.repeat(6);
    // "#e0" gives "#e0e0e0"; three or more digits are kept as written.
    if (color.length() == 2) return "#" + color.repeat(3);
    return value;
  };

  private CssEmmetUtil() {
  }

  /** The text the pattern matches right at the index, or null if it matches none there. */
  @Nullable
  public static String findPatternInSubstring(@NotNull Pattern pattern, @NotNull String text, int index) {
    // An index past the end gives null, since setting the region there would throw.
    if (index > text.length()) return null;
    Matcher matcher = pattern.matcher(text).region(index, text.length());
    // lookingAt anchors the match at the index but need not reach the end of the text.
    return matcher.lookingAt() ? matcher.group() : null;
  }

  /** A keyword of a value ("auto", "a") is made of letters only. */
  public static boolean isValidKeyword(@Nullable String text) {
    return text != null && !text.isEmpty() && text.chars().allMatch(Character::isLetter);
  }

  public static boolean isNumeric(char ch) {
    return ch >= '0' && ch <= '9';
  }

  /** The prefixes in their fixed order, each once. */
  @NotNull
  public static Collection<CssPrefix> filterPrefixes(@NotNull Collection<CssPrefix> prefixes) {
    // EnumSet.copyOf throws on an empty collection that is not an EnumSet, hence the empty case.
    return prefixes.isEmpty() ? EnumSet.noneOf(CssPrefix.class) : EnumSet.copyOf(prefixes);
  }

  /** Whether the template writes one declaration ("margin: $END$;"). */
  public static boolean isSingleProperty(@NotNull TemplateImpl template) {
    // The whole template text must match, not just a part of it.
    return SINGLE_DECLARATION.matcher(template.getString()).matches();
  }

  /**
   * A number of an abbreviation written as a CSS value: a unit alias becomes its unit ("10p" is "10%"), and a bare
   * number other than zero gets "px", or "em" when it has a fraction, unless the property takes plain numbers.
   */
  @NotNull
  public static String normalizeValue(@NotNull String value, boolean unitlessProperty) {
    Matcher matcher = NUMBER_WITH_UNIT.matcher(value);
    if (!matcher.matches()) return value;
    String number = matcher.group(1), unit = matcher.group(2);
    // "10p" gives "10%"; "5px" stays "5px".
    if (!unit.isEmpty()) return number + UNIT_ALIASES.getOrDefault(unit, unit);
    // Zero in any spelling ("0", "0.0", "-0") stays bare.
    if (unitlessProperty || Double.parseDouble(number) == 0) return number;
    // "10" gives "10px", "1.5" gives "1.5em".
    return number + (number.contains(".") ? "em" : "px");
  }
}
