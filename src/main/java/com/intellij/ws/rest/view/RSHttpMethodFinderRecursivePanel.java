/*
 * Shows a finder column listing the HTTP methods of one resource class, filtered through the
 * parent view panel's static filter. Selecting a method shows its documentation on the right, and
 * with nothing selected the class's documentation is shown. The parent's resources-view flag
 * decides whether each row leads with the quoted path or with the method signature, and which icon
 * it gets. Every item is a leaf, and invalidated PSI elements lead to empty text, no component or
 * no data rather than touching removed code.
 */
package com.intellij.ws.rest.view;

import com.intellij.codeInsight.documentation.DocumentationComponent;
import com.intellij.icons.AllIcons;
import com.intellij.jam.JamService;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.util.PsiFormatUtil;
import com.intellij.psi.util.PsiFormatUtilBase;
import com.intellij.ui.FinderRecursivePanel;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ws.rest.model.jam.RSHttpMethod;
import com.intellij.ws.rest.model.jam.RSJamModel;
import com.intellij.ws.rest.model.jam.RSJamPsiClassPath;
import com.intellij.ws.rest.model.jam.RSJamPsiMethodPath;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RSHttpMethodFinderRecursivePanel extends FinderRecursivePanel<RSHttpMethod>{
  /**
   * Resource class whose methods fill this column; its validity is checked before each use.
   */
  private final RSJamPsiClassPath myPath;
  /**
   * Parent panel, read on every render for the resources-view flag.
   */
  private final RSViewFinderRecursivePanel myPanel;

  public RSHttpMethodFinderRecursivePanel(RSViewFinderRecursivePanel parent, @NotNull RSJamPsiClassPath path) {
    super(parent);
    myPanel = parent;
    myPath = path;
  }

  @Override
  @Nullable
  protected JComponent createRightComponent(@NotNull RSHttpMethod httpMethod) {
    // An invalidated method gets no right-hand component.
    if (!httpMethod.isValid()) return null;
    return getDocumentationComponent(httpMethod.getPsiElement());
  }

  public DocumentationComponent getDocumentationComponent(PsiElement context) {
    return DocumentationComponent.createAndFetch(getProject(), context, this);
  }

  @Override
  protected void doCustomizeCellRenderer(@NotNull SimpleColoredComponent coloredComponent,
                                         @NotNull JList list,
                                         @NotNull RSHttpMethod value,
                                         int index,
                                         boolean selected,
                                         boolean hasFocus) {
    coloredComponent.clear();
    // In resources view every row shares the web icon; otherwise the method's own icon is used.
    coloredComponent.setIcon(myPanel.isShowResourcesView() ? AllIcons.Nodes.PpWeb : getItemIcon(value));
    JamService service = JamService.getJamService(getProject());
    RSJamPsiMethodPath methodPath = service.getJamElement(value.getPsiElement(),  RSJamPsiMethodPath.META);
    String methodSignature = getMethodSignature(value);
    String methodPathName = methodPath == null ? null : methodPath.getResourceValue();
    // The path is shown quoted, or as an empty string when the method has no path element.
    methodPathName = methodPathName == null? "" : ('\"' + methodPathName + '\"');
    coloredComponent.append(myPanel.isShowResourcesView() ? methodPathName : methodSignature);
    // The short annotation name is drawn grey italic; the boolean marks it as main text only in
    // resources view. A row in signature view reads roughly "signature @GET (\"{id}\")", and in
    // resources view the path and signature swap places.
    coloredComponent.append(" @" + value.getShortAnnoName() + " ", SimpleTextAttributes.GRAY_ITALIC_ATTRIBUTES,  myPanel.isShowResourcesView());
    coloredComponent.append("(" + (myPanel.isShowResourcesView() ? methodSignature : methodPathName) + ")", SimpleTextAttributes.GRAY_ATTRIBUTES);
  }

  @NlsSafe
  public static String getMethodSignature(RSHttpMethod value) {
    PsiMethod method = value.getPsiElement();
    // Formats the method name with its return type after it, and lists parameters by type only.
    return PsiFormatUtil.formatMethod(method, PsiSubstitutor.EMPTY, PsiFormatUtilBase.SHOW_NAME | PsiFormatUtilBase.SHOW_TYPE | PsiFormatUtilBase.TYPE_AFTER, PsiFormatUtilBase.SHOW_TYPE);
  }

  @NotNull
  protected List<RSHttpMethod> getListItems() {
    // A stale class yields an empty list instead of querying the model.
    if (!myPath.isPsiValid()) return Collections.emptyList();
    List<RSHttpMethod> httpMethods = RSJamModel.getHttpMethods(myPath.getPsiElement());
    return RSViewFinderRecursivePanel.getFilteredMethods(httpMethods, getProject());
  }

  @Nullable
  protected JComponent createDefaultRightComponent() {
    return myPath.isPsiValid() ? getDocumentationComponent(myPath.getPsiElement()) : null;
  }

  @Override
  @Nullable
  protected Icon getItemIcon(@NotNull RSHttpMethod value) {
    return value.isValid() ? value.getPsiElement().getIcon(0) : null;
  }

  @Override
  protected boolean hasChildren(@NotNull RSHttpMethod item) {
    // Methods are leaves, so no further column opens from this one.
    return false;
  }

  @Override
  @NotNull
  protected String getItemText(@NotNull RSHttpMethod httpMethod) {
    // Plain-text form of a row: the signature, followed by ( "path" ) when a path value exists, or
    // "" for an invalid method.
    if (!httpMethod.isValid()) return "";
    JamService jamService = JamService.getJamService(getProject());
    RSJamPsiMethodPath methodPath = jamService.getJamElement(httpMethod.getPsiElement(), RSJamPsiMethodPath.META);
    String methodSignature = getMethodSignature(httpMethod);
    if (methodPath != null) {
      String resourceValue = methodPath.getResourceValue();
      if (resourceValue != null) {
        return methodSignature + " ( \"" + resourceValue + "\" )";
      }
    }
    return methodSignature;
  }

  @Override
  @Nullable
  public Object getData(@NotNull @NonNls String dataId) {
    RSHttpMethod selected = getSelectedValue();
    if (selected != null && !selected.isValid()) {
      return null;
    }

    if (CommonDataKeys.NAVIGATABLE.is(dataId) && selected != null) {
      return selected.getPsiElement();
    }
    return super.getData(dataId);
  }
}
