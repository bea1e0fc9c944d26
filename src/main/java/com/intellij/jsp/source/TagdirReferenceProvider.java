/*
 * Turns a path-valued element into one file reference per path segment, then adds tag-directory
 * behaviour for paths under /WEB-INF/tags. When resolving, the WEB-INF segment gains every WEB-INF
 * package directory visible from the element's module, on top of the normal results. For
 * completion, each segment offers the tagdir URIs that JspManager reports for the module, cut so
 * they start at that segment. The anonymous reference reads the whole path from its enclosing
 * FileReferenceSet, so every segment sees the same path string.
 */
package com.intellij.jsp.source;

import com.intellij.jsp.JspManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.util.ArrayUtil;
import com.intellij.util.NullableFunction;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"EmptyClass"})
public class TagdirReferenceProvider extends PsiReferenceProvider {

  @Override
  public PsiReference @NotNull [] getReferencesByElement(@NotNull final PsiElement element, @NotNull final ProcessingContext context) {
    return new FileReferenceSet(element) {
      @Override
      public FileReference createFileReference(TextRange range, int index, String text) {
        return new FileReference(this, range, index, text) {
          @Override
          protected ResolveResult @NotNull [] innerResolve(boolean caseSensitive, @NotNull PsiFile containingFile) {
            ResolveResult[] results = super.innerResolve(caseSensitive, containingFile);

            final String pathString = getFileReferenceSet().getPathString();
            // This is a plain prefix test on the whole path, not on this segment, so any other
            // path keeps the default results.
            if (!pathString.startsWith(TagdirSupport.WEB_INF + "tags")) return results;

            // Only the segment whose text is exactly WEB-INF is extended; the tags segment and
            // later segments resolve normally.
            if (!"WEB-INF".equals(getCanonicalText())) {
              return results;
            }

            // "/WEB-INF/tags" loses its leading slash and slashes become dots, giving the package
            // name "WEB-INF.tags".
            final String qualifiedPackageName = (TagdirSupport.WEB_INF + "tags").substring(1).replace('/', '.');
            final PsiPackage psiPackage = JavaPsiFacade.getInstance(getElement().getProject()).findPackage(qualifiedPackageName);

            if (psiPackage == null) return results;

            final Module module = ModuleUtilCore.findModuleForPsiElement(getElement());
            if (module == null) return results;

            // The name has two parts, so the parent package exists and is WEB-INF; the directories
            // are taken from it rather than from tags.
            final PsiPackage webInf = psiPackage.getParentPackage();
            assert webInf != null;

            // the WEB-INF segment also resolves to every WEB-INF directory visible from the module
            final ArrayList<ResolveResult> list = new ArrayList<>(Arrays.asList(results));
            // The false argument leaves test sources out of the scope, and each matching directory
            // is wrapped as its own resolve result.
            list.addAll(ContainerUtil.map(
              webInf.getDirectories(module.getModuleWithDependenciesAndLibrariesScope(false)),
              (NullableFunction<PsiDirectory, ResolveResult>)PsiElementResolveResult::new
            ));

            return list.toArray(ResolveResult.EMPTY_ARRAY);
          }

          @Override
          public Object @NotNull [] getVariants() {
            final Module module = ModuleUtilCore.findModuleForPsiElement(getElement());

            if (module == null) return EMPTY_ARRAY;

            final JspManager jspManager = JspManager.getInstance(getElement().getProject());
            final String[] uris = jspManager.getPossibleTldUris(module);
            final ArrayList<String> list = new ArrayList<>();
            // The start offset is measured from the element start, so the value's offset inside
            // the element (for example an opening quote) is subtracted to index into the bare
            // path. For "/WEB-INF/tags/x" in quotes, the tags segment starts at 10 and the offset
            // is 1, so startOffset is 9.
            final int offset = ElementManipulators.getOffsetInElement(getElement());
            final int startOffset = getRangeInElement().getStartOffset() - offset;

            for (@NonNls String uri: uris) {
              // The URI must begin with "urn:jsptagdir:" immediately followed by "/WEB-INF/tags";
              // any other URI is not offered.
              if (!StringUtil.startsWithConcatenation(uri, "urn:jsptagdir:", TagdirSupport.WEB_INF + "tags")) continue;
              uri = uri.substring("urn:jsptagdir:".length());

              // URIs no longer than the segment start would give an empty or invalid substring, so
              // they are dropped. With startOffset 9, "/WEB-INF/tags/x" yields "tags/x".
              if (uri.length() > startOffset) {
                uri = uri.substring(startOffset);
                list.add(uri);
              }
            }
            return ArrayUtil.toObjectArray(list);
          }
        };
      }
    }.getAllReferences();
  }
}
