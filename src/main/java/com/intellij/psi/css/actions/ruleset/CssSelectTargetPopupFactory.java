/*
 * Collects StyleCreator choices for a file and wraps them in a list popup whose chosen entry is
 * handed to the pass. For a markup file the choices are the linked stylesheets the resolver finds,
 * then, when asked, stylesheets found in the file itself; for any other file the list stays empty.
 * With auto selection handled before showing, a list of one entry is taken without asking.
 */
package com.intellij.psi.css.actions.ruleset;

import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.ListPopup;
import com.intellij.openapi.ui.popup.PopupStep;
import com.intellij.openapi.ui.popup.util.BaseListPopupStep;
import com.intellij.openapi.util.Pass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.StylesheetFile;
import com.intellij.psi.css.resolve.CssResolveManager;
import com.intellij.psi.xml.XmlFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The popup that asks where new rule sets go: the style sheet files the file links, and with {@code withOwnStyleTags}
 * also the style sheets of its own style tags. A single place is taken without asking.
 */
public final class CssSelectTargetPopupFactory {
  private CssSelectTargetPopupFactory() {
  }

  @NotNull
  public static ListPopup createSelectTargetPopup(@NotNull String title, @NotNull PsiFile file, boolean withOwnStyleTags,
                                                  @NotNull Pass<StyleCreator> pass) {
    List<StyleCreator> creators = new ArrayList<>();
    if (file instanceof XmlFile xmlFile) {
      for (StylesheetFile linked : CssResolveManager.getInstance().getNewResolver().resolveStyleSheets(xmlFile, null)) {
        // Linked files without a stylesheet root give no entry.
        if (linked.getStylesheet() != null) creators.add(new ExistingFileStyleCreator(linked.getStylesheet()));
      }
      if (withOwnStyleTags) {
        CssResolveManager.getInstance().getNewResolver().processOneFile(xmlFile, stylesheet -> {
          // Only stylesheets held by this very file are kept, and returning true lets the walk go
          // on over all of them.
          if (stylesheet.getContainingFile() == file) creators.add(new ExistingFileStyleCreator(stylesheet));
          return true;
        }, false);
      }
    }
    ListPopup popup = JBPopupFactory.getInstance().createListPopup(new BaseListPopupStep<>(title, creators) {
      @Override
      public @NotNull String getTextFor(StyleCreator value) {
        // Entries are shown by the creator's name.
        return value.getName();
      }

      @Override
      public PopupStep<?> onChosen(StyleCreator selectedValue, boolean finalChoice) {
        pass.pass(selectedValue);
        // FINAL_CHOICE closes the popup with no further step once the choice is passed on.
        return FINAL_CHOICE;
      }
    });
    popup.setHandleAutoSelectionBeforeShow(true);
    return popup;
  }
}
