/*
 * Tests JpaUtil's static helpers: which Java types count as basic persistent attribute types, how
 * XML inheritance and cascade settings map to the model, and how a persistence unit property is
 * looked up by a name with an optional alternative. The model objects are anonymous
 * implementations answering only the getters these helpers call.
 */
package com.intellij.jpa.util;

import com.intellij.javaee.model.common.persistence.mapping.CascadeType;
import com.intellij.javaee.model.xml.persistence.Properties;
import com.intellij.javaee.model.xml.persistence.Property;
import com.intellij.javaee.model.xml.persistence.PersistenceUnit;
import com.intellij.javaee.model.xml.persistence.mapping.InheritanceType;
import com.intellij.persistence.model.PersistenceInheritanceType;
import com.intellij.psi.PsiType;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericValue;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class JpaUtilTest {
  static PsiType type(String name) {
    return new PsiType.PsiClassReferenceType(name);
  }

  @Test
  void basicAttributeTypes() {
    // Primitives, BigDecimal and byte[] are basic whether or not LOBs are allowed.
    assertTrue(JpaUtil.isBasicPersistentAttributeType(PsiType.INT, false));
    assertTrue(JpaUtil.isBasicPersistentAttributeType(type("java.math.BigDecimal"), false));
    assertTrue(JpaUtil.isBasicPersistentAttributeType(type("byte[]"), false));
    // LOB types count only where LOBs are allowed
    assertFalse(JpaUtil.isBasicPersistentAttributeType(type("java.sql.Blob"), false));
    assertTrue(JpaUtil.isBasicPersistentAttributeType(type("java.sql.Blob"), true));
    // An application class is never basic, and a null type gives false rather than failing.
    assertFalse(JpaUtil.isBasicPersistentAttributeType(type("app.Item"), true));
    assertFalse(JpaUtil.isBasicPersistentAttributeType(null, true));
  }

  @Test
  void inheritanceAndCascadeTypesAreMappedToTheModel() {
    // A missing inheritance setting maps to null; a set one maps to the model enum constant of the
    // same name.
    assertNull(JpaUtil.getPersistenceInheritanceType(null));
    assertEquals(PersistenceInheritanceType.TABLE_PER_CLASS, JpaUtil.getPersistenceInheritanceType(InheritanceType.TABLE_PER_CLASS));

    // Persist and merge are true, remove is null and the rest are false. Only true values produce
    // entries, so null counts as unset, and a false cascade-all adds nothing.
    CascadeType cascade = new CascadeType() {
      @Override public GenericValue<Boolean> getCascadeAll() { return () -> false; }
      @Override public GenericValue<Boolean> getCascadePersist() { return () -> true; }
      @Override public GenericValue<Boolean> getCascadeMerge() { return () -> true; }
      @Override public GenericValue<Boolean> getCascadeRemove() { return () -> null; }
      @Override public GenericValue<Boolean> getCascadeRefresh() { return () -> false; }
      @Override public GenericValue<Boolean> getCascadeDetach() { return () -> false; }
    };
    // Compared as sets, so the order of the returned names does not matter.
    assertEquals(Set.of("PERSIST", "MERGE"), Set.copyOf(JpaUtil.getCascadeTypes(cascade)));
  }

  @Test
  void aUnitPropertyIsFoundUnderEitherName() {
    // The unit holds only hibernate.dialect=H2.
    Property dialect = property("hibernate.dialect", "H2");
    PersistenceUnit unit = new PersistenceUnit() {
      @Override public GenericAttributeValue<String> getName() { return () -> "u"; }
      @Override public List<? extends GenericValue<com.intellij.psi.PsiFile>> getMappingFiles() { return List.of(); }
      @Override public Properties getProperties() {
        return new Properties() {
          @Override public List<Property> getProperties() { return List.of(dialect); }
          @Override public Property addProperty() { return null; }
        };
      }
    };
    assertEquals("H2", JpaUtil.findPersistenceUnitProperty(unit, "hibernate.dialect", null));
    // The first name is absent, so the lookup falls back to the second, "hibernate.dialect", and
    // finds H2.
    assertEquals("H2", JpaUtil.findPersistenceUnitProperty(unit, "javax.persistence.dialect", "hibernate.dialect"));
    // Neither name present and no fallback given, so the result is null.
    assertNull(JpaUtil.findPersistenceUnitProperty(unit, "eclipselink.target-database", null));
  }

  static Property property(String name, String value) {
    return new Property() {
      @Override public GenericAttributeValue<String> getName() { return () -> name; }
      @Override public GenericAttributeValue<String> getValue() { return () -> value; }
    };
  }
}
