// Stand-in for the IDE platform's FileReference: only what this project calls. One segment of a path of a
// FileReferenceSet: it resolves to the items of that name in its contexts (the default contexts for the first
// segment, else what the segment before resolves to); "" and "." give the context, ".." its parent.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.search.PsiFileSystemItemProcessor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

public class FileReference implements PsiPolyVariantReference {
  private final FileReferenceSet myFileReferenceSet;
  private final TextRange myRange;
  private final int myIndex;
  private final String myText;

  public FileReference(@NotNull FileReferenceSet fileReferenceSet, TextRange range, int index, String text) {
    myFileReferenceSet = fileReferenceSet;
    myRange = range;
    myIndex = index;
    myText = text;
  }

  public @NotNull FileReferenceSet getFileReferenceSet() {
    return myFileReferenceSet;
  }

  @Override
  public @NotNull PsiElement getElement() {
    return myFileReferenceSet.getElement();
  }

  @Override
  public @NotNull TextRange getRangeInElement() {
    return myRange;
  }

  @Override
  public @NotNull String getCanonicalText() {
    return myText;
  }

  public @NotNull String getText() {
    return myText;
  }

  public int getIndex() {
    return myIndex;
  }

  public boolean isLast() {
    return myIndex == myFileReferenceSet.getAllReferences().length - 1;
  }

  protected @NotNull Collection<PsiFileSystemItem> getContexts() {
    if (myIndex == 0) return myFileReferenceSet.getDefaultContexts();
    Collection<PsiFileSystemItem> result = new LinkedHashSet<>();
    for (ResolveResult resolved : myFileReferenceSet.getAllReferences()[myIndex - 1].multiResolve(false)) {
      if (resolved.getElement() instanceof PsiFileSystemItem item) result.add(item);
    }
    return result;
  }

  protected ResolveResult @NotNull [] innerResolve(boolean caseSensitive, @NotNull PsiFile containingFile) {
    List<ResolveResult> result = new ArrayList<>();
    for (PsiFileSystemItem context : getContexts()) {
      innerResolveInContext(myText, context, result, caseSensitive);
    }
    return result.toArray(ResolveResult.EMPTY_ARRAY);
  }

  public void innerResolveInContext(@NotNull String text, @NotNull PsiFileSystemItem context,
                                    @NotNull Collection<ResolveResult> result, boolean caseSensitive) {
    if (text.isEmpty() || ".".equals(text)) {
      result.add(new PsiElementResolveResult(context));
    }
    else if ("..".equals(text)) {
      if (context instanceof PsiDirectory directory && directory.getParentDirectory() != null) {
        result.add(new PsiElementResolveResult(directory.getParentDirectory()));
      }
    }
    else if (caseSensitive) {
      if (context instanceof PsiDirectory directory) {
        PsiFileSystemItem item = directory.findSubdirectory(text);
        if (item == null) item = directory.findFile(text);
        if (item != null) result.add(new PsiElementResolveResult(getOriginalFile(item)));
      }
    }
    else {
      processVariants(context, new PsiFileSystemItemProcessor() {
        @Override
        public boolean acceptItem(@NotNull String name, boolean isDirectory) {
          return name.equalsIgnoreCase(text);
        }

        @Override
        public boolean execute(@NotNull PsiFileSystemItem element) {
          result.add(new PsiElementResolveResult(getOriginalFile(element)));
          return true;
        }
      });
    }
  }

  /** Hands the items of the context directory that the processor accepts by name to it, until it stops. */
  protected void processVariants(@NotNull PsiFileSystemItem context, @NotNull PsiFileSystemItemProcessor processor) {
    if (!(context instanceof PsiDirectory directory)) return;
    List<PsiFileSystemItem> items = new ArrayList<>(List.of(directory.getSubdirectories()));
    items.addAll(List.of(directory.getFiles()));
    for (PsiFileSystemItem item : items) {
      String name = item.getName();
      if (name != null && processor.acceptItem(name, item.isDirectory()) && !processor.execute(item)) return;
    }
  }

  protected static PsiFileSystemItem getOriginalFile(PsiFileSystemItem item) {
    return item instanceof PsiFile file ? file.getOriginalFile() : item;
  }

  /**
   * Resolves again on every call, with no cache; the platform's reference resolves through the
   * project's resolve cache. Here nothing is kept between calls, so each later segment also
   * re-resolves every segment before it.
   */
  @Override
  public ResolveResult @NotNull [] multiResolve(boolean incompleteCode) {
    return innerResolve(myFileReferenceSet.isCaseSensitive(), getElement().getContainingFile());
  }

  @Override
  public @Nullable PsiElement resolve() {
    ResolveResult[] results = multiResolve(false);
    return results.length == 1 ? results[0].getElement() : null;
  }

  /** The directories a file is bound against when the reference is pointed at it: those it resolves in. */
  protected Collection<PsiFileSystemItem> getContextsForBindToElement(VirtualFile curVFile, Project project,
                                                                      FileReferenceHelper helper) {
    // The file, project and helper are all ignored here, unlike the platform, which uses them to
    // work out the contexts for binding.
    return getContexts();
  }

  public FileReference(FileReference original) {
    this(original.myFileReferenceSet, original.myRange, original.myIndex, original.myText);
  }
}
