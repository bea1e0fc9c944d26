/*
 * Creates a new stylesheet file from a template, offering plain CSS and each CSS dialect that has
 * an associated file type as a kind in the creation dialog. The kind created most recently in the
 * project is listed first: createFile stores the created file's type name in project properties,
 * and the next buildDialog reads it back through getLastSelectedType to set up the comparator that
 * orders the kinds.
 */
package com.intellij.lang.css.actions;

import com.intellij.ide.actions.CreateFileFromTemplateAction;
import com.intellij.ide.actions.CreateFileFromTemplateDialog;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.lang.Language;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssFileType;

import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

public class CreateStylesheetFileAction extends CreateFileFromTemplateAction implements DumbAware {
  private static final String LAST_SELECTED_TYPE_NAME = "list.type.of.created.stylesheet";

  public CreateStylesheetFileAction() {
    super(CssBundle.message("action.CreateStylesheetFileAction.text"), CssBundle.message("action.CreateStylesheetFileAction.description"), CssFileType.INSTANCE.getIcon());
  }

  @Override
  protected void buildDialog(Project project, PsiDirectory directory, CreateFileFromTemplateDialog.Builder builder) {
    builder.setTitle(CssBundle.message("dialog.title.new.stylesheet"));
    // The TreeSet both orders the kinds and drops duplicates, so a dialect whose associated file
    // type is the CSS type itself adds no second entry.
    Set<FileType> fileTypes = new TreeSet<>(new LastSelectedFileTypeComparator(getLastSelectedType(project)));
    fileTypes.add(CssFileType.INSTANCE);
    for (Language dialect : CSSLanguage.INSTANCE.getDialects()) {
      LanguageFileType type = dialect.getAssociatedFileType();
      if (type != null){
        fileTypes.add(type);
      }
    }

    for (FileType type : fileTypes) {
      // The template name is built as the type name plus " File." plus the default extension, so a
      // template with exactly that name is expected for every listed kind.
      builder.addKind(CssBundle.message("dialog.kind.0.file", type.getName()), type.getIcon(), type.getName() + " File." + type.getDefaultExtension());
    }
  }

  private static FileType getLastSelectedType(Project project) {
    String lastSelectedTypeName = PropertiesComponent.getInstance(project).getValue(LAST_SELECTED_TYPE_NAME);
    // A stored name that is absent or no longer resolves to a registered file type falls back to
    // CSS, so the comparator always has a non-null type to put first.
    FileType lastSelectedType = lastSelectedTypeName != null ? FileTypeManager.getInstance().findFileTypeByName(lastSelectedTypeName):null;
    return lastSelectedType != null ? lastSelectedType : CssFileType.INSTANCE;
  }

  @Override
  protected PsiFile createFile(String name, String templateName, PsiDirectory dir) {
    PsiFile createdFile = super.createFile(name, templateName, dir);
    if (createdFile != null) {
      // Only a file that was actually created updates the stored choice; the type name saved here
      // is what findFileTypeByName resolves on the next run.
      PropertiesComponent.getInstance(createdFile.getProject()).setValue(LAST_SELECTED_TYPE_NAME, createdFile.getFileType().getName());
    }
    return createdFile;
  }

  @Override
  protected String getActionName(PsiDirectory directory, @NotNull String newName, String templateName) {
    return CssBundle.message("action.name.create.stylesheet.0", newName);
  }

  private static class LastSelectedFileTypeComparator implements Comparator<FileType> {
    private final FileType myLastSelectedType;

    LastSelectedFileTypeComparator(FileType lastSelectedType) {
      myLastSelectedType = lastSelectedType;
    }

    @Override
    public int compare(@NotNull final FileType o1, @NotNull final FileType o2) {
      if (o1 == o2) return 0;
      // The last selected type sorts before every other type; the rest follow natural name order,
      // e.g. with SCSS last selected the order is SCSS, then CSS, then Less.
      if (o1 == myLastSelectedType) return -1;
      if (o2 == myLastSelectedType) return 1;
      return StringUtil.naturalCompare(o1.getName(), o2.getName());
    }
  }
}
