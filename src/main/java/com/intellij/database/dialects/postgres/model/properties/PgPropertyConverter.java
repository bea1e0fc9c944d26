/*
 * Adds converters for the PostgreSQL dialect's own enum properties on top of the shared base
 * converter. Each BasicMetaType pairs an enum class with two functions. The import function is a
 * static method here that calls PropertyConverter.importEnum on the text, and the export function
 * is a lambda calling PropertyConverter.export. Property ids elsewhere pick one of these types, as
 * PgRoutine.CONCURRENCY_KIND, PgView.CHECK_OPTION and PgSecurityPolicy.OPERATION_TYPE do.
 */
package com.intellij.database.dialects.postgres.model.properties;

import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgGPlumBasePropertyConverter;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.PropertyConverter;

/** How the properties of PostgreSQL models are stored as text, beyond {@link PgGPlumBasePropertyConverter}. */
public interface PgPropertyConverter extends PgGPlumBasePropertyConverter {
  /**
   * Every type here has the same three parts: the enum class, a static import method reference and
   * an export lambda. A new enum property follows this pattern and then names the type in its
   * property id.
   */
  BasicMetaType<PgRoutineConcurrencyKind> T_PG_ROUTINE_CONCURRENCY_KIND = new BasicMetaType<>(
    PgRoutineConcurrencyKind.class, PgPropertyConverter::importPgRoutineConcurrencyKind, v -> PropertyConverter.export(v)
  );

  BasicMetaType<PgIdentityKind> T_PG_IDENTITY_KIND = new BasicMetaType<>(
    PgIdentityKind.class, PgPropertyConverter::importPgIdentityKind, v -> PropertyConverter.export(v)
  );
  BasicMetaType<PgCheckOption> T_PG_CHECK_OPTION = new BasicMetaType<>(
    PgCheckOption.class, PgPropertyConverter::importPgCheckOption, v -> PropertyConverter.export(v)
  );
  BasicMetaType<PgDataTypeSubCategory> T_PG_DATA_TYPE_SUB_CATEGORY = new BasicMetaType<>(
    PgDataTypeSubCategory.class, PgPropertyConverter::importPgDataTypeSubCategory, v -> PropertyConverter.export(v)
  );
  BasicMetaType<PgSecurityPolicyOperationType> T_PG_SECURITY_POLICY_OPERATION_TYPE = new BasicMetaType<>(
    PgSecurityPolicyOperationType.class, PgPropertyConverter::importPgSecurityPolicyOperationType, v -> PropertyConverter.export(v)
  );
  /**
   * Delegates to importEnum with the enum class; the five import methods differ only in the class
   * they name.
   */
  static PgRoutineConcurrencyKind importPgRoutineConcurrencyKind(String text) {
    return PropertyConverter.importEnum(PgRoutineConcurrencyKind.class, text);
  }

  static PgIdentityKind importPgIdentityKind(String text) {
    return PropertyConverter.importEnum(PgIdentityKind.class, text);
  }

  static PgCheckOption importPgCheckOption(String text) {
    return PropertyConverter.importEnum(PgCheckOption.class, text);
  }

  static PgDataTypeSubCategory importPgDataTypeSubCategory(String text) {
    return PropertyConverter.importEnum(PgDataTypeSubCategory.class, text);
  }

  static PgSecurityPolicyOperationType importPgSecurityPolicyOperationType(String text) {
    return PropertyConverter.importEnum(PgSecurityPolicyOperationType.class, text);
  }
}
