/*
 * Parses CREATE TYPE statements and checks how an alias type derives its SQL type, data type and
 * DAS type from the aliased type element. It also checks what a type without one reports, and
 * which scope a type definition belongs to.
 */
package com.intellij.sql.psi.impl;

import com.intellij.database.model.DataType;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.types.DasAliasType;
import com.intellij.database.types.DasType;
import com.intellij.sql.psi.SqlBlockStatement;
import com.intellij.sql.psi.SqlType;
import org.junit.jupiter.api.Test;

import static com.intellij.sql.SqlTestFiles.parse;
import static org.junit.jupiter.api.Assertions.*;

/**
 * CREATE TYPE name AS type, read by the SQL parser.
 */
class SqlTypeDefinitionTest {
  @Test
  void aliasTypeTakesItsTypesFromTheAliasedOne() {
    SqlTypeDefinitionImpl money = parse("create type money as numeric(10, 2);", SqlTypeDefinitionImpl.class).get(0);
    assertEquals("money", money.getName());
    assertEquals(ObjectKind.OBJECT_TYPE, money.getKind());
    assertEquals("numeric(10, 2)", money.getAliasedTypeElement().getText());
    // numeric(10, 2) falls in the REAL category.
    assertEquals(SqlType.Category.REAL, money.getSqlType().getCategory());
    DataType dataType = money.getDataType();
    assertEquals("numeric", dataType.getTypeName());
    // Length and scale come from the two numbers in numeric(10, 2): length 10 and scale 2.
    assertEquals(10, dataType.getLength());
    assertEquals(2, dataType.getScale());
    // The super data type is the same kind of object as the data type.
    assertSame(dataType.getClass(), money.getSuperDataType().getClass());
    assertFalse(money.isNotNull());
    assertNull(money.getDefault());

    // The DAS type is an alias type. Its own specification is the new name, and its aliased type
    // keeps the full numeric(10, 2) text.
    DasType alias = money.getDasType();
    assertEquals("money", alias.getSpecification());
    assertEquals("numeric(10, 2)", ((DasAliasType)alias).getAliasedType().getSpecification());
    assertSame(alias, money.getDasType(), "made once");
  }

  @Test
  void typeWithoutAliasedTypeIsUnknownAndIsSeenInItsBlock() {
    SqlTypeDefinitionImpl bare = parse("create type t", SqlTypeDefinitionImpl.class).get(0);
    // Without AS the type reports the shared UNKNOWN constants and has no super type.
    assertSame(SqlType.UNKNOWN, bare.getSqlType());
    assertSame(DataType.UNKNOWN, bare.getDataType());
    assertNull(bare.getSuperType());
    assertNull(bare.getDefinitionScope(), "no statement around its own");

    SqlTypeDefinitionImpl local = parse("begin create type t2 as int; end", SqlTypeDefinitionImpl.class).get(0);
    // Inside BEGIN and END, the enclosing block becomes the scope of the definition.
    assertInstanceOf(SqlBlockStatement.class, local.getDefinitionScope());
  }
}
