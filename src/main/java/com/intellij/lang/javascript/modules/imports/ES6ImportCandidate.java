/*
 * Holds the import context and a flag saying whether to import. The base class makes the
 * descriptors once, through createES6Descriptors, and caches them. The executor that writes them
 * comes from the dialect handlers of the place. ES6FixedImportCandidate passes true and replaces
 * the descriptor list with one import of its own.
 */
package com.intellij.lang.javascript.modules.imports;

import com.intellij.lang.javascript.dialects.JSHandlersFactory;
import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.List;

/**
 * An element brought in by an ES6 import. Without the import form (useImport false) it has no import to add.
 */
public class ES6ImportCandidate extends JSImportCandidateBase {
  @NotNull private final JSImportPlaceInfo.ImportContext myImportContext;
  private final boolean myUseImport;

  public ES6ImportCandidate(@NotNull String name,
                            @NotNull JSElement element,
                            @NotNull PsiElement place,
                            @NotNull JSImportPlaceInfo.ImportContext importContext,
                            boolean useImport) {
    super(name, element, place);
    myImportContext = importContext;
    myUseImport = useImport;
  }

  @Override
  protected @NotNull List<JSImportDescriptor> createDescriptors() {
    // With useImport false the list is empty, so getSingleDescriptorOrNull gives null and
    // getContainerText falls back to the element's file name.
    return myUseImport ? createES6Descriptors(myImportContext) : Collections.emptyList();
  }

  @Override
  public @NotNull JSAddImportExecutor createExecutor(@Nullable Editor editor, @NotNull PsiElement place) {
    // The executor is chosen by the dialect of the place, not of the element.
    return JSHandlersFactory.forElement(place).createAddImportExecutor(editor, place);
  }
}
