package com.intellij.lang.javascript.modules.imports;

import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * An element brought in by require: the module and form are those an ES6 import would have, written as
 * const a = require("m").
 */
public class CommonJSImportCandidate extends JSImportCandidateBase {
  public CommonJSImportCandidate(@NotNull String name, @NotNull JSElement element, @NotNull PsiElement place) {
    super(name, element, place);
  }

  @Override
  protected @NotNull List<JSImportDescriptor> createDescriptors() {
    // Always SIMPLE, because a require binds a plain const name whatever the place takes.
    return createES6Descriptors(JSImportPlaceInfo.ImportContext.SIMPLE);
  }

  @Override
  public @NotNull JSAddImportExecutor createExecutor(@Nullable Editor editor, @NotNull PsiElement place) {
    // The require executor writes the ES6-shaped descriptors as require calls.
    return new JSAddRequireExecutor(editor, place);
  }
}
