package com.intellij.sql.dialects.mongo.js.psi.resolve

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.CompletionType
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.database.Dbms
import com.intellij.database.console.JdbcConsole
import com.intellij.database.console.JdbcConsoleProvider
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.model.DasObject
import com.intellij.database.model.ObjectKind
import com.intellij.database.psi.DbDataSource
import com.intellij.database.psi.DbPsiFacade
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileFactory
import com.intellij.sql.SqlTestFiles
import com.intellij.sql.dialects.mongo.js.completion.MongoJSCompletionContributor
import com.intellij.sql.dialects.mongo.js.psi.MongoJSReference
import com.intellij.sql.dialects.mongo.js.psi.MongoJSUseStatement
import com.intellij.util.containers.JBIterable
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

/** JavaScript text that a console on a MongoDB data source runs, parsed by the registered parser, is Mongo shell code. */
class MongoJSConsoleResolveHelperTest {
  class Model(private val name: String, private val kind: ObjectKind, private val parent: DasObject?) : DasObject {
    val children = mutableListOf<Model>()

    fun add(name: String, kind: ObjectKind) = Model(name, kind, this).also { children += it }
    override fun getName() = name
    override fun getKind() = kind
    override fun getDasParent() = parent
    override fun getDasChildren(kind: ObjectKind?): JBIterable<out DasObject> = JBIterable.from(children.filter { kind == null || it.kind == kind })
  }

  class Source(private val id: String) : DbDataSource {
    val databases = mutableListOf<Model>()

    override fun getName() = "mongo"
    override fun getUniqueId() = id
    override fun getDasChildren(kind: ObjectKind?): JBIterable<out DasObject> = JBIterable.from(databases.filter { kind == null || it.kind == kind })
  }

  /** The console file of the text, on a data source of the database system. */
  private fun consoleFile(dbms: Dbms, text: String): Pair<PsiFile, LocalDataSource> {
    val file = PsiFileFactory.getInstance(SqlTestFiles.PROJECT).createFileFromText("console.js", JavascriptLanguage.INSTANCE, text)
    val dataSource = LocalDataSource("mongo").also { it.dbms = dbms }
    file.virtualFile.putUserData(JdbcConsoleProvider.CONSOLE_KEY, JdbcConsole(SqlTestFiles.PROJECT, dataSource))
    return file to dataSource
  }

  /** What completion offers at the name that ends at the offset. */
  private fun complete(file: PsiFile, end: Int): List<String> {
    val leaf = file.findElementAt(end - 1)!!
    val found = mutableListOf<String>()
    val parameters = CompletionParameters(leaf, file, CompletionType.BASIC, leaf.textOffset, 1, null, null)
    MongoJSCompletionContributor().fillCompletionVariants(parameters, CompletionResultSet { e: LookupElement -> found += e.lookupString })
    return found
  }

  @Test
  fun aMongoConsoleFileIsCompletedFromItsDataSource() {
    val (file, dataSource) = consoleFile(Dbms.MONGO, "db.or.find({})\nuse sh\n")
    val source = Source(dataSource.uniqueId)
    val shop = Model("shop", ObjectKind.DATABASE, source).also { source.databases += it }
    shop.add("orders", ObjectKind.TABLE).add("status", ObjectKind.COLUMN)
    DbPsiFacade.getInstance(SqlTestFiles.PROJECT).addDataSource(source)

    val name = file.findElementAt(0)!!.parent
    assertSame(MongoJSConsoleResolveHelper, getMongoHelper(name))
    assertInstanceOf(MongoJSReference::class.java, name.reference)
    assertInstanceOf(MongoJSUseStatement::class.java, file.findElementAt(file.text.indexOf("sh"))!!.parent.parent)
    assertEquals(listOf("orders", "getCollection()"), complete(file, file.text.indexOf(".find")).take(2))
    assertEquals(listOf("shop"), complete(file, file.text.lastIndexOf("\n")))
  }

  @Test
  fun noHelperServesAConsoleOnAnotherDatabaseSystem() {
    val file = consoleFile(Dbms.POSTGRES, "db.orders.find({})").first
    assertNull(getMongoHelper(file.findElementAt(0)!!))
    assertNull(file.findElementAt(0)!!.parent.reference)
  }
}
