/*
 * Finds the include directives in JSP, JSPX and XHTML files for the platform's include index, and
 * resolves each recorded path back to a file or directory. getIncludeInfos runs once per indexed
 * file: it scans the raw text with a directive processor and keeps the file attribute and offset
 * of each include directive. resolveIncludedFile is called later with one stored entry and the
 * including file, and resolves the path through JSP reference rules. acceptFile and
 * registerFileTypesUsedForIndexing name the same three file types and should be kept in step.
 */
package com.intellij.jsp.javaee.web;

import com.intellij.ide.highlighter.XHtmlFileType;
import com.intellij.jsp.highlighter.JspxFileType;
import com.intellij.jsp.highlighter.NewJspFileType;
import com.intellij.jsp.index.JspDirectiveProcessor;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.include.FileIncludeInfo;
import com.intellij.psi.impl.include.FileIncludeProvider;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.Consumer;
import com.intellij.util.indexing.FileContent;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class JspIncludeProvider extends FileIncludeProvider {
  @Override
  @NotNull
  public String getId() {
    return "jsp";
  }

  @Override
  public boolean acceptFile(@NotNull VirtualFile file) {
    final FileType fileType = file.getFileType();
    return (fileType == NewJspFileType.INSTANCE ||
            fileType == JspxFileType.INSTANCE   ||
            fileType == XHtmlFileType.INSTANCE);
  }

  @Override
  public void registerFileTypesUsedForIndexing(@NotNull final Consumer<? super FileType> fileTypeSink) {
    fileTypeSink.consume(NewJspFileType.INSTANCE);
    fileTypeSink.consume(JspxFileType.INSTANCE);
    fileTypeSink.consume(XHtmlFileType.INSTANCE);
  }

  @Override
  public FileIncludeInfo @NotNull [] getIncludeInfos(@NotNull FileContent content) {
    Project project = content.getProject();
    // Content can be indexed without a project, so the default project supplies the PsiManager the
    // directive processor needs.
    if (project == null) project = ProjectManager.getInstance().getDefaultProject();
    PsiManager psiManager = PsiManager.getInstance(project);

    final List<FileIncludeInfo> directives = new ArrayList<>();

    // The flag is false only for the new JSP file type, so JSPX and XHTML content is processed
    // with it set to true.
    new JspDirectiveProcessor(psiManager, !content.getFileType().equals(NewJspFileType.INSTANCE)) {
      @Override
      public void processDirective(XmlTag directive, JspDirectiveKind directiveKind, int offset) {
        // The suffix test matches any directive name ending in include, such as include or
        // directive.include; those without a file attribute add no entry.
        if (directive.getName().endsWith("include")) {
          String file = directive.getAttributeValue("file");
          if (file != null) {
            directives.add(new FileIncludeInfo(file, offset));
          }
        }
      }
    }.processDirectives(content.getContentAsText());
    // A file with no matching directives yields an empty array.
    return directives.toArray(FileIncludeInfo.EMPTY);
  }

  @Override
  public @Nullable PsiFileSystemItem resolveIncludedFile(@NotNull FileIncludeInfo info, @NotNull PsiFile context) {
    final PsiFileFactory factory = PsiFileFactory.getInstance(context.getProject());
    // The stored path is wrapped in a throwaway plain-text file so a FileReferenceSet can parse
    // it, and setOriginalFile ties that file to the including file.
    final PsiFileImpl file = (PsiFileImpl)factory.createFileFromText("dummy.txt", FileTypes.PLAIN_TEXT, info.path);
    file.setOriginalFile(context);
    FileReferenceSet referenceSet = new FileReferenceSet(file) {
      @Override
      protected boolean useIncludingFileAsContext() {
        return false;
      }
    };
    return JspUtil.resolveReferenceSet(referenceSet, context);
  }

  @Override
  public int getVersion() {
    // Change this when the indexed data of this provider changes and should be reindexed.
    return 1;
  }
}
