// Stand-in for the Java EE plug-in's EntityMappings (root of orm.xml mappings): only what this project calls.
package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericValue;

import java.util.List;

public interface EntityMappings extends DomElement, CommonModelElement, com.intellij.persistence.model.PersistenceMappings,
                                        com.intellij.javaee.model.common.persistence.mapping.EntityMappings {
  default GenericValue<String> getCatalog() {
    return () -> null;
  }

  default GenericValue<String> getSchema() {
    return () -> null;
  }

  @Override
  default com.intellij.openapi.module.Module getModule() {
    return DomElement.super.getModule();
  }

  GenericValue<AccessType> getAccess();

  List<Entity> getEntities();

  List<MappedSuperclass> getMappedSuperclasses();

  List<Embeddable> getEmbeddables();

  PersistenceUnitMetadata getPersistenceUnitMetadata();

  /**
   * The add methods give null in this stub, unlike the real DOM model, where each creates and
   * returns a new tag.
   */
  default Entity addEntity() {
    return null;
  }

  default MappedSuperclass addMappedSuperclass() {
    return null;
  }

  default Embeddable addEmbeddable() {
    return null;
  }
}
