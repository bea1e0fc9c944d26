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
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.psi.JSArgumentList
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSExpressionStatement
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.impl.source.tree.CompositePsiElement
import com.intellij.psi.impl.source.tree.LeafPsiElement
import com.intellij.psi.impl.source.tree.TreeElement
import com.intellij.psi.tree.IElementType
import com.intellij.sql.SqlTestFiles
import com.intellij.sql.dialects.mongo.js.completion.MongoJSCompletionContributor
import com.intellij.sql.dialects.mongo.js.psi.MongoJSReference
import com.intellij.sql.dialects.mongo.js.psi.MongoJSUseStatement
import com.intellij.testFramework.LightVirtualFile
import com.intellij.util.containers.JBIterable
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

/**
 * JavaScript files of a console on a MongoDB data source get the console's helper without any registration: the
 * tree is built from the JavaScript nodes as the parser would give them.
 */
class MongoJSConsoleResolveHelperTest {
  class Node(name: String) : IElementType(name, JavascriptLanguage.INSTANCE)

  class Ref(val qualifier: PsiElement?, private val name: String) : CompositePsiElement(Node("REFERENCE_EXPRESSION")), JSReferenceExpression {
    init {
      if (qualifier != null) rawAddChildren(qualifier as TreeElement, LeafPsiElement(JSTokenTypes.DOT, "."))
      rawAddChildren(LeafPsiElement(JSTokenTypes.IDENTIFIER, name))
    }

    private val ref = object : MongoJSReference(this) {
      override fun getQualifier() = this@Ref.qualifier
      override fun getReferenceName() = name
    }

    override fun getReference(): PsiReference = ref
    override fun getReferences(): Array<PsiReference> = arrayOf(ref)
  }

  class Args(vararg args: TreeElement) : CompositePsiElement(Node("ARGUMENT_LIST")), JSArgumentList {
    init {
      args.forEachIndexed { i, arg -> if (i > 0) rawAddChildren(LeafPsiElement(JSTokenTypes.COMMA, ",")); rawAddChildren(arg) }
    }

    override fun getArguments(): Array<JSExpression> = children.filterIsInstance<JSExpression>().toTypedArray()
  }

  class Call(method: Ref, vararg args: TreeElement) : CompositePsiElement(Node("CALL_EXPRESSION")), JSCallExpression {
    private val argumentList = Args(*args)

    init {
      rawAddChildren(method, argumentList)
    }

    override fun getArguments(): Array<JSExpression> = argumentList.arguments
  }

  class Prop(key: TreeElement, value: TreeElement) : CompositePsiElement(Node("PROPERTY")), JSProperty {
    init {
      rawAddChildren(key, LeafPsiElement(JSTokenTypes.COLON, ":"), value)
    }
  }

  class Obj(vararg props: Prop) : CompositePsiElement(Node("OBJECT_LITERAL_EXPRESSION")), JSExpression {
    init {
      rawAddChildren(*props)
    }
  }

  class Stmt(expression: TreeElement) : CompositePsiElement(Node("EXPRESSION_STATEMENT")), JSExpressionStatement {
    init {
      rawAddChildren(expression)
    }
  }

  class Use(target: Ref) : CompositePsiElement(Node("USE_STATEMENT")), MongoJSUseStatement {
    init {
      rawAddChildren(LeafPsiElement(JSTokenTypes.IDENTIFIER, "use "), target)
    }
  }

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

  class File(dbms: Dbms, vararg statements: TreeElement) : SqlTestFiles.TestFile(JavascriptLanguage.INSTANCE) {
    private val myVirtualFile = LightVirtualFile("console.js", JavascriptLanguage.INSTANCE, "")
    val dataSource = LocalDataSource("mongo").also { it.dbms = dbms }

    init {
      rawAddChildren(*statements)
      myVirtualFile.putUserData(JdbcConsoleProvider.CONSOLE_KEY, JdbcConsole(SqlTestFiles.PROJECT, dataSource))
    }

    override fun getVirtualFile(): VirtualFile = myVirtualFile
  }

  private fun complete(name: PsiElement, file: File): List<String> {
    val leaf = name.lastChild
    val found = mutableListOf<String>()
    val parameters = CompletionParameters(leaf, file, CompletionType.BASIC, leaf.textOffset, 1, null, null)
    MongoJSCompletionContributor().fillCompletionVariants(parameters, CompletionResultSet { e: LookupElement -> found += e.lookupString })
    return found
  }

  @Test
  fun aMongoConsoleFileIsCompletedFromItsDataSource() {
    val key = Ref(null, "st")
    val find = Call(Ref(Ref(Ref(null, "db"), "orders"), "find"), Obj(Prop(key, Ref(null, "x"))))
    val database = Ref(null, "sh")
    val file = File(Dbms.MONGO, Stmt(find), Use(database))
    val source = Source(file.dataSource.uniqueId)
    val shop = Model("shop", ObjectKind.DATABASE, source).also { source.databases += it }
    shop.add("orders", ObjectKind.TABLE).add("status", ObjectKind.COLUMN)
    DbPsiFacade.getInstance(SqlTestFiles.PROJECT).addDataSource(source)

    assertSame(MongoJSConsoleResolveHelper, getMongoHelper(key))
    assertEquals(listOf("status", "\$and"), complete(key, file).take(2))
    assertEquals(listOf("shop"), complete(database, file))
  }

  @Test
  fun noHelperServesAConsoleOnAnotherDatabaseSystem() {
    val key = Ref(null, "st")
    File(Dbms.POSTGRES, Stmt(Call(Ref(Ref(Ref(null, "db"), "orders"), "find"), Obj(Prop(key, Ref(null, "x"))))))
    assertNull(getMongoHelper(key))
  }
}
