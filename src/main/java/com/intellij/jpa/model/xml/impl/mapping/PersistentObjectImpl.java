/*
 * Base implementation for persistent object elements in the XML mapping file, providing a lazily
 * created model helper and a shared defaulting mechanism. getCurrentValueOrDefault resolves a
 * setting from the element itself, then the enclosing entity mappings, then the persistence unit
 * defaults of each role the element's class has. Subclasses pass a DefaultsProcessor that tells it
 * which setting to read at the two outer levels. MyHelper uses that chain to pick the default
 * access mode and delegates attributes and class lookups back to the enclosing element.
 */
package com.intellij.jpa.model.xml.impl.mapping;

import com.intellij.jam.model.common.BaseImpl;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.javaee.model.annotations.AnnotationGenericValue;
import com.intellij.javaee.model.xml.persistence.mapping.AccessType;
import com.intellij.javaee.model.xml.persistence.mapping.EntityMappings;
import com.intellij.javaee.model.xml.persistence.mapping.PersistentObjectBase;
import com.intellij.persistence.facet.PersistencePackageDefaults;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.helpers.PersistentObjectModelHelper;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.PrimaryKey;
import com.intellij.util.xml.ReadOnlyGenericValue;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PersistentObjectImpl extends BaseImpl implements PersistentObjectBase {

  /**
   * Created on first request by getObjectModelHelper and reused afterwards; subclasses choose its
   * type by overriding createHelper.
   */
  private PersistentObjectModelHelper helper;

  @NotNull
  public PersistentObjectModelHelper getObjectModelHelper() {
    if (helper == null) {
      helper = createHelper();
    }
    return helper;
  }

  protected PersistentObjectModelHelper createHelper() {
    return new MyHelper();
  }

  @Nullable
  public AccessType getEffectiveAccessType() {
    //todo: annotation access type?
    return getAccess().getValue();
  }

  /**
   * Supplies the setting to read at each fallback level: a model value from the entity mappings
   * and a plain value from the unit defaults.
   */
  protected interface DefaultsProcessor<T> {
    GenericValue<T> processMappings(EntityMappings mappings);
    T processUnitDefaults(PersistencePackageDefaults defaults);
  }

  /**
   * Falls back from the element's own value to the enclosing entity mappings,
   * then to the persistence unit defaults of the class.
   */
  protected <T> GenericValue<T> getCurrentValueOrDefault(GenericValue<T> currentValue, DefaultsProcessor<T> processor) {
    // A value counts as set only when its content is non-null, so an empty element still falls
    // through to the defaults.
    if (currentValue != null && currentValue.getValue() != null) return currentValue;
    final EntityMappings mappings = getParentOfType(EntityMappings.class, true);
    if (mappings != null) {
      final GenericValue<T> value = processor.processMappings(mappings);
      if (value != null && value.getValue() != null) return value;
    }
    final PsiClass clazz = getClazz().getValue();
    // Without a resolved class no unit defaults can be found, so the caller's original value,
    // possibly null, comes back.
    if (clazz == null) return currentValue;
    // The first persistence role with a persistent object and a non-null default wins, and its
    // value is wrapped as a read-only value.
    for (final PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(clazz)) {
      if ((role.getPersistentObject()) != null) {
        final PersistencePackageDefaults defaults = role.getFacet().getPersistenceUnitDefaults(role.getPersistenceUnit());
        final T value = processor.processUnitDefaults(defaults);
        if (value != null) {
          return ReadOnlyGenericValue.getInstance(value);
        }
      }
    }
    return currentValue;
  }

  public class MyHelper implements PersistentObjectModelHelper {

    @NotNull
    public List<? extends PersistentAttribute> getAttributes() {
      return PersistentObjectImpl.this.getAllAttributes();
    }

    public PropertyMemberType getDefaultAccessMode() {
      final AccessType mode1 = getEffectiveAccessType();
      // When the element declares no access itself, the defaulting chain starts from a null-valued
      // instance so it goes straight to the mappings and unit defaults.
      final AccessType mode =
        mode1 != null ?
        mode1 :
        getCurrentValueOrDefault(AnnotationGenericValue.<AccessType>nullInstance(), new DefaultsProcessor<AccessType>() {
          public GenericValue<AccessType> processMappings(EntityMappings mappings) {
            return mappings.getAccess();
          }
          public AccessType processUnitDefaults(PersistencePackageDefaults defaults) {
            final PropertyMemberType access = defaults.getAccess();
            // A GETTER unit default becomes PROPERTY and any other non-null one becomes FIELD.
            return access == null ? null : access == PropertyMemberType.GETTER ? AccessType.PROPERTY : AccessType.FIELD;
          }
        }).getValue();
      // Only FIELD gives field access; PROPERTY or no setting at any level both give GETTER, so an
      // element with no access anywhere uses getters.
      return mode == null ? PropertyMemberType.GETTER : mode == AccessType.FIELD ? PropertyMemberType.FIELD : PropertyMemberType.GETTER;
    }

    public boolean isAccessModeFixed() {
      // The mode counts as fixed only when the element itself declares access, not when it came
      // from a default.
      return getEffectiveAccessType() != null;
    }

    @PrimaryKey
    public GenericValue<PsiClass> getClazz() {
      return PersistentObjectImpl.this.getClazz();
    }

    public CommonModelElement getDelegate() {
      return PersistentObjectImpl.this;
    }
  }
}
