// Stand-in for the Java EE plug-in's PersistenceUnit (a persistence-unit of persistence.xml): only what this project calls.
package com.intellij.javaee.model.xml.persistence;

import com.intellij.persistence.model.PersistencePackage;
import com.intellij.psi.PsiFile;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericValue;

import java.util.List;

public interface PersistenceUnit extends DomElement, PersistencePackage {
  @Override
  default com.intellij.openapi.module.Module getModule() {
    return DomElement.super.getModule();
  }

  GenericAttributeValue<String> getName();

  List<? extends GenericValue<PsiFile>> getMappingFiles();

  /**
   * Returns null in this stub, as do getProperties, addMappingFile and addClass, unlike the real
   * DOM model, whose child getters give an element even for an absent tag and whose add methods
   * create one.
   */
  default com.intellij.util.xml.GenericDomValue<String> getProvider() {
    return null;
  }

  default Properties getProperties() {
    return null;
  }

  default com.intellij.util.xml.GenericDomValue<PsiFile> addMappingFile() {
    return null;
  }

  default com.intellij.util.xml.GenericDomValue<Boolean> getExcludeUnlistedClasses() {
    return null;
  }

  default List<? extends com.intellij.util.xml.GenericDomValue<com.intellij.psi.PsiClass>> getClasses() {
    return List.of();
  }

  default com.intellij.util.xml.GenericDomValue<com.intellij.psi.PsiClass> addClass() {
    return null;
  }

  /** The provider and properties the unit's tags name. */
  @Override
  default com.intellij.persistence.model.helpers.PersistencePackageModelHelper getModelHelper() {
    PersistenceUnit unit = this;
    return new com.intellij.persistence.model.helpers.PersistencePackageModelHelper() {
      @Override
      public String getPersistenceProviderName() {
        return unit.getProvider() == null ? null : unit.getProvider().getStringValue();
      }

      @Override
      public java.util.Properties getPersistenceUnitProperties() {
        java.util.Properties result = new java.util.Properties();
        if (unit.getProperties() != null) {
          for (Property property : unit.getProperties().getProperties()) {
            String name = property.getName().getStringValue();
            String value = property.getValue().getStringValue();
            if (name != null && value != null) result.setProperty(name, value);
          }
        }
        return result;
      }
    };
  }
}
