/*
 * Describes a table. Columns sit in a positioning family, indices and checks in plain or naming
 * families, and keys and foreign keys in identifying families typed to the Redshift key kinds.
 * Distribution style and backup mode are required enum values, each with a property id whose
 * converter comes from RsPropertyConverter. A state number is kept beside them.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.dialects.redshift.model.properties.RsPropertyConverter;
import com.intellij.database.dialects.redshift.model.properties.RsTableBackupMode;
import com.intellij.database.dialects.redshift.model.properties.RsTableDistStyle;
import com.intellij.database.model.basic.BasicModCheck;
import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import org.jetbrains.annotations.NotNull;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModTable;
import com.intellij.database.model.basic.BasicModSchemaObject;

/** A table of a Redshift schema. */
public interface RsTable extends BasicModTable, BasicModIdentifiedElement, PgBaseObjectWithOwner, BasicModSchemaObject {
  ModPositioningNamingFamily<? extends RsTableColumn> getColumns();
  ModFamily<? extends BasicModIndex> getIndices();
  ModNamingFamily<? extends BasicModCheck> getChecks();
  ModNamingIdentifyingFamily<? extends RsKey> getKeys();
  ModNamingIdentifyingFamily<? extends RsForeignKey> getForeignKeys();
  /**
   * Never null: one of AUTO, EVEN, KEY or ALL.
   */
  @NotNull RsTableDistStyle getDistStyle();
  void setDistStyle(@NotNull RsTableDistStyle distStyle);
  /**
   * Never null: ON or OFF.
   */
  @NotNull RsTableBackupMode getBackupMode();
  void setBackupMode(@NotNull RsTableBackupMode backupMode);
  long getStateNumber();
  void setStateNumber(long stateNumber);

  /**
   * Both enums are imported with PropertyConverter.importEnum and exported with
   * PropertyConverter.export through the dialect's meta types.
   */
  BasicMetaPropertyId<RsTableBackupMode> BACKUP_MODE = BasicMetaPropertyId.create("BackupMode", RsPropertyConverter.T_RS_TABLE_BACKUP_MODE);
  BasicMetaPropertyId<RsTableDistStyle> DIST_STYLE = BasicMetaPropertyId.create("DistStyle", RsPropertyConverter.T_RS_TABLE_DIST_STYLE);
}
