/*
 * Checks that a data source made from a JDBC URL takes the registered driver whose URL template
 * fits it. It also checks that a data source made from a file path fills that driver's file
 * template.
 */
package com.intellij.database.actions;

import com.intellij.database.dataSource.DatabaseDriverImpl;
import com.intellij.database.dataSource.DatabaseDriverManager;
import com.intellij.database.dataSource.LocalDataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class AddDataSourceTest {
  private final DatabaseDriverImpl h2 = new DatabaseDriverImpl("h2-test", "H2");

  /**
   * The driver manager is shared, so the test driver is removed after each test to keep it from
   * matching later URLs.
   */
  @AfterEach
  void forgetDriver() {
    DatabaseDriverManager.getInstance().removeDriver(h2);
  }

  @Test
  void aUrlFindsTheDriverWhoseFormFitsAndAPathFillsTheFileForm() {
    h2.getUrlTemplates().add("jdbc:h2:file:{file}");
    DatabaseDriverManager.getInstance().addDriver(h2);

    LocalDataSource fromUrl = AddDataSourceFromUrl.createDataSource("jdbc:h2:file:/tmp/shop");
    assertSame(h2, fromUrl.getDatabaseDriver());
    assertEquals("H2", fromUrl.getName());
    LocalDataSource unknown = AddDataSourceFromUrl.createDataSource("jdbc:oracle:thin:@host:1521:db");
    assertNull(unknown.getDatabaseDriver());
    // With no matching driver, the URL itself becomes the name.
    assertEquals("jdbc:oracle:thin:@host:1521:db", unknown.getName());

    LocalDataSource fromPath = AddDataSourceFromPath.createDataSource("/tmp/shop.mv.db", "shop.mv.db");
    assertEquals("jdbc:h2:file:/tmp/shop.mv.db", fromPath.getUrl());
    // The path replaces the file placeholder, and the given file name becomes the data source
    // name.
    assertEquals("shop.mv.db", fromPath.getName());
  }
}
