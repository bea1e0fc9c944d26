/*
 * Reads JDBC connection settings from each properties file in the project and hands one candidate
 * data source per file to the builder. For every file, the driver, URL, user and password are
 * looked up under several alias keys taken from the message bundle, and the builder is committed
 * with the file as its origin.
 */
package com.intellij.persistence;

import com.intellij.database.autoconfig.DataSourceDetector;
import com.intellij.lang.properties.IProperty;
import com.intellij.lang.properties.PropertiesReferenceManager;
import com.intellij.lang.properties.psi.PropertiesFile;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Setter;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

final class JdbcPropertiesDataSourceDetector extends DataSourceDetector {
  @Override
  public void collectDataSources(@NotNull Project project, @NotNull Builder builder) {
    // Returning true from the callback keeps the walk going, so every properties file known to the
    // reference manager is visited.
    PropertiesReferenceManager.getInstance(project).processAllPropertiesFiles((baseName, propertiesFile) -> {
      // The data source takes the file's name minus its extension, so "db.properties" yields "db".
      builder.withName(propertiesFile.getVirtualFile().getNameWithoutExtension());
      collect(builder::withDriverClass, propertiesFile, PersistenceBundle.message("import.aliases.jdbc.driver"));
      collect(builder::withUrl, propertiesFile, PersistenceBundle.message("import.aliases.jdbc.url"));
      collect(builder::withUser, propertiesFile, PersistenceBundle.message("import.aliases.jdbc.user"));
      collect(builder::withPassword, propertiesFile, PersistenceBundle.message("import.aliases.jdbc.password"));
      // The commit happens for every file, even when none of the alias keys were found in it.
      builder.withComment("jdbc.properties").withOrigin(propertiesFile.getContainingFile()).commit();
      return true;
    });
  }

  // keys is a comma-separated list of alias property names
  private static void collect(@NotNull Setter<String> setter, @NotNull PropertiesFile propertiesFile, @NonNls String keys) {
    // Splits the alias list on commas and drops empty pieces, so "a,,b" gives two keys.
    for (String key : StringUtil.split(keys, ",", true, true)) {
      IProperty property = propertiesFile.findPropertyByKey(key);
      if (property == null) continue;
      // Each alias that exists calls the setter in list order, so when several aliases are present
      // the value from the later key is passed last.
      setter.set(property.getValue());
    }
  }
}
