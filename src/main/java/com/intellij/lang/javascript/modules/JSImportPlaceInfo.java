package com.intellij.lang.javascript.modules;

import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSXmlLiteralExpression;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where an import is asked for.
 */
public class JSImportPlaceInfo {
  /** What the place takes: any name, a default binding, a specifier in braces, a tag name. */
  public enum ImportContext { SIMPLE, BINDING, SPECIFIER, TAG }

  @NotNull private final PsiElement myPlace;
  @NotNull private final ImportContext myImportContext;

  /** The place, with what it takes read from where it stands. */
  public JSImportPlaceInfo(@NotNull PsiElement place) {
    // The context is read once, here, from the tree as it is now.
    this(place, detectImportContext(place));
  }

  public JSImportPlaceInfo(@NotNull PsiElement place, @NotNull ImportContext importContext) {
    myPlace = place;
    myImportContext = importContext;
  }

  /**
   * A name in an import's braces (the place or its parent is an import specifier) takes a specifier, the default
   * name of an import takes a default binding, a JSX tag takes a tag; any other place takes any name.
   */
  @NotNull
  private static ImportContext detectImportContext(@NotNull PsiElement place) {
    PsiElement parent = place.getParent();
    // Specifier is tested before binding, and both before tag, so a place that matches several
    // takes the first. The parent is tested too, so that the identifier inside a specifier or
    // binding counts.
    if (place instanceof ES6ImportSpecifier || parent instanceof ES6ImportSpecifier) return ImportContext.SPECIFIER;
    if (place instanceof ES6ImportedBinding || parent instanceof ES6ImportedBinding) return ImportContext.BINDING;
    // Only the place itself is tested for a tag, never its parent.
    if (place instanceof JSXmlLiteralExpression) return ImportContext.TAG;
    return ImportContext.SIMPLE;
  }

  @NotNull
  public PsiElement getPlace() {
    return myPlace;
  }

  @NotNull
  public Project getProject() {
    return myPlace.getProject();
  }

  @NotNull
  public ImportContext importContext() {
    return myImportContext;
  }

  /** The file the place is in (the original one, for a copy made for completion). */
  public VirtualFile getFile() {
    PsiFile file = myPlace.getContainingFile();
    // Callers must handle null: the place may be in no file, or its file may have no virtual file.
    return file == null ? null : file.getOriginalFile().getVirtualFile();
  }

  /** The module or file the place exports from: names of it need no import. */
  @Nullable
  public JSElement getContainer() {
    // Null when the place has no export scope.
    return ES6PsiUtil.getExportScope(myPlace);
  }
}
