/*
 * Models a table of an external schema: its columns, a serialization library, input and output
 * formats, a location, a storage type, and two string lists, serde properties and props. Index,
 * key, foreign-key and check families are exposed, typed to the basic element types. Each string,
 * list and storage-type setting has a property id, and the storage type goes through
 * RsPropertyConverter rather than the shared converter.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.dialects.redshift.model.properties.RsExternalTableStorageType;
import com.intellij.database.dialects.redshift.model.properties.RsPropertyConverter;
import com.intellij.database.model.basic.BasicModCheck;
import com.intellij.database.model.basic.BasicModForeignKey;
import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.basic.BasicModKey;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModSchemaObject;
import com.intellij.database.model.basic.BasicModTable;

/** A table of a Redshift external schema. */
public interface RsExternalTable extends BasicModTable, BasicModIdentifiedElement, BasicModSchemaObject {
  @NotNull ModPositioningNamingFamily<? extends RsExternalTableColumn> getColumns();
  @Nullable String getSerializationLib();
  void setSerializationLib(@Nullable String serializationLib);
  @Nullable String getInputFormat();
  void setInputFormat(@Nullable String inputFormat);
  @Nullable String getOutputFormat();
  void setOutputFormat(@Nullable String outputFormat);
  @Nullable String getLocation();
  void setLocation(@Nullable String location);
  /**
   * These families name only the basic element types, with no Redshift-specific kinds.
   */
  @NotNull ModFamily<? extends BasicModIndex> getIndices();
  @NotNull ModNamingFamily<? extends BasicModKey> getKeys();
  @NotNull ModNamingFamily<? extends BasicModForeignKey> getForeignKeys();
  @NotNull ModNamingFamily<? extends BasicModCheck> getChecks();
  @NotNull RsExternalTableStorageType getStorageType();
  @NotNull List<String> getSerdeProperties();
  /**
   * The list setters accept null while the getters are non-null, so an implementation has to
   * return a non-null list even after null was set.
   */
  void setSerdeProperties(@Nullable List<String> _val);
  /**
   * The varargs form is abstract here, unlike the default varargs setters of the PostgreSQL and
   * Greenplum interfaces, so each implementation supplies it.
   */
  void setSerdeProperties(String... _val);
  @NotNull List<String> getProps();
  void setProps(@Nullable List<String> _val);
  void setProps(String... _val);
  void setStorageType(@NotNull RsExternalTableStorageType storageType);

  BasicMetaPropertyId<String> INPUT_FORMAT = BasicMetaPropertyId.create("InputFormat", PropertyConverter.T_STRING);
  BasicMetaPropertyId<String> LOCATION = BasicMetaPropertyId.create("Location", PropertyConverter.T_STRING);
  BasicMetaPropertyId<String> OUTPUT_FORMAT = BasicMetaPropertyId.create("OutputFormat", PropertyConverter.T_STRING);
  /**
   * Both string lists use the shared list-of-string converter.
   */
  BasicMetaPropertyId<List<String>> PROPS = BasicMetaPropertyId.create("Props", PropertyConverter.T_LIST_OF_STRING);
  BasicMetaPropertyId<List<String>> SERDE_PROPERTIES = BasicMetaPropertyId.create("SerdeProperties", PropertyConverter.T_LIST_OF_STRING);
  BasicMetaPropertyId<String> SERIALIZATION_LIB = BasicMetaPropertyId.create("SerializationLib", PropertyConverter.T_STRING);
  /**
   * The only property here not handled by PropertyConverter; it uses the Redshift converter's
   * storage-type meta type.
   */
  BasicMetaPropertyId<RsExternalTableStorageType> STORAGE_TYPE = BasicMetaPropertyId.create("StorageType", RsPropertyConverter.T_RS_EXTERNAL_TABLE_STORAGE_TYPE);
}
