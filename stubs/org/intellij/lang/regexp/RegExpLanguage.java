// Stand-in for the RegExp plug-in's RegExpLanguage: only what this project calls.
package org.intellij.lang.regexp;

import com.intellij.lang.Language;

public final class RegExpLanguage extends Language {
  public static final RegExpLanguage INSTANCE = new RegExpLanguage();

  private RegExpLanguage() { super("RegExp"); }
}
