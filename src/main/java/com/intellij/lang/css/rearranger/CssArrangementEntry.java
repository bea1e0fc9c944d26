/*
 * Wraps a CSS ruleset, media block or declaration for the rearranger, and its name is the key used
 * when entries are sorted by name. The constructor derives that key so that unnamed nested entries
 * keep their source order and vendor-prefixed properties sit next to their unprefixed form.
 */
package com.intellij.lang.css.rearranger;

import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.codeStyle.arrangement.ArrangementEntry;
import com.intellij.psi.codeStyle.arrangement.DefaultArrangementEntry;
import com.intellij.psi.codeStyle.arrangement.LanguageAwareArrangementEntry;
import com.intellij.psi.codeStyle.arrangement.NameAwareArrangementEntry;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents processed CSS rule and its children.
 */
class CssArrangementEntry extends DefaultArrangementEntry implements NameAwareArrangementEntry, LanguageAwareArrangementEntry {

  @Nullable private final String myName;
  @NotNull private final Language myLanguage;

  CssArrangementEntry(@Nullable String name,
                      @Nullable ArrangementEntry parent,
                      @NotNull TextRange range,
                      boolean sortByName,
                      @NotNull Language language) {
    super(parent, range.getStartOffset(), range.getEndOffset(), true);
    myLanguage = language;
    if (name == null) {
      if (parent == null) {
        myName = null;
      }
      else {
        // An unnamed nested entry is named by its start offset, padded to seven digits behind "~",
        // so offset 42 gives "~0000042" and such names compare in source order.
        String offset = String.valueOf(range.getStartOffset());
        String leadingZeros = StringUtil.repeatSymbol('0', 7 - offset.length());
        myName = "~" + leadingZeros + offset;
      }
    }
    else if (sortByName) {
      myName = adjustName(name);
    }
    else {
      myName = name;
    }
  }

  @NotNull
  @Override
  public Language getLanguage() {
    return myLanguage;
  }

  @NotNull
  private static String adjustName(@NotNull String origName) {
    // Names without a leading dash, or of three characters or fewer, just get '#' appended, e.g.
    // "color" becomes "color#".
    if (!origName.startsWith("-") || origName.length() <= 3) {
      return origName + '#';
    }
    // The second dash is searched from index 2; for "-webkit-animation" it is at 7, giving
    // "animation!-webkit", and since '!' sorts before '#' this lands just before "animation#".
    int index = origName.indexOf('-', 2);
    if (index > 0) {
      //Adjust prefixed css properties, e.g. '-webkit-animation' is placed into 'animation' group.
      return origName.substring(index + 1) + '!' + origName.substring(0, index);
    }
    else {
      // A dashed name with no second dash, such as "-foo", is treated like an ordinary name.
      return origName + '#';
    }
  }
  @Nullable
  public String getName() {
    return myName;
  }

  @Override
  public String toString() {
    return "CssArrangementEntry: name = " + myName + ", children count = " + getChildren().size();
  }
}
