// Stand-in for the IDE platform's NameUtil: only what this project calls.
package com.intellij.psi.codeStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class NameUtil {
  private NameUtil() {
  }

  /** The words of a camel-case name, lower-cased: "currentTemplateName" gives current, template, name. */
  public static List<String> nameToWordsLowerCase(String name) {
    List<String> words = new ArrayList<>();
    for (String word : name.split("(?<=[a-z0-9])(?=[A-Z])|_")) {
      if (!word.isEmpty()) words.add(word.toLowerCase(Locale.ROOT));
    }
    return words;
  }

  /** The words of a name as written: "ORDER_ITEM" gives ORDER, _, ITEM; "orderItem" gives order, Item. */
  public static String[] nameToWords(String name) {
    List<String> words = new ArrayList<>();
    for (String word : name.split("(?<=[a-z0-9])(?=[A-Z])|(?=_)|(?<=_)")) {
      if (!word.isEmpty()) words.add(word);
    }
    return words.toArray(new String[0]);
  }
}
