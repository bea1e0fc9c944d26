/*
 * Names the JSF page generation templates and looks one up by name among the Java EE templates of
 * the default FileTemplateManager; EntityGenerateInfo returns these names, and
 * FacesGenerationTemplateUtil renders the template it gets here.
 */
package com.intellij.jsf.generation;

import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;

/**
 * The Java EE file templates of JSF page generation, by name.
 */
public final class FacesGenerationTemplatesFactory {
  public static final String VIEW_TEMPLATE = "view_template.jsp";
  public static final String EDIT_TEMPLATE = "edit_template.jsp";
  public static final String CREATE_TEMPLATE = "create_template.jsp";
  public static final String LIST_TEMPLATE = "list_template.jsp";
  public static final String MANAGED_BEAN_TEMPLATE = "managed_bean_template.java";

  private FacesGenerationTemplatesFactory() {
  }

  public static FileTemplate getTemplate(String templateName) {
    return FileTemplateManager.getDefaultInstance().getJ2eeTemplate(templateName);
  }
}
