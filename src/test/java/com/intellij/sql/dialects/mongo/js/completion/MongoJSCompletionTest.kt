package com.intellij.sql.dialects.mongo.js.completion

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.CompletionType
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.database.model.DasObject
import com.intellij.database.model.ObjectKind
import com.intellij.lang.Language
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.impl.source.tree.CompositePsiElement
import com.intellij.psi.impl.source.tree.LeafPsiElement
import com.intellij.psi.impl.source.tree.TreeElement
import com.intellij.psi.tree.IElementType
import com.intellij.sql.SqlTestFiles
import com.intellij.sql.dialects.mongo.js.MongoJSCodeFragment
import com.intellij.sql.dialects.mongo.js.psi.MongoJSReference
import com.intellij.sql.dialects.mongo.js.psi.resolve.MongoJSResolveHelper
import com.intellij.sql.dialects.mongo.js.psi.resolve.context.MongoJSStatementContext
import com.intellij.sql.dialects.mongo.js.psi.resolve.context.MongoJSStatementContext.StatementScope
import com.intellij.sql.dialects.mongo.js.psi.resolve.place.MongoJSExpressionPlace
import com.intellij.util.containers.JBIterable
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

/**
 * Completion in Mongo shell code, on JavaScript trees built as the JavaScript parser would give them, over a data
 * source with the database "shop" and its collections.
 */
class MongoJSCompletionTest {
  object MongoShell : Language("MongoShellTest")

  class Token(name: String) : IElementType(name, MongoShell)

  class Node(type: String, vararg children: TreeElement) : CompositePsiElement(Token(type)) {
    init {
      rawAddChildren(*children)
    }
  }

  /** A name, with its qualifier when it has one. */
  class Ref(val qualifier: PsiElement?, val name: String) : CompositePsiElement(Token("REF")) {
    init {
      if (qualifier != null) rawAddChildren(qualifier as TreeElement, LeafPsiElement(DOT, "."))
      rawAddChildren(LeafPsiElement(NAME, name))
    }

    private val ref = object : MongoJSReference(this) {
      override fun getQualifier() = this@Ref.qualifier
      override fun getReferenceName() = name
    }

    override fun getReference(): PsiReference = ref
    override fun getReferences(): Array<PsiReference> = arrayOf(ref)
  }

  /** A string literal, a name in the shell's eyes. */
  class Literal(val value: String) : CompositePsiElement(Token("LITERAL")) {
    init {
      rawAddChildren(LeafPsiElement(STRING, "\"$value\""))
    }

    private val ref = object : MongoJSReference(this) {
      override fun getQualifier(): PsiElement? = null
      override fun getReferenceName() = value
    }

    override fun getReferences(): Array<PsiReference> = arrayOf(ref)
  }

  class Args(vararg args: TreeElement) : CompositePsiElement(Token("ARGS")) {
    init {
      rawAddChildren(LeafPsiElement(LPAR, "("))
      args.forEachIndexed { i, arg -> if (i > 0) rawAddChildren(LeafPsiElement(COMMA, ",")); rawAddChildren(arg) }
      rawAddChildren(LeafPsiElement(RPAR, ")"))
    }
  }

  class Call(val method: Ref, vararg args: TreeElement) : CompositePsiElement(Token("CALL")) {
    val args = Args(*args)

    init {
      rawAddChildren(method, this.args)
    }
  }

  class Prop(key: TreeElement, value: TreeElement) : CompositePsiElement(Token("PROPERTY")) {
    init {
      rawAddChildren(key, LeafPsiElement(COLON, ":"), value)
    }
  }

  class Obj(vararg props: Prop) : CompositePsiElement(Token("OBJECT")) {
    init {
      rawAddChildren(LeafPsiElement(LBRACE, "{"), *props, LeafPsiElement(RBRACE, "}"))
    }
  }

  class Arr(vararg items: TreeElement) : CompositePsiElement(Token("ARRAY")) {
    init {
      rawAddChildren(LeafPsiElement(LBRACKET, "["), *items, LeafPsiElement(RBRACKET, "]"))
    }
  }

  class Stmt(expression: TreeElement) : CompositePsiElement(Token("STATEMENT")) {
    init {
      rawAddChildren(expression)
    }
  }

  class Use(target: Ref) : CompositePsiElement(Token("USE")) {
    init {
      rawAddChildren(LeafPsiElement(NAME, "use "), target)
    }
  }

  class Model(private val name: String, private val kind: ObjectKind, private val parent: DasObject?, vararg children: Pair<String, ObjectKind>) : DasObject {
    private val myChildren = children.map { Model(it.first, it.second, this) }.toMutableList<DasObject>()

    fun add(child: Model) = child.also { myChildren += it }
    override fun getName() = name
    override fun getKind() = kind
    override fun getDasParent() = parent
    override fun getDasChildren(kind: ObjectKind?): JBIterable<out DasObject> = JBIterable.from(myChildren.filter { kind == null || it.kind == kind })
  }

  class FragmentFile(vararg children: TreeElement) : SqlTestFiles.TestFile(MongoShell), MongoJSCodeFragment {
    init {
      rawAddChildren(*children)
    }
  }

  companion object {
    val NAME = Token("NAME")
    val STRING = Token("STRING")
    val DOT = Token("DOT")
    val COMMA = Token("COMMA")
    val COLON = Token("COLON")
    val LPAR = Token("LPAR")
    val RPAR = Token("RPAR")
    val LBRACE = Token("LBRACE")
    val RBRACE = Token("RBRACE")
    val LBRACKET = Token("LBRACKET")
    val RBRACKET = Token("RBRACKET")

    val DATA_SOURCE = Model("local", ObjectKind.ROOT, null).also { ds ->
      val shop = ds.add(Model("shop", ObjectKind.DATABASE, ds))
      shop.add(Model("orders", ObjectKind.TABLE, shop, "total" to ObjectKind.COLUMN, "status" to ObjectKind.COLUMN))
      shop.add(Model("system.users", ObjectKind.TABLE, shop, "user" to ObjectKind.COLUMN))
    }

    val HELPER = object : MongoJSResolveHelper() {
      override val referenceExpressionClass = Ref::class.java
      override val literalExpressionClass = Literal::class.java
      override val expressionStatementClass = Stmt::class.java
      override val useStatementClass = Use::class.java
      override val propertyClass = Prop::class.java
      override val arrayLiteralExpressionClass = Arr::class.java
      override val separatingElementTypes = SeparatingElementTypes(COLON, COMMA, LBRACKET)

      override fun isApplicable(element: PsiElement) = element.language == MongoShell || element.containingFile?.language == MongoShell
      override fun isPropertyKey(element: PsiElement) = element.parent is Prop && element.parent.firstChild === element
      override fun getPropertyKey(property: PsiElement): PsiElement? = property.firstChild
      override fun getCalleeByArguments(arguments: PsiElement): PsiElement? = if (arguments is Args) arguments.parent else null
      override fun getCalleeArguments(callee: PsiElement): List<PsiElement>? =
        (callee as? Call)?.args?.children?.filter { it !is LeafPsiElement }
      override fun getCalleeReferenceExpr(callee: PsiElement): PsiElement? = (callee as? Call)?.method
      override fun isUseTargetReference(element: PsiElement) = element.parent is Use
      override fun getDataSources(element: PsiElement): List<DasObject> = listOf(DATA_SOURCE)
    }

    @JvmStatic
    @BeforeAll
    fun register() = MongoJSResolveHelper.register(HELPER)

    @JvmStatic
    @AfterAll
    fun unregister() = MongoJSResolveHelper.unregister(HELPER)

    fun db() = Ref(null, "db")
    fun orders() = Ref(db(), "orders")
    fun ordersCall(method: String, vararg args: TreeElement) = Call(Ref(orders(), method), *args)
  }

  /** What completion offers at the leaf of the name, in a file of the statements. */
  private fun complete(name: PsiElement, vararg statements: TreeElement, file: SqlTestFiles.TestFile = SqlTestFiles.file(MongoShell, *statements)): List<String> {
    check(file.textLength > 0)
    val leaf = name.lastChild
    val found = mutableListOf<String>()
    val parameters = CompletionParameters(leaf, file, CompletionType.BASIC, leaf.textOffset, 1, null, null)
    MongoJSCompletionContributor().fillCompletionVariants(parameters, CompletionResultSet { e: LookupElement -> found += e.lookupString })
    return found
  }

  @Test
  fun queryKeysOfferTheCollectionsFieldsAndQueryOperators() {
    val key = Ref(null, "sta")
    assertEquals(listOf("total", "status", "\$and", "\$or", "\$nor", "\$expr", "\$text", "\$where", "\$comment"),
                 complete(key, Stmt(ordersCall("find", Obj(Prop(key, Ref(null, "x")))))))

    val literalKey = Literal("to")
    assertEquals(listOf("total", "status"), complete(literalKey, Stmt(ordersCall("find", Obj(Prop(literalKey, Ref(null, "x"))))))
                   .take(2), "a literal key is completed as a name too")
  }

  @Test
  fun theKeysUnderAFieldTakeTheFieldOperators() {
    val key = Ref(null, "\$g")
    val completed = complete(key, Stmt(ordersCall("find", Obj(Prop(Ref(null, "total"), Obj(Prop(key, Ref(null, "1"))))))))
    assertEquals(listOf("total", "status", "\$eq", "\$ne", "\$gt"), completed.take(5))
    assertFalse("\$and" in completed)
  }

  @Test
  fun aggregationStagesAndTheirContents() {
    fun statement(stage: Ref, field: Ref) = Stmt(ordersCall("aggregate", Arr(Obj(Prop(stage, Obj(Prop(field, Ref(null, "1"))))))))
    val stage = Ref(null, "\$m")
    val stages = complete(stage, statement(stage, Ref(null, "st")))
    assertEquals(listOf("\$match", "\$project", "\$addFields"), stages.take(3))
    assertFalse("total" in stages, "a stage takes no fields")
    val field = Ref(null, "st")
    assertEquals(listOf("total", "status", "\$and"), complete(field, statement(Ref(null, "\$match"), field)).take(3), "\$match holds a query")

    val context = MongoJSStatementContext(field)
    assertTrue(context.requireSmartFieldsResolve())
    assertEquals(StatementScope.QUERY, context.statementScope)
    assertEquals("db.orders", context.collectionExpr?.text)
  }

  @Test
  fun qualifiedNamesOfferCollectionsAndMembers() {
    val afterDb = Ref(db(), "or")
    val completed = complete(afterDb, Stmt(afterDb))
    assertEquals(listOf("orders", "system.users", "getCollection()", "getCollectionNames()"), completed.take(4))

    val afterSystem = Ref(Ref(db(), "system"), "u")
    assertEquals(listOf("users", "find()"), complete(afterSystem, Stmt(afterSystem)).take(2))

    val callee = Ref(db(), "getC")
    assertEquals(listOf("getCollection", "getCollectionNames"), complete(callee, Stmt(Call(callee))).take(2),
                 "a callee has its parentheses already, and no collections")
  }

  @Test
  fun statementStartsOfferDbTopLevelFunctionsAndSqlKeywords() {
    val start = Ref(null, "d")
    val completed = complete(start, Stmt(start))
    assertEquals(listOf("db", "ObjectId()"), completed.take(2))
    assertTrue("SELECT" in completed, completed.toString())

    val inFragment = Ref(null, "d")
    assertFalse("SELECT" in complete(inFragment, file = FragmentFile(Stmt(inFragment))), "no SQL in a code fragment")

    val database = Ref(null, "sh")
    assertEquals(listOf("shop"), complete(database, Use(database)))
  }

  @Test
  fun placesOfExpressions() {
    val key = Ref(null, "a")
    val value = Ref(null, "b")
    val arg = Ref(null, "c")
    SqlTestFiles.file(MongoShell, Stmt(ordersCall("distinct", arg, Obj(Prop(key, Obj(Prop(Ref(null, "k"), value)))))))
    assertEquals(MongoJSExpressionPlace.PROPERTY_KEY, MongoJSExpressionPlace.from(key))
    assertEquals(MongoJSExpressionPlace.PROPERTY_VALUE, MongoJSExpressionPlace.from(value))
    assertEquals(MongoJSExpressionPlace.TOP_CALLEE_VALUE, MongoJSExpressionPlace.from(arg))
    assertEquals(StatementScope.FIELD, MongoJSStatementContext(arg).statementScope)
    assertNull(MongoJSExpressionPlace.fromIfCorrect(Ref(null, "loose")), "no helper serves a tree outside a file")
    assertNull(StatementScope.from("AGGREGATION_STAGE_EXPRESSION"))
    assertEquals(listOf("from", "localField"), StatementScope.AGGREGATION_STAGE_DOCUMENT.getOperators().map { it.name }.take(2))
  }
}
