package com.intellij.jsp.extractTag;

import com.intellij.jsp.JavaeeJspBundle;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.NlsActions;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Per-language strategy loaded from an extension point; the first registered handler whose
 * acceptFile returns true is used.
 */
public abstract class ExtractTagHandler {

  private static final ExtensionPointName<ExtractTagHandler> EP_NAME = ExtensionPointName.create("com.intellij.javaee.jsp.extractTagHandler");

  @Nullable
  public static ExtractTagHandler getHandler(@NotNull final BaseJspFile file) {
    // Checks handlers in registration order, so if several accept the same file, the earliest
    // registered one wins.
    for (ExtractTagHandler handler : EP_NAME.getExtensionList()) {
      if (handler.acceptFile(file)) {
        return handler;
      }
    }
    return null;
  }

  protected abstract boolean acceptFile(BaseJspFile file);

  @NlsActions.ActionText
  public String getActionName() {
    return JavaeeJspBundle.message("action.extract.jsp.tag.text");
  }

  public boolean isAvailableOnSelection(final Editor editor, final PsiFile psiFile) {

    final SelectionModel selectionModel = editor.getSelectionModel();

    return selectionModel.hasSelection();
  }

  @Nullable
  public String getTagFileText(final Editor editor, final PsiFile psiFile) {
    return editor.getSelectionModel().getSelectedText();
  }

  public abstract String getTagExtension();

  /**
   * provides relative path of the place for new tag
   */
  public String getTagFileLocation() {
    return "/WEB-INF/tags";
  }

  /**
   * The root path is joined to the relative tag location, e.g. "/app/web" becomes
   * "/app/web/WEB-INF/tags".
   */
  public String guessLocation(final VirtualFile root) {
    return root.getPath() + getTagFileLocation();
  }

  public abstract void addDeclaration(XmlTag rootTag, BaseJspFile jspFile, String prefix, String tagdir);

  /**
   *
   * @param jspFile - jsp which should be changed
   * @param tagdir - tag's dir relative to the web root
   * @return prefix to which tag files in directory 'tagdir' are bound, or null if there is no such binding defined
   */
  @Nullable
  public abstract String getExistingPrefix(BaseJspFile jspFile, String tagdir);

  /**
   * @return error message if the location is not under the tag files directory, null otherwise
   */
  @Nullable
  @NlsSafe
  public String validateLocation(String path) {
    // A trailing slash is appended so the tag folder itself also matches, while a sibling such as
    // "/WEB-INF/tagsOld" does not.
    path += "/";
    if (!path.contains(getTagFileLocation() + "/")) {
      return "Tag files should be located under '" + getTagFileLocation() + "' directory";
    }
    return null;
  }
}
