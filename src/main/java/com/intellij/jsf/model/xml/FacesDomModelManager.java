package com.intellij.jsf.model.xml;

import com.intellij.jsf.utils.JsfCommonUtils;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.List;

/**
 * The faces-config models of a project's modules.
 */
public class FacesDomModelManager {
  public static FacesDomModelManager getInstance(Project project) {
    FacesDomModelManager manager = project.getService(FacesDomModelManager.class);
    // With no registered service a fresh instance is used; it holds no state, so it behaves the
    // same.
    return manager != null ? manager : new FacesDomModelManager();
  }

  /** The faces-config models of the module. */
  public List<FacesConfig> getAllModels(Module module) {
    return JsfCommonUtils.getAllFacesModels(module);
  }
}
