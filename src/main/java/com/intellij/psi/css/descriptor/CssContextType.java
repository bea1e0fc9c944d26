package com.intellij.psi.css.descriptor;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/**
 * Where a CSS element may stand: at the top of a rule set (ANY stands for everywhere) or inside an at-rule, by its
 * name.
 */
public final class CssContextType {
  public static final CssContextType ANY = new CssContextType("any");
  /** Outside any rule set, at-rule or style attribute. */
  public static final CssContextType NONE = new CssContextType("none");
  /** Inside a plain rule set or a style attribute. */
  public static final CssContextType NONAME = new CssContextType("noname");
  public static final CssContextType MEDIA = new CssContextType("media");
  public static final CssContextType SUPPORTS = new CssContextType("supports");
  public static final CssContextType KEYFRAMES = new CssContextType("keyframes");
  public static final CssContextType PAGE = new CssContextType("page");
  public static final CssContextType FONT_FACE = new CssContextType("font-face");

  /** The shared constant of an at-rule's name ("@media" gives MEDIA, compared by reference), else a type of that name. */
  @NotNull
  public static CssContextType forAtRuleName(@NotNull String name) {
    // A leading "@" is dropped and the name lowercased: "@Media" gives "media". The root locale
    // keeps the case mapping the same whatever the default locale is.
    String id = name.startsWith("@") ? name.substring(1).toLowerCase(java.util.Locale.ROOT) : name.toLowerCase(java.util.Locale.ROOT);
    // Only these five come back as shared constants. "any", "none" and "noname" give new instances
    // that equal the constants but are not them.
    for (CssContextType type : new CssContextType[]{MEDIA, SUPPORTS, KEYFRAMES, PAGE, FONT_FACE}) {
      if (type.myName.equals(id)) return type;
    }
    // An unknown at-rule gets its own type under its lowercased name.
    return new CssContextType(id);
  }

  /** Orders the contexts by name, so that listed contexts read the same every time. */
  public static final Comparator<CssContextType> COMPARATOR = Comparator.comparing(CssContextType::toString);

  @NotNull private final String myName;

  public CssContextType(@NotNull String name) {
    myName = name;
  }

  @Override
  public boolean equals(Object o) {
    // Equality is by name, so a new instance equals the constant of the same name.
    return o instanceof CssContextType && myName.equals(((CssContextType)o).myName);
  }

  @Override
  public int hashCode() {
    return myName.hashCode();
  }

  @Override
  public String toString() {
    return myName;
  }
}
