package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.ecmascript6.psi.impl.JSImportPathConfiguration;
import com.intellij.lang.javascript.modules.imports.JSImportDescriptor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A way of naming modules that a framework adds (aliases, loaders): offers other names for an import of a file.
 */
public interface JSModuleReferenceContributor {
  ExtensionPointName<JSModuleReferenceContributor> EP_NAME = ExtensionPointName.create("JavaScript.moduleReferenceContributor");

  /** The contributors, those with the lowest priority number first. */
  @NotNull
  static List<JSModuleReferenceContributor> getSortedExtensions() {
    // The sort works on a copy, so the extension point's own list keeps its order.
    List<JSModuleReferenceContributor> result = new ArrayList<>(EP_NAME.getExtensionList());
    // List.sort is stable, so contributors with the same priority keep their registration order.
    result.sort(Comparator.comparingInt(JSModuleReferenceContributor::getPriority));
    return result;
  }

  default int getPriority() {
    // Contributors that do not override this share priority 0.
    return 0;
  }

  boolean isApplicable(@NotNull PsiElement place);

  /** The imports this contributor writes for the file of the descriptor. */
  @NotNull
  List<JSImportDescriptor> getImportDescriptors(@NotNull JSImportPathConfiguration configuration, @NotNull JSImportDescriptor descriptor);
}
