/*
 * Resolves file path segments in template references, letting the last segment also match
 * locale-suffixed files. For a last segment with a dot after its first character, each
 * non-directory in the context whose name equals the text, or starts with the base name plus an
 * underscore and has the same extension, is added as a result; other segments use the standard
 * file-reference lookup.
 */
package com.intellij.freemarker.psi.directives;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.psi.search.PsiFileSystemItemProcessor;
import com.intellij.util.SmartList;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FtlFileReference extends FileReference {

  public FtlFileReference(TextRange range, int index, String text, FileReferenceSet fileReferenceSet) {
    super(fileReferenceSet, range, index, text);
  }

  @Nullable
  public PsiFileSystemItem resolveInContext(@NotNull PsiFileSystemItem context) {
    // Asks for case-insensitive matching and keeps only the first match, or null when none is
    // found.
    final SmartList<ResolveResult> result = new SmartList<>();
    innerResolveInContext(getText(), context, result, false);
    return result.size() > 0 ? (PsiFileSystemItem) result.get(0).getElement() : null;
  }

  @Override
  public void innerResolveInContext(@NotNull String text, @NotNull PsiFileSystemItem context, @NotNull Collection<ResolveResult> result, boolean caseSensitive) {
    if (isLast()) {
      int dotIndex = text.lastIndexOf('.');
      // A leading dot or no dot at all skips the variant search, so a name like ".ftl" resolves
      // the standard way.
      if (dotIndex > 0) {
        // also accept localized variants such as "name_xx.ext"
        final String name = text.substring(0, dotIndex) + '_';
        final String extension = text.substring(dotIndex + 1);
        processVariants(context, new PsiFileSystemItemProcessor() {
          @Override
          public boolean acceptItem(@NotNull String fileName, boolean isDirectory) {
            if (isDirectory) return false;
            if (text.equals(fileName)) return true;
            return FileUtilRt.extensionEquals(fileName, extension) && fileName.startsWith(name);
          }

          @Override
          public boolean execute(@NotNull PsiFileSystemItem element) {
            // Each match is mapped to its original file before being reported, and every match is
            // kept.
            result.add(new PsiElementResolveResult(getOriginalFile(element)));
            return true;
          }
        });
        // Returning here means the standard lookup is not consulted for such names, even when no
        // variant matched.
        return;
      }
    }

    super.innerResolveInContext(text, context, result, caseSensitive);
  }

}
