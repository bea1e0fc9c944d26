/*
 * Defines one meta type per Redshift enum. Each pairs the enum class with an import function,
 * which turns text into a constant, and an export lambda that calls PropertyConverter.export. All
 * three import functions hand the work to PropertyConverter.importEnum.
 */
package com.intellij.database.dialects.redshift.model.properties;

import com.intellij.database.dialects.postgresbase.model.properties.PgBasePropertyConverter;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.PropertyConverter;

/** How the properties of Redshift models are stored as text, beyond {@link PgBasePropertyConverter}. */
public interface RsPropertyConverter extends PgBasePropertyConverter {
  /**
   * RsTable.DIST_STYLE refers to this type, and RsTable.BACKUP_MODE refers to the backup-mode type
   * below.
   */
  BasicMetaType<RsTableDistStyle> T_RS_TABLE_DIST_STYLE = new BasicMetaType<>(
    RsTableDistStyle.class, RsPropertyConverter::importRsTableDistStyle, v -> PropertyConverter.export(v)
  );
  BasicMetaType<RsTableBackupMode> T_RS_TABLE_BACKUP_MODE = new BasicMetaType<>(
    RsTableBackupMode.class, RsPropertyConverter::importRsTableBackupMode, v -> PropertyConverter.export(v)
  );
  BasicMetaType<RsExternalTableStorageType> T_RS_EXTERNAL_TABLE_STORAGE_TYPE = new BasicMetaType<>(
    RsExternalTableStorageType.class, RsPropertyConverter::importRsExternalTableStorageType, v -> PropertyConverter.export(v)
  );

  /**
   * Each import method passes its enum class to importEnum, so one generic routine serves all
   * three types.
   */
  static RsTableDistStyle importRsTableDistStyle(String text) {
    return PropertyConverter.importEnum(RsTableDistStyle.class, text);
  }

  static RsTableBackupMode importRsTableBackupMode(String text) {
    return PropertyConverter.importEnum(RsTableBackupMode.class, text);
  }

  static RsExternalTableStorageType importRsExternalTableStorageType(String text) {
    return PropertyConverter.importEnum(RsExternalTableStorageType.class, text);
  }
}
