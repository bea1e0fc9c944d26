package com.intellij.jsf.utils;

import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.jsf.model.xml.FacesConfig;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;

import java.util.ArrayList;
import java.util.List;

/**
 * JSF questions about a module.
 */
public final class JsfCommonUtils {
  private static final String FACES_CONFIG_XML = "faces-config.xml";
  /**
   * Either namespace counts, so both javax and jakarta projects are recognised.
   */
  private static final String[] JSF_2_0_CLASSES = {"javax.faces.component.behavior.Behavior", "jakarta.faces.component.behavior.Behavior"};
  private static final String[] FACES_CONTEXT_CLASSES = {"javax.faces.context.FacesContext", "jakarta.faces.context.FacesContext"};

  private JsfCommonUtils() {
  }

  /** Whether JSF flows (JSF 2.2 and later: the FlowDefinition annotation under javax or jakarta) can be found from the module. */
  public static boolean isFlowSupported(Module module) {
    // A null or disposed module has no usable scope, so it counts as unsupported before any
    // lookup.
    if (module == null || module.isDisposed()) return false;
    // Libraries and dependencies are searched; test scope is excluded.
    GlobalSearchScope scope = module.getModuleWithDependenciesAndLibrariesScope(false);
    JavaPsiFacade facade = JavaPsiFacade.getInstance(module.getProject());
    // Finding any one of the names is enough.
    for (String name : com.intellij.jsf.constants.JsfAnnotationsConstants.FLOW_DEFINITION.all()) {
      if (facade.findClass(name, scope) != null) return true;
    }
    return false;
  }

  /**
   * The faces-config models of the module: WEB-INF/faces-config.xml under each web root of its web facets and
   * META-INF/faces-config.xml under each source root, those that are read as faces-config files.
   */
  public static List<FacesConfig> getAllFacesModels(Module module) {
    // Web roots come first, then source roots; the result keeps this order.
    List<VirtualFile> files = new ArrayList<>();
    for (WebFacet facet : WebFacet.getInstances(module)) {
      for (WebRoot root : facet.getWebRoots()) {
        VirtualFile directory = root.getFile();
        // A web root whose folder is gone, or that has no WEB-INF, is skipped.
        VirtualFile webInf = directory == null ? null : directory.findChild("WEB-INF");
        VirtualFile config = webInf == null ? null : webInf.findChild(FACES_CONFIG_XML);
        if (config != null) files.add(config);
      }
    }
    for (VirtualFile sourceRoot : ModuleRootManager.getInstance(module).getSourceRoots()) {
      VirtualFile metaInf = sourceRoot.findChild("META-INF");
      VirtualFile config = metaInf == null ? null : metaInf.findChild(FACES_CONFIG_XML);
      if (config != null) files.add(config);
    }

    List<FacesConfig> models = new ArrayList<>();
    PsiManager psiManager = PsiManager.getInstance(module.getProject());
    DomManager domManager = DomManager.getDomManager(module.getProject());
    for (VirtualFile file : files) {
      // Files that are not XML are skipped.
      if (!(psiManager.findFile(file) instanceof XmlFile xmlFile)) continue;
      DomFileElement<FacesConfig> element = domManager.getFileElement(xmlFile, FacesConfig.class);
      // No element when the file is not read as a faces-config; a file reached twice, for instance
      // from two web roots on one folder, adds its model once.
      if (element != null && !models.contains(element.getRootElement())) models.add(element.getRootElement());
    }
    return models;
  }

  /** Whether JSF 2.0 or later (its Behavior API under javax or jakarta) can be found from the module. */
  public static boolean isJsf_2_0(Module module) {
    if (module == null || module.isDisposed()) return false;
    GlobalSearchScope scope = module.getModuleWithDependenciesAndLibrariesScope(false);
    JavaPsiFacade facade = JavaPsiFacade.getInstance(module.getProject());
    for (String name : JSF_2_0_CLASSES) {
      if (facade.findClass(name, scope) != null) return true;
    }
    return false;
  }

  /** Whether JSF's API (FacesContext under javax or jakarta) can be found from the module. */
  public static boolean isJsfSupported(Module module) {
    if (module == null || module.isDisposed()) return false;
    GlobalSearchScope scope = module.getModuleWithDependenciesAndLibrariesScope(false);
    JavaPsiFacade facade = JavaPsiFacade.getInstance(module.getProject());
    for (String name : FACES_CONTEXT_CLASSES) {
      if (facade.findClass(name, scope) != null) return true;
    }
    return false;
  }
}
