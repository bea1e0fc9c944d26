/*
 * Models an entity element from the XML mapping file and supplies its table details with
 * fallbacks. Table name, catalog and schema each come from the entity's own table element first.
 * An empty table name falls back to the short name of the entity class. Catalog and schema fall
 * back to the enclosing entity mappings, then to the persistence unit defaults, through the
 * inherited getCurrentValueOrDefault. The nested MyHelper exposes the entity itself as its primary
 * table and maps its inheritance strategy for the persistence model.
 */
package com.intellij.jpa.model.xml.impl.mapping;

import com.intellij.javaee.model.xml.persistence.mapping.Entity;
import com.intellij.javaee.model.xml.persistence.mapping.EntityMappings;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.facet.PersistencePackageDefaults;
import com.intellij.persistence.model.PersistenceInheritanceType;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.TableInfoProvider;
import com.intellij.persistence.model.helpers.PersistentEntityModelHelper;
import com.intellij.persistence.model.helpers.PersistentObjectModelHelper;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.ReadOnlyGenericValue;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class EntityImpl extends EntityBaseImpl implements Entity {

  @NotNull
  public PersistentEntityModelHelper getObjectModelHelper() {
    // The cast holds only while the inherited getter builds its helper through createHelper, which
    // this class overrides to return MyHelper.
    return (PersistentEntityModelHelper)super.getObjectModelHelper();
  }

  protected PersistentObjectModelHelper createHelper() {
    return new MyHelper();
  }

  /**
   * The entity-specific helper adds table and inheritance queries to the base helper, all answered
   * from the enclosing entity.
   */
  public class MyHelper extends EntityBaseImpl.MyHelper implements PersistentEntityModelHelper {

    public TableInfoProvider getTable() {
      // The entity serves as its own table info, so callers get the fallback logic of
      // getTableName, getCatalog and getSchema below.
      return EntityImpl.this;
    }

    public List<? extends TableInfoProvider> getSecondaryTables() {
      return EntityImpl.this.getSecondaryTables();
    }

    @Nullable
    public PersistenceInheritanceType getInheritanceType(PersistentEntity descendant) {
      // The strategy comes from this entity's own inheritance element and is converted by JpaUtil,
      // so the result may be null.
      return JpaUtil.getPersistenceInheritanceType(EntityImpl.this.getInheritance().getStrategy().getValue());
    }
  }

  public GenericValue<String> getTableName() {
    final GenericAttributeValue<String> value = getTable().getTableName();
    // Only an empty table name triggers the fallback; for example, a class "a.b.Order" yields a
    // read-only value "Order".
    if (StringUtil.isEmpty(value.getStringValue())) {
      final String className = getClazz().getStringValue();
      if (StringUtil.isNotEmpty(className)) {
        return ReadOnlyGenericValue.getInstance(StringUtil.getShortName(className));
      }
    }
    // If the class name is also empty, the original empty attribute is returned so callers still
    // see the editable element.
    return value;
  }

  public GenericValue<String> getCatalog() {
    // The catalog resolves in the order own table attribute, entity-mappings catalog, persistence
    // unit default catalog.
    return getCurrentValueOrDefault(getTable().getCatalog(), new DefaultsProcessor<String>() {
      public GenericValue<String> processMappings(EntityMappings mappings) {
        return mappings.getCatalog();
      }
      public String processUnitDefaults(PersistencePackageDefaults defaults) {
        return defaults.getCatalog();
      }
    });
  }

  public GenericValue<String> getSchema() {
    return getCurrentValueOrDefault(getTable().getSchema(), new DefaultsProcessor<String>() {
      public GenericValue<String> processMappings(EntityMappings mappings) {
        return mappings.getSchema();
      }
      public String processUnitDefaults(PersistencePackageDefaults defaults) {
        return defaults.getSchema();
      }
    });
  }
}
