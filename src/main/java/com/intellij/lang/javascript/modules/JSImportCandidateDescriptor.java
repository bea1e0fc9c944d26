/*
 * Describes an import to add for a candidate: the base descriptor holds the module name and the
 * import info, and this class adds the candidate's source type.
 */
package com.intellij.lang.javascript.modules;

import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration;
import com.intellij.lang.javascript.modules.imports.JSImportCandidate;
import com.intellij.lang.javascript.modules.imports.JSImportExportType;
import com.intellij.lang.javascript.modules.imports.JSSimpleImportDescriptor;
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An import of a candidate: its module system, its module, and the imported and exported names.
 */
public class JSImportCandidateDescriptor extends JSSimpleImportDescriptor {
  /**
   * The candidate's source type, fixed at construction and only read back through getSourceType.
   */
  @NotNull private final JSImportCandidate.SourceType mySourceType;

  public JSImportCandidateDescriptor(@NotNull JSImportCandidate.SourceType sourceType,
                                     @NotNull JSModuleNameInfo moduleNameInfo,
                                     @Nullable String importedName,
                                     @Nullable String exportedName,
                                     @NotNull ES6ImportExportDeclaration.ImportExportPrefixKind prefixKind,
                                     @NotNull JSImportExportType importType) {
    // Arguments go in a different order than this constructor takes them: exported name before
    // imported name, and import type before prefix kind.
    super(moduleNameInfo, new ES6ImportPsiUtil.CreateImportExportInfo(exportedName, importedName, importType, prefixKind));
    mySourceType = sourceType;
  }

  @NotNull
  public JSImportCandidate.SourceType getSourceType() {
    return mySourceType;
  }
}
