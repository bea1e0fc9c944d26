package com.intellij.jsf.generation;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiPackage;

import java.io.IOException;
import java.util.Properties;

/**
 * Renders a JSF page generation template for one entity with the current settings.
 */
public final class FacesGenerationTemplateUtil {
  /**
   * The keys are the variable names the templates read; renaming one breaks every template that
   * uses it.
   */
  public static final String ENTITY_NAME = "ENTITY_NAME";
  public static final String ENTITY_CLASS = "ENTITY_CLASS";
  public static final String MANAGED_BEAN_NAME = "MANAGED_BEAN_NAME";
  public static final String MANAGED_BEAN_PACKAGE = "MANAGED_BEAN_PACKAGE";

  private FacesGenerationTemplateUtil() {
  }

  /**
   * The template's text for the entity; the managed bean is named after the entity with the settings' suffix.
   * Null when the template cannot be rendered.
   */
  public static String createTemplateText(EntityGenerateInfo info, GenerateSettings settings, String templateName) {
    Properties properties = new Properties();
    properties.setProperty(ENTITY_NAME, info.getEntityName());
    properties.setProperty(ENTITY_CLASS, info.getEntityClassName());
    // Example: entity "Customer" with suffix "Bean" gives the bean name "customerBean".
    properties.setProperty(MANAGED_BEAN_NAME, StringUtil.decapitalize(info.getEntityName()) + settings.getManagedBeanSuffix());
    PsiPackage beanPackage = settings.getManagedBeanPackage();
    // Properties rejects null values, so a missing package becomes the empty string.
    properties.setProperty(MANAGED_BEAN_PACKAGE, beanPackage == null ? "" : beanPackage.getQualifiedName());
    try {
      return FacesGenerationTemplatesFactory.getTemplate(templateName).getText(properties);
    }
    catch (IOException e) {
      // Callers get null, never the exception.
      return null;
    }
  }
}
