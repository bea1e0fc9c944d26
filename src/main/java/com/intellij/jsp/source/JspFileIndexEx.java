/*
 * Answers include-graph queries for JSP pages. findIncludedFilesWithOffsets lists a page's
 * outgoing includes: preludes, codas, include directives and JSTL import tags. Each entry holds
 * either the resolved file or just the bare file name. The public queries pass different
 * JspFileProcessor callbacks to processIncludingFiles or processIncludedFiles, and a callback that
 * returns false signals it has what it needs. traverseIncludesGraph builds a transitive walk over
 * both directions on top of doTraverse, with a visited set that guards against cycles.
 */
package com.intellij.jsp.source;

import com.intellij.javaee.web.WebUtil;
import com.intellij.openapi.paths.PathReference;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspUtil;
import com.intellij.psi.jsp.JstlUtil;
import com.intellij.psi.xml.XmlTag;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JspFileIndexEx extends JspFileIndex {

  protected final PsiManager myPsiManager;
  private final DumbService myDumbService;

  public JspFileIndexEx(@NotNull Project project) {
    myPsiManager = PsiManager.getInstance(project);
    myDumbService = DumbService.getInstance(project);
  }

  /**
   * Every entry carries an offset into jspFile that says where the include takes effect. For
   * directives and import tags this is the tag's start offset, and invalid or unresolvable tags
   * are dropped.
   */
  protected static List<JspIncludeInfo> findIncludedFilesWithOffsets(@NotNull BaseJspFile jspFile) {
    //1. collect file prologues' / epilogues' includes
    List<JspIncludeInfo> pairs = new ArrayList<JspIncludeInfo>();
    for (PathReference reference : WebUtil.getPreludes(jspFile)) {
      // A prelude is treated as sitting at offset 0, before any page text.
      pairs.add(JspIncludeInfo.createFromWebPath(reference, 0));
    }
    for (PathReference reference : WebUtil.getCodas(jspFile)) {
      // A coda is placed at the page's text length, so it sorts after every directive in the page.
      pairs.add(JspIncludeInfo.createFromWebPath(reference, jspFile.getTextLength()));
    }

    //2. collect include directives
    for (XmlTag tag : jspFile.getDirectiveTags(JspDirectiveKind.INCLUDE, false)) {
      if (tag.isValid()) {
        JspIncludeInfo pair = JspIncludeInfo.createFromIncludeDirective(tag);
        // A null result means the directive neither resolved to a file nor yielded a path.
        if (pair != null) pairs.add(pair);
      }
    }

    //3. collect jstl imports
    for (XmlTag tag : JstlUtil.getImportTags(jspFile)) {
      if (tag.isValid()) {
        JspIncludeInfo pair = JspIncludeInfo.createFromImportTag(tag);
        if (pair != null) pairs.add(pair);
      }
    }
    return pairs;
  }

  /**
   * Returns all files which include <code>file</code>
   * @param file - query
   * @param visitedFiles - not used
   * @return array of JspFile
   */
  public BaseJspFile[] getIncludingFiles(@NotNull final PsiFile file, final Set<? extends BaseJspFile> visitedFiles) {
    // While indexes are being built (dumb mode) this returns an empty array rather than walking.
    if (myDumbService.isDumb()) return BaseJspFile.EMPTY_ARRAY;
    final JspFileCollector collector = new JspFileCollector();
    processIncludingFiles(file, collector);
    return collector.getResult();
  }

  public BaseJspFile[] getIncludingFiles(@NotNull final PsiFile file) {
    return getIncludingFiles(file, new HashSet<BaseJspFile>());
  }

  @Nullable
  public BaseJspFile getFirstIncludingFile(@NotNull final PsiFile file) {
    if (myDumbService.isDumb()) return null;

    // The one-element array lets the anonymous callback write its result back to this method.
    final BaseJspFile[] includingFile = new BaseJspFile[] {null};
    processIncludingFiles(file, new JspFileProcessor() {
      public boolean process(@NotNull BaseJspFile file, int includeDirectiveOffset, boolean isInclude) {
        includingFile[0] = file;
        // Returning false after the first hit stops the walk, so only one including file is ever
        // recorded.
        return false;
      }
    });
    return includingFile[0];
  }

  public Pair<BaseJspFile, Integer>[] getIncludingFilesWithIncludeDirectiveOffsets(@NotNull BaseJspFile file) {
    final List<Pair<BaseJspFile, Integer>> pairs = new ArrayList<Pair<BaseJspFile, Integer>>();
    processIncludingFiles(file, new JspFileProcessor() {
      public boolean process(@NotNull BaseJspFile file, int includeDirectiveOffset, boolean isInclude) {
        pairs.add(Pair.create(file, includeDirectiveOffset));
        // Returning true keeps the walk going, so every including file is paired with its include
        // offset.
        return true;
      }
    });
    return pairs.toArray(new Pair[0]);
  }

  /**
   * Returns the smallest offset at which file includes referencedFile, or -1 if it never does. For
   * example, with directives at 40 and 120 the result is 40. If the only match is a coda, the
   * result is the page's text length.
   */
  public int getFirstIncludeElementForFile(final BaseJspFile file, final BaseJspFile referencedFile) {
    int min = Integer.MAX_VALUE;
    for (final JspIncludeInfo jspIncludeInfo : findIncludedFilesWithOffsets(file)) {
      final PsiFile incFile = jspIncludeInfo.getFile();
      // Includes known only by file name have a null file, so they can never match referencedFile.
      if (incFile != null && referencedFile.equals(incFile)) {
        final int offset = jspIncludeInfo.getOffset();
        if (min > offset) {
          min = offset;
        }
      }
    }
    return min == Integer.MAX_VALUE ? -1 : min;
  }

  public BaseJspFile[] getIncludedFiles(@NotNull BaseJspFile file) {
    final JspFileCollector processor = new JspFileCollector();
    processIncludedFiles(file, processor);
    return processor.getResult();
  }

  public boolean isIncluded(@NotNull VirtualFile file) {
    final PsiFile psiFile = myPsiManager.findFile(file);
    final Ref<Boolean> ref = Ref.create(false);
    // The flag flips on the first including file, and the walk then stops.
    JspFileProcessor processor = new JspFileProcessor() {
      public boolean process(@NotNull BaseJspFile file, int includeDirectiveOffset, boolean isInclude) {
        ref.set(true);
        return false;
      }
    };
    processIncludingFiles(psiFile, processor);

    return ref.get();
  }

  public boolean isIncludingAnything(@NotNull VirtualFile vFile) {
    final PsiFile psiFile = myPsiManager.findFile(vFile);
    // The callback rejects the first included file, so a negated result of true means the walk was
    // cut short, which happens when at least one included file exists.
    return psiFile instanceof BaseJspFile && !processIncludedFiles((BaseJspFile)psiFile, new JspFileProcessor() {
      public boolean process(@NotNull BaseJspFile file, int includeDirectiveOffset, boolean isInclude) {
        return false;
      }
    });
  }

  /**
   * Collects files in the order visited, with no de-duplication.
   */
  private static class JspFileCollector implements JspFileProcessor {
    final List<BaseJspFile> files = new ArrayList<BaseJspFile>();

    public boolean process(@NotNull final BaseJspFile jspFile, int offset, boolean isInclude) {
      files.add(jspFile);
      return true;
    }

    BaseJspFile[] getResult() {
      return files.toArray(BaseJspFile.EMPTY_ARRAY);
    }

  }

  /**
   * Describes one include site: the resolved file or, if unresolved, only the last path segment,
   * plus the offset where the include applies.
   */
  protected static class JspIncludeInfo {
    @Nullable
    private PsiFile myFile;
    private final int myOffset;
    @Nullable private String myFileName;

    /**
     * Resolved form, in which myFileName stays null.
     */
    private JspIncludeInfo(@Nullable PsiFile file, int offset) {
      myFile = file;
      myOffset = offset;
    }

    /**
     * Unresolved form, in which myFile stays null. It keeps only the text after the last '/' or
     * '\'. For example "jspf/header.jspf" gives "header.jspf", and a path with no separator gives
     * index -1, so the whole string is kept.
     */
    public JspIncludeInfo(@NotNull String filePath, int offset) {
      final int index = Math.max(filePath.lastIndexOf('\\'), filePath.lastIndexOf('/'));
      myFileName = filePath.substring(index + 1);
      myOffset = offset;
    }

    @Nullable
    public PsiFile getFile() {
      return myFile;
    }

    public int getOffset() {
      return myOffset;
    }

    @Nullable
    public String getFileName() {
      return myFileName;
    }

    @NotNull
    private static JspIncludeInfo createFromWebPath(PathReference reference, int offset) {
      PsiElement resolve = reference.resolve();
      if (resolve instanceof PsiFile) return new JspIncludeInfo((PsiFile)resolve, offset);
      return new JspIncludeInfo(reference.getTrimmedPath(), offset);
    }

    @Nullable
    private static JspIncludeInfo createFromIncludeDirective(final XmlTag tag) {
      // Resolution is tried first, and the raw path is used only when no file is found. Both forms
      // share the tag's start offset.
      final PsiFile file = JspUtil.resolveFileInclude(tag);
      final int startOffset = tag.getTextRange().getStartOffset();
      if (file != null) {
        return new JspIncludeInfo(file, startOffset);
      }
      final String filePath = JspUtil.getIncludedFilePath(tag);
      return filePath != null ? new JspIncludeInfo(filePath, startOffset) : null;
    }

    @Nullable
    private static JspIncludeInfo createFromImportTag(final XmlTag tag) {
      final PsiFile file = JstlUtil.resolveImportTag(tag);
      final int startOffset = tag.getTextRange().getStartOffset();
      if (file != null) {
        return new JspIncludeInfo(file, startOffset);
      }
      final String filePath = JstlUtil.getImportFilePath(tag);
      return filePath != null ? new JspIncludeInfo(filePath, startOffset) : null;
    }
  }

  @Override
  public void traverseIncludesGraph(BaseJspFile jspFile, final JspFileProcessor processor, final boolean includesOnly) {
    // The root page is seeded into visited so a cycle leading back to it is not reported or walked
    // again.
    final Set<BaseJspFile> visited = new HashSet<BaseJspFile>();
    visited.add(jspFile);

    final JspFileProcessor recursiveProcessor = new JspFileProcessor() {
      public boolean process(@NotNull final BaseJspFile file, final int includeDirectiveOffset, boolean isInclude) {
        // A file that has already been seen is skipped, but true is returned so the surrounding
        // walk continues.
        if (!visited.add(file)) return true;
        
        // The caller's processor result is ignored, so it cannot end the traversal early.
        processor.process(file, includeDirectiveOffset, isInclude);
        // Once a file is reached through an include, the walk below it follows includes only,
        // because includesOnly || isInclude stays true from then on.
        doTraverse(file, this, includesOnly || isInclude);

        return true;
      }
    };

    doTraverse(jspFile, recursiveProcessor, includesOnly);
  }

  /**
   * Included files are always visited first. Including files are visited only when includesOnly is
   * false.
   */
  private void doTraverse(BaseJspFile jspFile, final JspFileProcessor processor, boolean includesOnly) {
    processIncludedFiles(jspFile, processor);
    if (includesOnly) return;

    JspFileProcessor processor2 = new JspFileProcessor() {

      int counter;
      public boolean process(@NotNull BaseJspFile file, int includeDirectiveOffset, boolean isInclude) {
        processor.process(file, includeDirectiveOffset, isInclude);
        // counter++ < 5 is true for calls one to five and false on the sixth, so at most six
        // including files of each page are forwarded.
        return counter++ < 5;
      }
    };
    processIncludingFiles(jspFile, processor2);
  }
}
