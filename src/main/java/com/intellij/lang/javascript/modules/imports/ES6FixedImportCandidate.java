package com.intellij.lang.javascript.modules.imports;

import com.intellij.lang.ecmascript6.actions.ES6AddImportExecutor;
import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

import java.util.Collections;
import java.util.List;

/**
 * An element imported from a module whose name is already known (a package the project imports it from, or the
 * package that exports it), in the given form, instead of the path to its file.
 */
public class ES6FixedImportCandidate extends ES6ImportCandidate {
  @NotNull private final JSImportExportType myImportType;
  @NotNull private final String myModuleName;

  public ES6FixedImportCandidate(@NotNull String name,
                                 @NotNull JSElement element,
                                 @NotNull PsiElement place,
                                 @NotNull JSImportExportType importType,
                                 @NotNull String moduleName) {
    // The context and useImport passed here do not shape the result, because createDescriptors is
    // overridden below.
    super(name, element, place, JSImportPlaceInfo.ImportContext.SIMPLE, true);
    myImportType = importType;
    myModuleName = moduleName;
  }

  /** One import of the name from the module: as a specifier the name is also the exported one. */
  @Override
  protected @NotNull List<JSImportDescriptor> createDescriptors() {
    // No editor is needed only to build a descriptor.
    JSAddImportExecutor executor = createExecutor(null, myPlace);
    // Other forms, such as a default import, carry no exported name.
    String exportedName = myImportType.isSpecifier() ? myName : null;
    // The module descriptor holds only the given name, so it is written as is, for example lodash.
    return Collections.singletonList(
      executor.createDescriptor(myName, exportedName, new JSModuleDescriptor.SimpleModuleDescriptor(null, myModuleName), myImportType,
                                ES6AddImportExecutor.detectPrefixKind(myElement, myPlace)));
  }
}
