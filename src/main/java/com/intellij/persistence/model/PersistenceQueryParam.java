package com.intellij.persistence.model;

/**
 * A parameter of a persistence query: {@code :name} or {@code ?1}.
 */
public interface PersistenceQueryParam extends com.intellij.jam.model.common.CommonModelElement {
  com.intellij.util.xml.GenericValue<String> getName();

  /**
   * The declared type of the value bound to the parameter.
   */
  com.intellij.util.xml.GenericValue<com.intellij.psi.PsiType> getType();

  /** The tag of the parameter in a descriptor; null for one written elsewhere. */
  default com.intellij.psi.xml.XmlTag getXmlTag() {
    // Null by default, so only parameters read from a descriptor need to override this.
    return null;
  }
}
