/*
 * Pairs a CSS declaration with the selector and optional pseudo-class it was matched through, and
 * orders such matches by the declaration's important flag first and selector specificity second.
 */
package com.intellij.psi.css.resolve;

import com.intellij.openapi.util.Comparing;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.SelectorSpecificity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Match implements Comparable<Match> {
  @Nullable
  private final String myPseudoClass;
  @Nullable
  private final CssSelector mySelector;
  @NotNull
  private final CssDeclaration myDeclaration;

  public Match(@Nullable CssSelector selector, @NotNull CssDeclaration declaration, @Nullable String pseudoClass) {
    mySelector = selector;
    myDeclaration = declaration;
    myPseudoClass = pseudoClass;
  }

  @NotNull
  public CssDeclaration getDeclaration() {
    return myDeclaration;
  }

  @Nullable
  public String getPseudoClass() {
    return myPseudoClass;
  }

  @Override
  public int compareTo(@NotNull Match other) {
    final boolean important = myDeclaration.isImportant();
    final boolean anotherImportant = other.myDeclaration.isImportant();
    // XOR is true only when exactly one side is important, and the important one then compares
    // greater; for example, if this one is important and the other is not, the result is 1. If
    // both or neither are important, the order falls through to specificity.
    if (important ^ anotherImportant) {
      return anotherImportant ? -1 : 1;
    }

    // A match without a selector is given SelectorSpecificity.UNLIMITED, so comparing it never
    // dereferences a null selector.
    final SelectorSpecificity aSpecificity = mySelector != null ? mySelector.getSpecificity() : SelectorSpecificity.UNLIMITED;
    final SelectorSpecificity otherSpecificity = other.mySelector != null ? other.mySelector.getSpecificity() : SelectorSpecificity.UNLIMITED;
    return Comparing.compare(aSpecificity, otherSpecificity);
  }
}
