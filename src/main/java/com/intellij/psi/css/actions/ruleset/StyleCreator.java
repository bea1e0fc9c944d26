package com.intellij.psi.css.actions.ruleset;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Key;
import com.intellij.psi.css.CssDeclaration;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A place new rule sets can be put in (a style sheet the file takes in), chosen from the select-target popup.
 */
public interface StyleCreator {
  /** In tests, the creator to use in place of the popup's choice, kept in the project's user data. */
  Key<StyleCreator> EXPLICITLY_CHOSEN_STYLE_CREATOR = Key.create("EXPLICITLY_CHOSEN_STYLE_CREATOR");

  /** The place as the popup lists it. */
  @NotNull
  String getName();

  /**
   * Makes a rule set of the selector with copies of the declarations, and tells the callback; the candidates are the
   * other selectors that would suit.
   */
  void createStyleDeclarationInteractively(@NotNull Editor editor, @NotNull String selector, @NotNull List<String> selectorCandidates,
                                           @NotNull CreateStyleCallback callback, CssDeclaration @NotNull ... declarations);
}
