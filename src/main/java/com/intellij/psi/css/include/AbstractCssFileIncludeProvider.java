/*
 * Builds include records for CSS-family files during indexing and resolves them back to files.
 * getIncludeInfos first scans the raw text for @import and returns EMPTY when none is found.
 * Otherwise it walks the PSI tree, passing each import URI that may name a local file to the
 * subclass's addImports, and each CssImportLikeElement to an optional hook. resolveIncludedFile
 * turns a stored path into a synthetic @import in the subclass's language and resolves it against
 * the requesting file.
 */
package com.intellij.psi.css.include;

import com.intellij.lang.Language;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.css.CssElementFactory;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.CssImportLikeElement;
import com.intellij.psi.impl.include.FileIncludeInfo;
import com.intellij.psi.impl.include.FileIncludeProvider;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.util.ArrayUtil;
import com.intellij.util.Consumer;
import com.intellij.util.ObjectUtils;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.text.CharArrayUtil;
import com.intellij.xml.util.HtmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractCssFileIncludeProvider extends FileIncludeProvider {
  private static final Logger LOG = Logger.getInstance(AbstractCssFileIncludeProvider.class);

  @Override
  public abstract @NotNull String getId();

  @Override
  public abstract boolean acceptFile(@NotNull VirtualFile file);

  @Override
  public abstract void registerFileTypesUsedForIndexing(@NotNull Consumer<? super FileType> fileTypeSink);

  @Override
  public final FileIncludeInfo @NotNull [] getIncludeInfos(@NotNull FileContent inputData) {
    // Cheap text pre-filter: a file without @import text yields nothing, even if it holds
    // import-like elements, so a subclass that relies on handleImportLikeElement may need to widen
    // hasImports.
    if (!hasImports(inputData.getContentAsText())) {
      return FileIncludeInfo.EMPTY;
    }

    List<FileIncludeInfo> result = new ArrayList<>();
    VirtualFile hostFile = inputData.getFile();
    String hostFileExt = StringUtil.notNullize(hostFile.getExtension());
    inputData.getPsiFile().accept(new CssElementVisitor() {
      @Override
      public void visitCssImport(CssImport cssImport) {
        for (String uri : cssImport.getUriStrings()) {
          if (canBeResolvedToLocalFile(uri)) {
            // The extension is taken from the URI as written, so an import without one passes an
            // empty uriExt.
            String uriExt = FileUtilRt.getExtension(uri);
            addImports(result, hostFile, hostFileExt, uri, uriExt);
          }
        }
      }

      @Override
      public void visitElement(@NotNull PsiElement element) {
        if (element instanceof CssImportLikeElement) {
          handleImportLikeElement((CssImportLikeElement)element, hostFile, result);
        }

        // Children are walked only from here; visitCssImport above does not call acceptChildren.
        element.acceptChildren(this);
      }
    });

    return result.toArray(FileIncludeInfo.EMPTY);
  }

  /**
   * No-op by default; subclasses override it to add records for import-like rules.
   */
  protected void handleImportLikeElement(@NotNull CssImportLikeElement rule, @NotNull VirtualFile hostFile, @NotNull List<FileIncludeInfo> result) {
  }

  private static boolean canBeResolvedToLocalFile(@NotNull String uri) {
    // Rejects URIs that HtmlUtil treats as having an HTML prefix, and UNC-style paths starting
    // with two backslashes.
    return !HtmlUtil.hasHtmlPrefix(uri) && !uri.startsWith("\\\\");
  }

  protected boolean hasImports(@NotNull CharSequence hostFileText) {
    return CharArrayUtil.indexOf(hostFileText, "@import", 0) >= 0;
  }

  protected abstract void addImports(@NotNull List<FileIncludeInfo> result,
                                     @NotNull VirtualFile hostFile,
                                     @NotNull String hostFileExt,
                                     @NotNull String importUri,
                                     @NotNull String importUriExt);

  protected abstract @NotNull Language getLanguage();

  @Override
  public @Nullable PsiFileSystemItem resolveIncludedFile(@NotNull FileIncludeInfo info, @NotNull PsiFile context) {
    // The stored path is wrapped in a throwaway @import of the subclass's language so the ordinary
    // import resolution can be reused.
    final CssImport cssImport = CssElementFactory.getInstance(context.getProject()).createImport(info.path, getLanguage());
    PsiFile psiFile = cssImport.getContainingFile();
    PsiFileImpl psiFileImpl = ObjectUtils.tryCast(psiFile, PsiFileImpl.class);
    if (psiFileImpl == null) {
      LOG.error("Expected type: " + PsiFileImpl.class.getName() + ", actual type: " + (psiFile == null ? null : psiFile.getClass().getName()));
      return null;
    }
    // Setting context as the original file makes the dummy import resolve relative to the
    // requesting file; the first resolve target is returned, or null if there is none.
    psiFileImpl.setOriginalFile(context);
    return ArrayUtil.getFirstElement(cssImport.resolve());
  }
}
