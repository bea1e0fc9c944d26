package com.intellij.lang.javascript.modules.imports;

import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration;
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil;
import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * Adds imports to the file of a place, in the form its module system writes them.
 */
public interface JSAddImportExecutor {
  @NotNull
  PsiElement getPlace();

  @Nullable
  Editor getEditor();

  /** The imports that would bring the element in under the name. */
  List<JSImportDescriptor> createDescriptors(@NotNull String importedName,
                                             @NotNull JSElement elementToImport,
                                             @NotNull JSImportPlaceInfo.ImportContext importContext);

  /** The form the candidate is imported in at the place; null when it cannot or need not be imported. */
  @Nullable
  JSImportExportType getImportType(@NotNull PsiElement candidate);

  /** Adds the import, or reuses an existing import of the module; false when there is no place to add it. */
  boolean createImportOrUseExisting(@NotNull JSImportDescriptor descriptor);

  /** The text of the import statement for the descriptor. */
  @NotNull
  String getImportStatementText(@NotNull JSImportDescriptor descriptor);

  /** Adds the import of the descriptor. */
  default void createImports(@NotNull JSImportDescriptor descriptor) {
    // The result is dropped, so a descriptor with no place to add it is skipped without notice.
    createImportOrUseExisting(descriptor);
  }

  /** Adds the imports of the candidate. */
  default void createImports(@NotNull JSImportCandidate candidate) {
    // Adds one import per descriptor, in list order; an empty list adds nothing.
    for (JSImportDescriptor descriptor : candidate.getDescriptors()) {
      createImports(descriptor);
    }
  }

  /** An import of the exported name from the module, under the imported name. */
  @NotNull
  default JSImportDescriptor createDescriptor(@NotNull String importedName,
                                              @Nullable String exportedName,
                                              @NotNull JSModuleDescriptor moduleDescriptor,
                                              @NotNull JSImportExportType importType,
                                              @NotNull ES6ImportExportDeclaration.ImportExportPrefixKind prefixKind) {
    // The info takes the exported name before the imported name, the reverse of this method's
    // parameters.
    return new JSSimpleImportDescriptor(moduleDescriptor,
                                        new ES6ImportPsiUtil.CreateImportExportInfo(exportedName, importedName, importType, prefixKind));
  }
}
