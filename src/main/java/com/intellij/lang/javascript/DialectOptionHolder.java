package com.intellij.lang.javascript;

import com.intellij.lang.Language;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;

import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A JavaScript dialect and the language features it has: plain JavaScript (ECMAScript 5), ECMAScript 6 and later,
 * TypeScript. Proposals (throw expressions, decorator declarations) are in none of them.
 */
public final class DialectOptionHolder {
  /**
   * An empty set: plain JavaScript has none of the listed features.
   */
  public static final DialectOptionHolder JS = new DialectOptionHolder("JavaScript", EnumSet.noneOf(JSLanguageFeature.class));
  /**
   * ECMA6 and FLOW hold equal feature sets. They differ only in name, and so in isFlow.
   */
  public static final DialectOptionHolder ECMA6 =
    new DialectOptionHolder("ECMAScript 6", EnumSet.of(JSLanguageFeature.IMPORT_DECLARATIONS, JSLanguageFeature.PRIVATE_SHARP_SYNTAX));
  /** ECMAScript 6 with Flow's type annotations: a file that starts with an @flow comment. */
  public static final DialectOptionHolder FLOW =
    new DialectOptionHolder("Flow", EnumSet.of(JSLanguageFeature.IMPORT_DECLARATIONS, JSLanguageFeature.PRIVATE_SHARP_SYNTAX));
  /**
   * Only TS adds TYPES, GENERICS and VISIBILITY_MODIFIERS.
   */
  public static final DialectOptionHolder TS =
    new DialectOptionHolder("TypeScript", EnumSet.of(JSLanguageFeature.TYPES, JSLanguageFeature.GENERICS, JSLanguageFeature.VISIBILITY_MODIFIERS,
                                                     JSLanguageFeature.IMPORT_DECLARATIONS, JSLanguageFeature.PRIVATE_SHARP_SYNTAX));

  @NotNull private final String myName;
  /**
   * The set is kept as passed in. The holders are shared constants, so the set must never be
   * changed after construction.
   */
  @NotNull private final Set<JSLanguageFeature> myFeatures;
  /** Whether the dialect is Flow. */
  public final boolean isFlow;
  /** Whether the dialect is TypeScript. */
  public final boolean isTypeScript;
  /** Whether the dialect is ECMAScript 6 or Flow, which is ECMAScript 6 with types (not TypeScript). */
  public final boolean isECMA6;

  private DialectOptionHolder(@NotNull String name, @NotNull Set<JSLanguageFeature> features) {
    myName = name;
    myFeatures = features;
    // The flags follow the name strings. A renamed constant name must be renamed in these tests
    // too, or its flags go false.
    isTypeScript = "TypeScript".equals(name);
    isECMA6 = "ECMAScript 6".equals(name) || "Flow".equals(name);
    isFlow = "Flow".equals(name);
  }

  /**
   * Whether the dialect is a JavaScript one (plain, ECMAScript 6, Flow), not TypeScript.
   */
  public boolean isJavaScript() {
    // ActionScript, which forLanguage maps to JS, counts as JavaScript here too.
    return !isTypeScript;
  }

  /**
   * The dialect of a language, told by its id; an unknown language is plain JavaScript.
   */
  @NotNull
  public static DialectOptionHolder forLanguage(@NotNull Language language) {
    String id = language.getID();
    // This is a prefix test, so any id beginning with "TypeScript" gives TS.
    if (id.startsWith("TypeScript")) return TS;
    // These are exact matches, so "JSX Harmony" is taken as ECMA6.
    if (id.equals("ECMAScript 6") || id.equals("JSX Harmony")) return ECMA6;
    if (id.equals("Flow JS")) return FLOW;
    // Any id not matched above falls back to JS.
    return JS;
  }

  public boolean hasFeature(@NotNull JSLanguageFeature feature) {
    // Only features in the constant's own set count. For example, ECMA6.hasFeature(TYPES) is
    // false.
    return myFeatures.contains(feature);
  }

  @Override
  public String toString() {
    return myName;
  }
}
