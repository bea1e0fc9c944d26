/*
 * Adds a create-servlet action to the web module view. It is active only for a web facet in a
 * production source root whose module has the javax or jakarta servlet class. doCreate fills a
 * ServletDataHolder with the chosen package and directory and shows a WebCreateDialog. Depending
 * on the dialog, it then either adds a servlet entry to the deployment descriptor or generates an
 * annotated servlet class from a file template. Each path makes its edits in one undoable write
 * command and then opens the result in an editor. showAndSelect selects the servlet's URL path in
 * the web view.
 */
package com.intellij.javaee.web.module.view.web.servlet;

import com.intellij.codeInsight.navigation.NavigationUtil;
import com.intellij.icons.AllIcons;
import com.intellij.ide.TypePresentationService;
import com.intellij.ide.util.PackageUtil;
import com.intellij.jam.JamElement;
import com.intellij.jam.JamService;
import com.intellij.jam.JavaLibraryUtils;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.module.view.JavaeeAbstractCreateAction;
import com.intellij.javaee.ui.NewAbstractDataHolder;
import com.intellij.javaee.utils.JavaeeType;
import com.intellij.javaee.web.CommonServlet;
import com.intellij.javaee.web.ServletDataHolder;
import com.intellij.javaee.web.WebCommonClassNames;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.model.jam.JamServlet;
import com.intellij.javaee.web.model.xml.Servlet;
import com.intellij.javaee.web.model.xml.WebApp;
import com.intellij.javaee.web.module.view.web.ServletUrl;
import com.intellij.javaee.web.module.view.web.WebCreateDialog;
import com.intellij.javaee.web.module.view.web.WebView;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.UpdateInBackground;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.UndoConfirmationPolicy;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.CreateClassUtil;
import com.intellij.psi.xml.XmlElement;
import com.intellij.util.xml.DomUtil;

import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CreateServletAction extends JavaeeAbstractCreateAction<CommonServlet, WebFacet> implements UpdateInBackground {

  public CreateServletAction() {
    super(J2EEBundle.message("action.name.create.new.servlet"), J2EEBundle.message("action.description.create.new.servlet"), AllIcons.Nodes.Servlet, WebFacet.ID);
  }

  @Override
  protected boolean isActive(@NotNull AnActionEvent e) {
    final WebFacet facet = getFacet(e);
    // Finding either servlet namespace is enough, and a null facet makes the action inactive
    // before the other checks run.
    return facet != null &&
           isInProductionSourceRoot(e.getDataContext()) &&
           (JavaLibraryUtils.hasLibraryClass(facet.getModule(), WebCommonClassNames.SERVLET.javax()) ||
            JavaLibraryUtils.hasLibraryClass(facet.getModule(), WebCommonClassNames.SERVLET.jakarta()));
  }

  @Override
  protected CommonServlet createElement(@NotNull WebFacet facet, @NotNull String packageName, @Nullable PsiDirectory firstDirectory) {
    return doCreate(facet, packageName, firstDirectory);
  }

  @Override
  protected void showAndSelect(@NotNull WebFacet facet, @NotNull CommonServlet element) {
    WebView.select(facet.getModule().getProject(), ServletUrl.getPath(element), true);
  }

  @Nullable
  public static CommonServlet doCreate(final WebFacet webFacet, final String packName, final PsiDirectory directory) {
    // The descriptor root may be null and is passed to the dialog as is.
    final @Nullable WebApp root = getWebApp(webFacet);
    final ServletDataHolder holder = new ServletDataHolder(webFacet);
    holder.setPackage(packName);
    holder.setClassDirectory(directory);
    // The same holder is read after the dialog closes, so its state at that point decides the
    // name, class and settings of what gets created.
    final WebCreateDialog dialog = new WebCreateDialog(root, holder, J2EEBundle.message("dialog.title.new.servlet"),
                                                       webFacet.getModule().getProject(), WebCommonClassNames.SERVLET.fqn(webFacet.getModule()),
                                                       "NewServlet", "j2ee.jsp.webModuleEditor.servlet");
    // Cancelling the dialog returns null and creates nothing. In unit-test mode the method goes on
    // with the holder as set up above.
    if (!ApplicationManager.getApplication().isUnitTestMode()) {
      if (!dialog.showAndGet()) {
        return null;
      }
    } else {
      // in tests the dialog is never shown, so it only has to be released
      Disposer.dispose(dialog.getDisposable());
    }

    final Project project = webFacet.getModule().getProject();
    final String name = holder.getName();

    // The dialog's choice picks the path: a descriptor entry here, or a generated annotated class
    // in the else branch.
    if (!dialog.isCreateAnnotatedClass()) {

    // Adding the servlet element and installing the holder's values run as one write command on
    // the descriptor file, so a single undo reverts both. The command name combines the type's
    // presentable name with the servlet name.
    final Servlet servlet = WriteCommandAction.writeCommandAction(project, DomUtil.getFile(root)).withName(
      J2EEBundle.message("command.name.create.0.1",
                         TypePresentationService.getService().getTypePresentableName(Servlet.class), name)
    ).withUndoConfirmationPolicy(UndoConfirmationPolicy.REQUEST_CONFIRMATION).compute(() -> {
        final Servlet servlet1 = root.addServlet();
        holder.installTo(servlet1);
        return servlet1;
      });
      // After the command, the new XML element is activated in its file. If the servlet class
      // resolves to a class with a containing file, that file is also opened and focused.
      final XmlElement element = servlet.getXmlElement();
      assert element != null;
      NavigationUtil.activateFileWithPsiElement(element);

      final PsiClass psiClass = servlet.getServletClass().getValue();
      if (psiClass != null) {
        final PsiFile containingFile = psiClass.getContainingFile();
        if (containingFile != null) {
          FileEditorManager.getInstance(project).openFile(containingFile.getVirtualFile(), true);
        }
      }

    return servlet;
    } else {
      // This path never touches the descriptor. It generates a class from the named template and
      // returns the JAM view of that class.
      return createAnnotatedClass(webFacet, holder, TypePresentationService.getService().getTypePresentableName(Servlet.class),
                                  "Servlet Annotated Class.java",
                                  JamServlet.SERVLET_CLASS_META);
    }
  }

  /**
   * Callers choose the JAM type through meta. The result is null when no target directory is
   * found, when the template yields no class, or when the class is no longer valid after the
   * command.
   */
  @Nullable
  public static <T extends JamElement> T createAnnotatedClass(WebFacet webFacet,
                                                              final NewAbstractDataHolder holder,
                                                              final String entityName,
                                                              final String template,
                                                               JamClassMeta<T> meta) {
    final PsiDirectory psiDirectory = obtainTargetDirectory(holder, webFacet);
    final Module module = webFacet.getModule();

    final PsiClass psiClass = WriteCommandAction.writeCommandAction(module.getProject())
      .withName(J2EEBundle.message("command.name.create.0.1", entityName, holder.getName()))
      .withUndoConfirmationPolicy(UndoConfirmationPolicy.REQUEST_CONFIRMATION)
      .compute(() -> {
        // The template gets the entity name and the package of whichever servlet namespace
        // JavaeeType.discover finds in the module.
        final Properties properties = new Properties();
        properties.setProperty("Entity_Name", holder.getName());
        properties.setProperty("JAVAEE_TYPE", JavaeeType.discover(module, WebCommonClassNames.SERVLET).pkg);
        // With no target directory the command creates nothing and the method returns null.
        return psiDirectory == null ? null : CreateClassUtil.createClassWithDefaultProperties(holder.getClassName(), properties, template, psiDirectory);
      });

    // The class is opened and mapped to a JAM element only if it still exists after the write
    // command finishes.
    if (psiClass != null && psiClass.isValid()) {
      FileEditorManager.getInstance(module.getProject()).openFile(psiClass.getContainingFile().getVirtualFile(), true);
      return JamService.getJamService(psiClass.getProject()).getJamElement(psiClass, meta);
    } else {
      return null;
    }
  }

  /**
   * The directory chosen in the holder wins. Otherwise the directory of the empty package in the
   * facet's module is found or created, and a null result leads createAnnotatedClass to create
   * nothing.
   */
  private static PsiDirectory obtainTargetDirectory(final NewAbstractDataHolder holder, WebFacet facet) {
    final PsiDirectory dir = holder.getClassDirectory();
    return dir == null ? PackageUtil.findOrCreateDirectoryForPackage(facet.getModule(), "", null, false) : dir;
  }
}
