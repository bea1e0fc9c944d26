/*
 * Tests how DatabaseDialogsHelperCore builds DdlBuilder instances and how those builders write
 * identifiers. Each test makes Postgres tables with the table helper, builds a statement through
 * the builder's chained calls, and compares the final text. For altering existing objects, a name
 * equal to the stored one is quoted only where the casing or identifier rules need it. Other names
 * and new names are written as given. For creating objects nothing is quoted. The default schema
 * comes from the context's search path or from the element's own schema.
 */
package com.intellij.database.view;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgres.model.PgLocalTable;
import com.intellij.database.dialects.postgres.model.PgTestModels;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbElement;
import com.intellij.database.util.Casing;
import com.intellij.database.util.DdlBuilder;
import com.intellij.database.util.ObjectPath;
import com.intellij.database.util.SearchPath;
import com.intellij.database.view.editors.DatabaseEditorContext;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class DatabaseDialogsHelperCoreTest {
  /**
   * getUserData always returns null and putUserData keeps nothing, so this project never holds
   * cached per-project data between calls.
   */
  private static final Project PROJECT = new Project() {
    @Override
    public <T> T getUserData(@NotNull Key<T> key) {
      return null;
    }

    @Override
    public <T> void putUserData(@NotNull Key<T> key, T value) {
    }
  };

  /**
   * Each call starts from PgTestModels.newModel() and places the table in database "shop", schema
   * "sales". This is why the element test expects "shop.sales".
   */
  private static PgLocalTable table(String name) {
    return PgTestModels.newModel().getRoot().getDatabases().createOrGet("shop").getSchemas().createOrGet("sales").getTables().createOrGet(name);
  }

  /** A dialog's builder on a lower-casing engine: stored names are quoted as the engine needs, typed ones go as typed. */
  @Test
  void namesTypedInTheDialogAreWrittenAsTyped() {
    // The builder must return this same instance as its default schema, since the test checks with
    // assertSame.
    ObjectPath sales = ObjectPath.create("sales", ObjectKind.SCHEMA, true, null, null);
    // The casing function ignores both its kind and object arguments and returns the same Casing
    // for every object.
    DatabaseEditorContext context = new DatabaseEditorContext(PROJECT, null, Dbms.POSTGRES, null,
                                                              (kind, object) -> new Casing(Casing.Case.LOWER, Casing.Case.EXACT),
                                                              new SearchPath(List.of(sales)));
    PgLocalTable orders = table("orders");
    PgLocalTable mixed = table("Orders");
    DdlBuilder builder = DatabaseDialogsHelperCore.createDdlBuilder(context, false);
    assertSame(sales, builder.getDefaultSchema());
    assertTrue(builder.isQualifyReferences());
    assertTrue(builder.isSplitStatements());
    // Trace: identifier(mixed, "Orders") matches the stored name, which has an upper-case letter,
    // so it becomes "Orders" in quotes. identifier(mixed, "New Orders") differs from the stored
    // name, so it goes out bare despite the space. "orders" matches and is already lower-case, so
    // it stays bare. newName("Typed") is verbatim. constraintRef(mixed) uses the stored name and
    // is quoted.
    builder.keyword("ALTER TABLE ").identifier(mixed, "Orders").keyword(" RENAME TO ").identifier(mixed, "New Orders")
      .plain("; ").identifier(orders, "orders").plain(" ").newName("Typed").plain(" ").constraintRef(mixed);
    assertEquals("ALTER TABLE \"Orders\" RENAME TO New Orders; orders Typed \"Orders\"", builder.getStatement());
  }

  /** For a new object nothing is quoted; with no casing given, the dialect's standard casing decides. */
  @Test
  void forCreateNothingIsQuoted() {
    PgLocalTable orders = table("orders");
    // With the create flag true, even "Mixed" passed to newName comes out unquoted.
    assertEquals("orders Mixed", DatabaseDialogsHelperCore.createDdlBuilder(true).identifier(orders, "orders").plain(" ").newName("Mixed").getStatement());
    // A text that differs from the stored name ("renamed") and one that matches it ("orders") both
    // come out bare here.
    assertEquals("renamed orders", DatabaseDialogsHelperCore.createDdlBuilder(true).identifier(orders, "renamed").plain(" ").identifier(orders, "orders").getStatement());
    // The generic dialect is taken from a throwaway builder. The two null arguments leave the
    // casing to that dialect's standard.
    DdlBuilder standard = DatabaseDialogsHelperCore.createDdlBuilder(PROJECT, DatabaseDialogsHelperCore.createDdlBuilder(false).withDialect(
      com.intellij.database.dialects.DatabaseDialects.getGenericDialect()).getDialect(), null, null, false);
    // Under the generic dialect's standard casing, "orders" is quoted while "ORDERS" is written
    // bare.
    assertEquals("\"orders\" ORDERS", standard.identifier(orders, "orders").plain(" ").identifier(orders, "ORDERS").getStatement());
  }

  /** A builder for an element takes the element's schema as the default one. */
  @Test
  void elementBuilderDefaultsToTheElementsSchema() {
    PgLocalTable orders = table("orders");
    // Only the name and the delegate are supplied. The builder reaches the schema through the
    // delegate table.
    DbElement element = new DbElement() {
      @Override
      public @NotNull String getName() {
        return orders.getName();
      }

      @Override
      public DasObject getDelegate() {
        return orders;
      }
    };
    ObjectPath schema = DatabaseDialogsHelperCore.createDdlBuilder(element, false).getDefaultSchema();
    assertEquals("shop.sales", schema.getDisplayName());
    assertEquals(ObjectKind.SCHEMA, schema.kind);
  }

  /** A stored name that is no plain identifier is quoted, a quote inside it doubled. */
  @Test
  void storedNamesThatAreNoPlainIdentifiersAreQuoted() {
    // A name holding both a double quote and a space.
    PgLocalTable odd = table("a\"b c");
    PgLocalTable plain = table("_X1$");
    DdlBuilder builder = DatabaseDialogsHelperCore.createDdlBuilder(false);
    // The embedded quote is doubled inside the quotes. "_X1$" stays bare, so underscore, digits
    // and dollar are accepted. The null object with "1st" is quoted because the name starts with a
    // digit.
    assertEquals("\"a\"\"b c\" _X1$ \"1st\"",
                 builder.identifier(odd, odd.getName()).plain(" ").identifier(plain, plain.getName()).plain(" ").identifier(null, "1st").getStatement());
  }
}
