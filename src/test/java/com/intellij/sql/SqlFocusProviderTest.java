/*
 * Parses a comment line and two statements and expects one zone per statement: the seven
 * characters of "-- two\n" put "select 1;" at 7 to 16, and the newline after it starts "select 2;"
 * at 17.
 */
package com.intellij.sql;

import com.intellij.openapi.util.TextRange;
import com.intellij.database.util.SqlDialects;
import com.intellij.sql.psi.SqlFile;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SqlFocusProviderTest {
  @Test
  void eachTopLevelStatementIsAFocusZone() {
    SqlFile file = SqlTestFiles.parse(SqlDialects.getGenericDialect(), "-- two\nselect 1;\nselect 2;");
    assertEquals(List.of(new TextRange(7, 16), new TextRange(17, 26)), new SqlFocusProvider().calcFocusZones(file));
  }
}
