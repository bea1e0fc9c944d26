/*
 * Moves the text selected in a JSP or JSPX page into a new tag file and replaces the selection
 * with a call to that tag. update hides the action unless an ExtractTagHandler accepts the current
 * page, and enables it only when an editor has a selection. actionPerformed keeps showing a dialog
 * for the tag name and directory, creates a missing directory if the user agrees, then calls
 * doCreateTag. Inside one write command, doCreateTag writes the handler's tag file text, reuses or
 * declares a prefix for the tag directory, and turns the selection into an empty element.
 * guessLocation supplies the directory the dialog first shows.
 */
package com.intellij.jsp.extractTag;

import com.intellij.javaee.web.WebDirectoryElement;
import com.intellij.javaee.web.WebUtil;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.jsp.JavaeeJspBundle;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.jsp.BaseJspUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.IncorrectOperationException;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExtractJspTagAction extends AnAction {

  @Override
  public void update(@NotNull AnActionEvent e) {
    // Visibility is reset first so that only the missing-handler branch below can hide the action.
    e.getPresentation().setVisible(true);
    DataContext dataContext = e.getDataContext();
    ExtractTagHandler handler = getHandler(dataContext);
    if (handler == null) {
      e.getPresentation().setVisible(false);
      return;
    }
    e.getPresentation().setText(handler.getActionName());
    Editor editor = CommonDataKeys.EDITOR.getData(dataContext);
    e.getPresentation().setEnabled(editor != null && editor.getSelectionModel().hasSelection());
  }

  @Override
  public void actionPerformed(@NotNull final AnActionEvent e) {
    final DataContext dataContext = e.getDataContext();
    PsiFile psiFile = CommonDataKeys.PSI_FILE.getData(dataContext);
    final BaseJspFile jspFile = BaseJspUtil.getJspFile(psiFile);
    final Editor editor = CommonDataKeys.EDITOR.getData(dataContext);

    // update shows the action only when a handler exists, and that lookup needs a non-null JSP
    // file.
    assert jspFile != null;

    final Project project = jspFile.getProject();

    String name = null;
    // The name starts as null, so the first dialog has no tag name, while the directory starts
    // from the handler's guess.
    String location = guessLocation(jspFile, ExtractTagHandler.getHandler(jspFile));

    // Each pass reopens the dialog with the last entered name and location. The loop ends on
    // cancel, on declining to create the directory, or on success.
    while (true) {
      final ExtractJspTagDialog d = new ExtractJspTagDialog(jspFile, name, location);
      if (!d.showAndGet()) return;

      name = d.getTagName();
      location = d.getLocationPath();

      // Refreshing before the lookup picks up directories created outside the IDE; null means the
      // path does not exist yet.
      VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByPath(location);
      if (file == null) {
        if (Messages.showOkCancelDialog(project,
                                        JavaeeJspBundle.message("dialog.message.does.not.exist.do.you.want.to.create.it", location),
                                        JavaeeJspBundle.message("dialog.title.directory.not.exist"),
                                        Messages.getQuestionIcon()) != Messages.OK) {
          return;
        }
        try {
          // Needs an effectively final copy for the lambda, because location is reassigned on each
          // loop pass.
          final String finalLocation = location;
          // Changes to the virtual file system need write access, so the directory is created in a
          // write command and its IOException is passed back through ThrowableComputable.
          file = WriteCommandAction.runWriteCommandAction(project, (ThrowableComputable<VirtualFile, IOException>)() -> VfsUtil.createDirectoryIfMissing(finalLocation));
        }
        catch (IOException ioe) {
          Messages.showErrorDialog(project, ioe.getMessage(), JavaeeJspBundle.message("dialog.title.error"));
          // Goes back to the dialog so the user can pick another location.
          continue;
        }
      }
      try {
        doCreateTag(jspFile, editor, name, file);
        return;
      }
      catch (IncorrectOperationException e1) {
        // After the error the loop shows the dialog again with the same values.
        Messages.showErrorDialog(project, e1.getMessage(), JavaeeJspBundle.message("dialog.title.error"));
      }
    }

  }

  /**
   * Expects a handler for jspFile, a directory that PSI can resolve, and an active selection in
   * editor. Returns the new tag file, and failures reach the caller as
   * IncorrectOperationException.
   */
  public static PsiFile doCreateTag(final BaseJspFile jspFile,
                                    final Editor editor,
                                    final String name,
                                    final VirtualFile virtualDir) throws IncorrectOperationException {

    final ExtractTagHandler handler = ExtractTagHandler.getHandler(jspFile);
    assert handler != null;
    final Project project = jspFile.getProject();
    final PsiDirectory dir = PsiManager.getInstance(project).findDirectory(virtualDir);

    assert dir != null;

    // All edits share one named write command, so the new file, the declaration and the replaced
    // selection can be undone as one step.
    return WriteCommandAction.writeCommandAction(project, jspFile).withName(handler.getActionName()).compute(() -> {
      // The file name joins the tag name and the handler's extension, for example "header" and
      // "tag" give "header.tag".
      PsiFile result = dir.createFile(name + "." + handler.getTagExtension());

      final String bodyText = handler.getTagFileText(editor, jspFile);
      final PsiDocumentManager docManager = PsiDocumentManager.getInstance(project);
      final Document tagDocument = docManager.getDocument(result);

      assert tagDocument != null;

      // Replaces the whole new document, so a null body from the handler gives an empty tag file.
      tagDocument.replaceString(0, tagDocument.getTextLength(), bodyText == null ? "" : bodyText);


      // Example: the directory "/proj/web/WEB-INF/tags/util" becomes
      // "/proj/web/WEB-INF/tags/util/". The last "/WEB-INF/tags/" match starts at "/WEB-INF", and
      // cutting off the trailing slash leaves "/WEB-INF/tags/util" as the tagdir. The directory is
      // expected to lie under the handler's tag file location.
      String localTaglibIndicator = virtualDir.getPath() + "/";
      final int indicatorPos = localTaglibIndicator.lastIndexOf(handler.getTagFileLocation() + "/");
      final String newTagdir = localTaglibIndicator.substring(indicatorPos, localTaglibIndicator.length() - 1);
      String prefix = handler.getExistingPrefix(jspFile, newTagdir);
      // A declaration is added only when no prefix is already bound to this tag directory.
      if (prefix == null) {
        final String[] strings = virtualDir.getPath().split("/");
        // The prefix defaults to the directory's last path segment, for example "util".
        prefix = strings[strings.length - 1];
        final XmlTag rootTag = jspFile.getRootTag();
        handler.addDeclaration(rootTag, jspFile, prefix, newTagdir);
      }

      final Document jspDocument = docManager.getDocument(jspFile);

      assert jspDocument != null;

      // The declaration was added through PSI, so pending PSI work is flushed and the document
      // unblocked before it is edited directly.
      docManager.doPostponedOperationsAndUnblockDocument(jspDocument);

      // The offsets are read after the declaration is in the document, so they account for text
      // inserted above the selection.
      final int start = editor.getSelectionModel().getSelectionStart();
      final int end = editor.getSelectionModel().getSelectionEnd();

      // For prefix "util" and name "header", the selection becomes "<util:header/>".
      jspDocument.replaceString(start, end, "<" + prefix + ":" + name + "/>");
      editor.getSelectionModel().removeSelection();

      return result;
    });
  }

  /**
   * Returns null when there is no PSI file, the file is not a JSP, or no registered handler
   * accepts it.
   */
  @Nullable
  private static ExtractTagHandler getHandler(final DataContext dataContext) {
    final PsiFile psiFile = CommonDataKeys.PSI_FILE.getData(dataContext);
    if (psiFile == null) {
      return null;
    }
    final BaseJspFile jspFile = BaseJspUtil.getJspFile(psiFile);
    return jspFile == null ? null : ExtractTagHandler.getHandler(jspFile);
  }

  /**
   * If the page has a web facet with a root directory, the handler builds the path from it, for
   * example "/proj/web" gives "/proj/web/WEB-INF/tags".
   */
  @NlsSafe
  private static String guessLocation(final BaseJspFile context, final ExtractTagHandler handler) {
    final WebFacet webFacet = WebUtil.getWebFacet(context);
    if (webFacet != null) {
      final WebDirectoryElement rootElement = WebUtil.getWebUtil().findWebDirectoryElement("/", webFacet);
      if (rootElement != null) {
        final VirtualFile root = rootElement.getOriginalVirtualFile();
        if (root != null) {
          return handler.guessLocation(root);
        }

      }
    }

    // Without a web root, the directory holding the page is used instead.
    final VirtualFile virtualFile = context.getVirtualFile();
    assert virtualFile != null;
    return virtualFile.getParent().getPath();
  }
}
