package com.intellij.lang.javascript.modules.imports;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.containers.ContainerUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * An element that an import can bring into a place.
 */
public interface JSImportCandidate {
  /** The module system the candidate is exported through. */
  enum SourceType { ES6, COMMONJS }

  /** The name the import brings in. */
  @NotNull
  String getName();

  /** The element imported; null for a candidate known only by its module. */
  @Nullable
  JSElement getElement();

  /** The imports that would bring the candidate in; empty when it cannot be imported. */
  @NotNull
  List<JSImportDescriptor> getDescriptors();

  /** What writes the candidate's imports at the place. */
  @NotNull
  JSAddImportExecutor createExecutor(@Nullable Editor editor, @NotNull PsiElement place);

  /** Among candidates of one element, the higher one is kept. */
  default int getPriority() {
    // 0 unless a candidate overrides it.
    return 0;
  }

  /** The one import of the candidate; null when it has none or several. */
  @Nullable
  default JSImportDescriptor getSingleDescriptorOrNull() {
    List<JSImportDescriptor> descriptors = getDescriptors();
    // Candidates with no imports and with several imports both give null, so callers cannot tell
    // the two apart here.
    return descriptors.size() == 1 ? descriptors.get(0) : null;
  }

  @Nullable
  default VirtualFile getElementFile() {
    JSElement element = getElement();
    // Null when there is no element or the element has no virtual file.
    return element == null ? null : PsiUtilCore.getVirtualFile(element);
  }

  /** Where the candidate comes from, as a list of choices shows it: the module name, else the file name. */
  @NotNull
  default String getContainerText() {
    JSImportDescriptor descriptor = ContainerUtil.getFirstItem(getDescriptors());
    // Only the first import's module is shown, even when there are several.
    if (descriptor != null) return descriptor.getModuleName();
    VirtualFile file = getElementFile();
    // Empty text when neither a module nor a file is known.
    return file == null ? "" : file.getName();
  }
}
