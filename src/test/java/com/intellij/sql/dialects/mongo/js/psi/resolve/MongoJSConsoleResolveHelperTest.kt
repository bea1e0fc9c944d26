/*
 * Reuses the completion test's consoleFile and expression helpers to check that the Mongo resolve
 * helper serves a console only when its data source is MongoDB. On a Mongo console, names and
 * object keys carry MongoJSReference, and "use shop" parses into a MongoJSUseStatement. The same
 * text on a PostgreSQL console gets no Mongo helper and stays plain JavaScript PSI, with the key
 * being the property itself.
 */
package com.intellij.sql.dialects.mongo.js.psi.resolve

import com.intellij.database.Dbms
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.sql.dialects.mongo.js.completion.MongoJSCompletionTest.Companion.consoleFile
import com.intellij.sql.dialects.mongo.js.completion.MongoJSCompletionTest.Companion.expression
import com.intellij.sql.dialects.mongo.js.psi.MongoJSReference
import com.intellij.sql.dialects.mongo.js.psi.MongoJSUseStatement
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

/** JavaScript text that a console on a MongoDB data source runs, parsed by the registered parser, is Mongo shell code. */
class MongoJSConsoleResolveHelperTest {
  @Test
  fun aMongoConsoleFileIsMongoShellCode() {
    val file = consoleFile("db.orders.find({status: 1})\nuse shop\n")
    val name = file.expression("db")
    // The helper found for the name is the MongoJSConsoleResolveHelper object itself.
    assertSame(MongoJSConsoleResolveHelper, getMongoHelper(name))
    assertInstanceOf(MongoJSReference::class.java, name.reference)
    assertInstanceOf(MongoJSReference::class.java, file.expression("status").reference, "an object's key is a name")
    // "shop" first occurs in the use line; the helper returns the name's expression, whose parent
    // is the statement.
    assertInstanceOf(MongoJSUseStatement::class.java, file.expression("shop").parent)
  }

  @Test
  fun noHelperServesAConsoleOnAnotherDatabaseSystem() {
    // Only the dbms differs from the first test; the data source id is the same.
    val file = consoleFile("db.orders.find({status: 1})", Dbms.POSTGRES)
    assertNull(getMongoHelper(file.expression("db")))
    assertFalse(file.expression("db").reference is MongoJSReference)
    // Without the helper, the token's parent is the JSProperty itself, not a name expression
    // inside it.
    assertInstanceOf(JSProperty::class.java, file.expression("status"), "a plain JavaScript key is the property's name token")
  }
}
