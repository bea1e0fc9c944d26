package com.intellij.jsf.generation;

import com.intellij.openapi.module.Module;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.util.PersistenceModelBrowser;
import com.intellij.psi.PsiClass;

/**
 * One entity of the JSF page generation: whether pages and a managed bean are made for it, and the templates
 * of its pages and bean.
 */
public class EntityGenerateInfo {
  private final PersistentEntity myEntity;
  /**
   * False until setGenerate runs, so no entity is chosen at first.
   */
  private boolean myGenerate;

  /**
   * Only the entity is kept; the module and browser are not stored.
   */
  public EntityGenerateInfo(PersistentEntity entity, Module module, PersistenceModelBrowser browser) {
    myEntity = entity;
  }

  public PersistentEntity getEntity() {
    return myEntity;
  }

  /** The entity's name, or an empty string when it has none. */
  public String getEntityName() {
    String name = myEntity.getName().getValue();
    // An entity without a name gives an empty string, not null.
    return name == null ? "" : name;
  }

  /** The qualified name of the entity's class, or an empty string when the class is not found. */
  public String getEntityClassName() {
    PsiClass psiClass = myEntity.getClazz().getValue();
    String name = psiClass == null ? null : psiClass.getQualifiedName();
    return name == null ? "" : name;
  }

  public boolean isGenerate() {
    return myGenerate;
  }

  public void setGenerate(boolean generate) {
    myGenerate = generate;
  }

  /** An entity not chosen for generation keeps the default settings: its previews show the templates as they are. */
  public boolean isDefaultSettings() {
    // Always the inverse of isGenerate.
    return !myGenerate;
  }

  public String getViewTemplate() {
    // Every entity gets the same fixed templates from the factory, whatever its settings.
    return FacesGenerationTemplatesFactory.VIEW_TEMPLATE;
  }

  public String getEditTemplate() {
    return FacesGenerationTemplatesFactory.EDIT_TEMPLATE;
  }

  public String getCreateTemplate() {
    return FacesGenerationTemplatesFactory.CREATE_TEMPLATE;
  }

  public String getListTemplate() {
    return FacesGenerationTemplatesFactory.LIST_TEMPLATE;
  }

  public String getManagedBeanTemplate() {
    return FacesGenerationTemplatesFactory.MANAGED_BEAN_TEMPLATE;
  }
}
