package com.intellij.codeInsight.template.emmet.resolver;

import com.intellij.codeInsight.template.CustomTemplateCallback;
import com.intellij.codeInsight.template.impl.TemplateImpl;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the template of an abbreviation that is not a template key itself: among the properties known in the context,
 * the one whose name holds the abbreviation's letters in order, starting with its first letter, and is the shortest;
 * its template is taken.
 */
public class CssEmmetFuzzySearcher {
  @Nullable
  public TemplateImpl findTemplateWithFuzzySearch(@NotNull String abbreviation, @NotNull CustomTemplateCallback callback) {
    CssElementDescriptorProvider provider = CssDescriptorsUtil.findDescriptorProvider(callback.getContext());
    // An empty abbreviation must stop here, as matches reads its first character.
    if (provider == null || abbreviation.isEmpty()) return null;
    String best = null;
    for (CssPropertyDescriptor descriptor : provider.getAllPropertyDescriptors(callback.getContext())) {
      String name = descriptor.getPresentableName();
      // Strict less-than keeps the first seen of equally short names.
      if (matches(abbreviation, name) && (best == null || name.length() < best.length())) best = name;
    }
    return best == null ? null : callback.findApplicableTemplate(best);
  }

  private static boolean matches(@NotNull String abbreviation, @NotNull String name) {
    // The first letters must be equal, so the first search below hits index 0.
    if (name.isEmpty() || name.charAt(0) != abbreviation.charAt(0)) return false;
    int position = 0;
    for (char ch : abbreviation.toCharArray()) {
      // Each letter is searched after the previous hit: "bgc" matches "background-color".
      position = name.indexOf(ch, position) + 1;
      // indexOf gave -1, so the letter does not occur after the previous one.
      if (position == 0) return false;
    }
    return true;
  }
}
