/*
 * Builds an in-memory model and runs the Mongo JavaScript completion contributor on console files
 * that point at it. The model has a root, the database shop, and two collections with fields, and
 * it is registered with the project's DbPsiFacade. consoleFile attaches a JdbcConsole whose
 * LocalDataSource shares the registered source's unique id. complete works the way the IDE does:
 * it inserts a name at the caret in a copy of the file and passes the original text without the
 * caret marker. The tests compare the offered lookup strings in order, and check the places and
 * statement scopes found for expressions.
 */
package com.intellij.sql.dialects.mongo.js.completion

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
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileFactory
import com.intellij.sql.SqlTestFiles
import com.intellij.sql.dialects.mongo.js.psi.resolve.context.MongoJSStatementContext
import com.intellij.sql.dialects.mongo.js.psi.resolve.context.MongoJSStatementContext.StatementScope
import com.intellij.sql.dialects.mongo.js.psi.resolve.place.MongoJSExpressionPlace
import com.intellij.util.containers.JBIterable
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * Completion in the text of a console on a MongoDB data source with the database "shop" and its collections, parsed
 * by the registered JavaScript parser; "|" marks the caret.
 */
class MongoJSCompletionTest {
  /**
   * Each name-kind pair becomes a leaf Model whose parent is this node, so a collection and its
   * fields are built in one call.
   */
  class Model(private val name: String, private val kind: ObjectKind, private val parent: DasObject?, vararg children: Pair<String, ObjectKind>) : DasObject {
    /**
     * The children are mapped once, at construction, into a mutable list so that add can append
     * more later.
     */
    private val myChildren = children.map { Model(it.first, it.second, this) }.toMutableList<DasObject>()

    /**
     * Returns the child it appends, so a caller can add under it in turn.
     */
    fun add(child: Model) = child.also { myChildren += it }
    override fun getName() = name
    override fun getKind() = kind
    override fun getDasParent() = parent
    /**
     * A null kind gives every child; any other kind gives only the children of that kind. Both
     * keep insertion order, which is the order the tests see fields and collections in.
     */
    override fun getDasChildren(kind: ObjectKind?): JBIterable<out DasObject> = JBIterable.from(myChildren.filter { kind == null || it.kind == kind })
  }

  class Source(private val id: String) : DbDataSource {
    /**
     * The root of the model, whose children are what this data source reports.
     */
    val model = Model("mongo", ObjectKind.ROOT, null)

    override fun getName() = "mongo"
    override fun getUniqueId() = id
    override fun getDasChildren(kind: ObjectKind?) = model.getDasChildren(kind)
  }

  companion object {
    /**
     * The model is built and registered once, when the companion is first used, and every test
     * shares it. The resolve helper test shares it too, since it imports consoleFile.
     */
    private val SHOP = Source("mongo-completion-test").also { source ->
      val shop = source.model.add(Model("shop", ObjectKind.DATABASE, source))
      shop.add(Model("orders", ObjectKind.TABLE, shop, "total" to ObjectKind.COLUMN, "status" to ObjectKind.COLUMN))
      // This collection name contains a dot, which the qualified-name test relies on when
      // "db.system.u" offers "users".
      shop.add(Model("system.users", ObjectKind.TABLE, shop, "user" to ObjectKind.COLUMN))
      DbPsiFacade.getInstance(SqlTestFiles.PROJECT).addDataSource(source)
    }

    /** The file of the text, in a console on the shop's data source, which a data source of another system only names. */
    fun consoleFile(text: String, dbms: Dbms = Dbms.MONGO): PsiFile {
      val file = PsiFileFactory.getInstance(SqlTestFiles.PROJECT).createFileFromText("console.js", JavascriptLanguage.INSTANCE, text)
      // The data source takes the registered source's unique id. dbms defaults to MongoDB, and
      // passing another system keeps the id but changes only the dbms.
      val dataSource = LocalDataSource("mongo", SHOP.uniqueId).also { it.dbms = dbms }
      // The console is stored in the virtual file's user data under CONSOLE_KEY, and that is what
      // makes the file a console.
      file.virtualFile.putUserData(JdbcConsoleProvider.CONSOLE_KEY, JdbcConsole(SqlTestFiles.PROJECT, dataSource))
      return file
    }

    /** What the registered contributor offers at the caret, as the IDE asks it: at a name inserted there in a copy of the file. */
    fun complete(text: String): List<String> {
      // "caretName " is inserted where "|" stood, so the same index points into the inserted name
      // in the copy. For "db.or|" the caret is 5; the copy reads "db.orcaretName ", and the
      // element at 5 is the name "orcaretName", which starts at 3.
      val caret = text.indexOf('|')
      val copy = consoleFile(text.replace("|", "caretName "))
      val position = copy.findElementAt(caret)!!
      val found = mutableListOf<String>()
      // The original file goes in without the marker. The offset passed is the start of the name
      // found in the copy, with an invocation count of 1.
      val parameters = CompletionParameters(position, consoleFile(text.replace("|", "")), CompletionType.BASIC, position.textOffset, 1, null, null)
      // The result set collects every lookup string in the order the contributor adds it and
      // applies no prefix matching. The tests therefore compare ordered lists or their first
      // entries.
      MongoJSCompletionContributor().fillCompletionVariants(parameters, CompletionResultSet { e: LookupElement -> found += e.lookupString })
      return found
    }

    /** The expression of the name at the first place of the text's word. */
    fun PsiFile.expression(word: String): PsiElement = findElementAt(text.indexOf(word))!!.parent
  }

  @Test
  fun queryKeysOfferTheCollectionsFieldsAndQueryOperators() {
    // The collection's fields come first, in model order, and then the query operators.
    assertEquals(listOf("total", "status", "\$and", "\$or", "\$nor", "\$expr", "\$text", "\$where", "\$comment"),
                 complete("db.orders.find({sta|: x})"))
    // The typed prefix does not narrow the list, since the result set here keeps everything it is
    // given.
    assertEquals(complete("db.orders.find({sta|: x})"), complete("db.orders.find({|})"))
    assertEquals(listOf("total", "status"), complete("db.orders.find({\"to|\": x})").take(2), "a literal key is completed as a name too")
  }

  @Test
  fun theKeysUnderAFieldTakeTheFieldOperators() {
    // Inside a field's own object the fields are still offered, and then the comparison operators.
    val completed = complete("db.orders.find({total: {$|}})")
    assertEquals(listOf("total", "status", "\$eq", "\$ne", "\$gt"), completed.take(5))
    // A logical operator such as $and belongs to the query level and is not offered under a field.
    assertFalse("\$and" in completed)
  }

  @Test
  fun aggregationStagesAndTheirContents() {
    // A key directly in a pipeline element offers stage names only.
    val stages = complete("db.orders.aggregate([{\$m|: {st: 1}}])")
    assertEquals(listOf("\$match", "\$project", "\$addFields"), stages.take(3))
    assertFalse("total" in stages, "a stage takes no fields")
    // Inside $match the keys are completed like a find query: fields, then query operators.
    assertEquals(listOf("total", "status", "\$and"), complete("db.orders.aggregate([{\$match: {st|: 1}}])").take(3), "\$match holds a query")

    // The context is built on the "st" key inside $match, found through the expression helper.
    val context = MongoJSStatementContext(consoleFile("db.orders.aggregate([{\$match: {st: 1}}])").expression("st"))
    assertTrue(context.requireSmartFieldsResolve())
    assertEquals(StatementScope.QUERY, context.statementScope)
    // The collection is taken from the receiver of the aggregate call.
    assertEquals("db.orders", context.collectionExpr?.text)
  }

  @Test
  fun qualifiedNamesOfferCollectionsAndMembers() {
    // After "db." the collections come first in model order, then the db methods, written with
    // parentheses.
    assertEquals(listOf("orders", "system.users", "getCollection()", "getCollectionNames()"), complete("db.or|").take(4))
    // "system" is taken as the first part of the dotted name "system.users", so the rest, "users",
    // is offered, and then the collection methods.
    assertEquals(listOf("users", "find()"), complete("db.system.u|").take(2))
    // At a callee, names are offered without parentheses, and collections are not offered at all.
    assertEquals(listOf("getCollection", "getCollectionNames"), complete("db.getC|()").take(2),
                 "a callee has its parentheses already, and no collections")
  }

  @Test
  fun statementStartsOfferDbTopLevelFunctionsAndSqlKeywords() {
    val completed = complete("d|")
    // At the start of a statement "db" comes first, then top-level functions; SQL keywords appear
    // further down the list.
    assertEquals(listOf("db", "ObjectId()"), completed.take(2))
    assertTrue("SELECT" in completed, completed.toString())
    // After use, the database names of the model are offered.
    assertEquals(listOf("shop"), complete("use sh|"))
  }

  @Test
  fun placesOfExpressions() {
    // Each word occurs once in this text, so the expression helper finds the intended element for
    // each check.
    val file = consoleFile("db.orders.distinct(arg, {key: {k: value}})")
    assertEquals(MongoJSExpressionPlace.PROPERTY_KEY, MongoJSExpressionPlace.from(file.expression("key")))
    assertEquals(MongoJSExpressionPlace.PROPERTY_VALUE, MongoJSExpressionPlace.from(file.expression("value")))
    // "arg" is a direct argument of the collection method call.
    assertEquals(MongoJSExpressionPlace.TOP_CALLEE_VALUE, MongoJSExpressionPlace.from(file.expression("arg")))
    // The first argument of distinct is a field name, so its scope is FIELD.
    assertEquals(StatementScope.FIELD, MongoJSStatementContext(file.expression("arg")).statementScope)
    // StatementScope.from gives null for this name.
    assertNull(StatementScope.from("AGGREGATION_STAGE_EXPRESSION"))
    assertEquals(listOf("from", "localField"), StatementScope.AGGREGATION_STAGE_DOCUMENT.getOperators().map { it.name }.take(2))
  }
}
