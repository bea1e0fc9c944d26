/*
 * Tests virtual variable, routine and parameter symbols tied to a parsed statement. Minimal
 * subclasses supply the abstract data type and parent members. The tests check equality, the DBMS
 * the symbols take from their statement's dialect, their kinds and defaults, and the
 * routine-parameter link. Contexts come from parsing a DECLARE statement with a stub dialect that
 * reports Postgres.
 */
package com.intellij.sql.symbols.virtual;

import com.intellij.database.Dbms;
import com.intellij.database.model.ArgumentDirection;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DataType;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.ObjectKind;
import com.intellij.sql.SqlTestFiles;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.impl.SqlStatementImpl;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DasVirtualSymbolTest {
  /**
   * The dialect is only a named stub whose getDbms reports Postgres, which the DBMS test expects
   * back from a symbol.
   */
  static final SqlLanguageDialectEx POSTGRES = new SqlLanguageDialectEx("VirtualSymbolTestPG") {
    @Override
    public @NotNull Dbms getDbms() {
      return Dbms.POSTGRES;
    }
  };

  /**
   * This is the smallest concrete variable: unknown type and no parent.
   */
  static class Variable extends DasVirtualVariableSymbol {
    Variable(SqlStatementImpl context, String name) {
      super(context, name);
    }

    @Override
    public @NotNull DataType getDataType() {
      return DataType.UNKNOWN;
    }

    @Override
    public @Nullable DasObject getDasParent() {
      return null;
    }
  }

  static class Routine extends DasVirtualRoutineSymbol {
    Routine(SqlStatementImpl context, String name) {
      super(name, context, DasRoutine.Kind.PROCEDURE);
    }

    @Override
    public @Nullable DasObject getDasParent() {
      return null;
    }
  }

  static class Parameter extends DasVirtualParameterSymbol {
    Parameter(SqlStatementImpl context, DasRoutine routine, String name) {
      // Each parameter is INOUT at position 2, so the tests can check that direction and position
      // are kept.
      super(context, routine, name, ArgumentDirection.INOUT, (short)2);
    }

    @Override
    public @NotNull DataType getDataType() {
      return DataType.UNKNOWN;
    }

    @Override
    public @Nullable DasObject getDasParent() {
      // The parameter's parent is the routine it was made for.
      return getRoutine();
    }
  }

  static SqlStatementImpl statementInFile() {
    // The first child of the parsed file is taken as the DECLARE statement.
    return (SqlStatementImpl)SqlTestFiles.parse(POSTGRES, "declare x int").getFirstChild();
  }

  @Test
  void symbolsAreEqualByClassKindNameAndContext() {
    SqlStatementImpl context = statementInFile();
    // Parsing the same text again gives a separate statement, which is a different context.
    SqlStatementImpl other = statementInFile();
    Variable x = new Variable(context, "x");
    assertEquals(x, new Variable(context, "x"));
    assertEquals(x.hashCode(), new Variable(context, "x").hashCode());
    assertNotEquals(x, new Variable(context, "y"));
    // Equal names are not enough: a symbol on another statement instance differs.
    assertNotEquals(x, new Variable(other, "x"));
    Routine routine = new Routine(context, "p");
    // The parameter and the variable share a name and context, but their classes and kinds differ.
    assertNotEquals(new Parameter(context, routine, "x"), x, "a parameter and a variable of one name differ");
  }

  @Test
  void symbolTakesItsDbmsFromTheDialectOfItsContext() {
    Variable x = new Variable(statementInFile(), "x");
    assertEquals(Dbms.POSTGRES, x.getDbms());
    assertEquals(ObjectKind.VARIABLE, x.getKind());
    assertFalse(x.isNotNull());
    assertNull(x.getDefault());
    // No declaration in the code backs the symbol, so it has no navigation target.
    assertNull(x.getNavigationElement(), "nothing declares it in the code");
    // The pointer hands back the very same instance.
    assertSame(x, x.createPointer().dereference());

    SqlStatementImpl detached = new SqlStatementImpl(SqlCompositeElementTypes.SQL_STATEMENT);
    // A statement made directly from its element type sits in no file, so no dialect gives a DBMS,
    // and UNKNOWN comes back.
    assertEquals(Dbms.UNKNOWN, new Variable(detached, "y").getDbms());
  }

  @Test
  void routineHasNoArgumentsAndParameterKeepsItsPlace() {
    SqlStatementImpl context = statementInFile();
    Routine routine = new Routine(context, "p");
    Parameter parameter = new Parameter(context, routine, "a");
    assertEquals(ObjectKind.ROUTINE, routine.getKind());
    assertEquals(DasRoutine.Kind.PROCEDURE, routine.getRoutineKind());
    // Making a parameter for the routine does not add it to the routine's argument list.
    assertFalse(routine.getArguments().iterator().hasNext(), "parameters made for it are not listed");
    assertNull(routine.getReturnArgument());
    assertNull(routine.getPackageName());
    assertEquals(ObjectKind.ARGUMENT, parameter.getKind());
    assertSame(routine, parameter.getRoutine());
    assertEquals(ArgumentDirection.INOUT, parameter.getArgumentDirection());
    assertEquals(2, parameter.getPosition());
  }
}
