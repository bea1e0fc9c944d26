package com.intellij.sql.dialects.mongo.js.psi.resolve

import com.intellij.database.model.DasObject
import com.intellij.database.model.ObjectKind
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiQualifiedReference
import com.intellij.psi.ResolveResult
import com.intellij.psi.tree.IElementType
import com.intellij.sql.dialects.mongo.js.psi.resolve.context.MongoJSStatementContext
import com.intellij.sql.dialects.mongo.js.psi.resolve.symbols.MongoJSMethod
import com.intellij.sql.dialects.mongo.js.psi.resolve.symbols.MongoJSSymbol
import com.intellij.sql.dialects.mongo.js.psi.resolve.symbols.MongoJSType

/**
 * What the Mongo shell code needs to know of the JavaScript tree it is written in: the classes of its nodes, how
 * calls, properties and statements are made up, and the data sources the code runs on.
 */
abstract class MongoJSResolveHelper {
  /**
   * Parts the items of object and array literals: the colon between key and value, the comma
   * between items, the bracket that opens an array.
   */
  class SeparatingElementTypes(val colon: IElementType, val comma: IElementType, val lBracket: IElementType)

  /**
   * These are checked with isInstance or isAssignableFrom, so subclasses of each class match too.
   */
  abstract val referenceExpressionClass: Class<out PsiElement>
  abstract val literalExpressionClass: Class<out PsiElement>
  abstract val expressionStatementClass: Class<out PsiElement>
  abstract val useStatementClass: Class<out PsiElement>
  abstract val propertyClass: Class<out PsiElement>
  abstract val arrayLiteralExpressionClass: Class<out PsiElement>
  abstract val separatingElementTypes: SeparatingElementTypes

  /** Whether the element is in code this helper serves. */
  abstract fun isApplicable(element: PsiElement): Boolean

  abstract fun isPropertyKey(element: PsiElement): Boolean

  abstract fun getPropertyKey(property: PsiElement): PsiElement?

  /** The call whose argument list this is; null for anything else. */
  abstract fun getCalleeByArguments(arguments: PsiElement): PsiElement?

  abstract fun getCalleeArguments(callee: PsiElement): List<PsiElement>?

  /** The method expression of the call, as `db.c.find` of `db.c.find()`; null for what is no call. */
  abstract fun getCalleeReferenceExpr(callee: PsiElement): PsiElement?

  /** Whether the element names the database of a `use` statement. */
  abstract fun isUseTargetReference(element: PsiElement): Boolean

  /** The data sources the code runs on. */
  open fun getDataSources(element: PsiElement): List<DasObject> = emptyList()

  /** The name a key or literal stands for, without quotes. */
  open fun getName(element: PsiElement): String = element.text.trim().removeSurrounding("\"").removeSurrounding("'")

  /**
   * True only for the call's own method expression. In `db.c.find(x)`, `db.c.find` is one and `x`
   * is not.
   */
  fun isCalleeReference(element: PsiElement): Boolean = element.parent?.let { getCalleeReferenceExpr(it) } === element

  /**
   * Results not made by a Mongo reference give null.
   */
  fun getSymbol(result: ResolveResult): MongoJSSymbol? = (result as? MongoJSSymbolResolveResult)?.symbol

  /** The type of the expression: the database of `db`, its collections, the cursor a query gives. */
  fun getMongoType(expression: PsiElement): MongoJSType {
    // A call takes the return type of the method it calls, found through its qualifier's type. For
    // `db.c.find()`: `db` is DATABASE, `db.c` is COLLECTION, and find returns CURSOR.
    val method = getCalleeReferenceExpr(expression)
    if (method != null) {
      val ref = method.reference as? PsiQualifiedReference ?: return MongoJSType.UNKNOWN
      // A call with no qualifier, such as `print()`, is UNKNOWN.
      val qualifier = ref.qualifier ?: return MongoJSType.UNKNOWN
      // Only methods count, and the first one with the name wins.
      return getMongoType(qualifier).getMembers(qualifier.text).filterIsInstance<MongoJSMethod>()
               .firstOrNull { it.name == ref.referenceName }?.returnType ?: MongoJSType.UNKNOWN
    }
    if (!referenceExpressionClass.isInstance(expression)) return MongoJSType.UNKNOWN
    val ref = expression.reference as? PsiQualifiedReference ?: return MongoJSType.UNKNOWN
    // Only the bare name `db` is a database; every other unqualified name is UNKNOWN.
    val qualifier = ref.qualifier ?: return if (ref.referenceName == "db") MongoJSType.DATABASE else MongoJSType.UNKNOWN
    // a property of the database that is none of its methods is a collection
    return if (getMongoType(qualifier) == MongoJSType.DATABASE) MongoJSType.COLLECTION else MongoJSType.UNKNOWN
  }

  companion object {
    /** The helper that serves the element: in a JavaScript file of a MongoDB console, the console's. */
    internal fun forElement(element: PsiElement): MongoJSResolveHelper? = MongoJSConsoleResolveHelper.takeIf { it.isApplicable(element) }
  }
}

/** A name resolved to a Mongo symbol; the element is the name itself, as symbols have no tree of their own. */
class MongoJSSymbolResolveResult(val symbol: MongoJSSymbol, private val myElement: PsiElement) : ResolveResult {
  override fun getElement(): PsiElement = myElement

  /**
   * Every result counts as valid, since the symbol was matched by name when the result was made.
   */
  override fun isValidResult(): Boolean = true
}

/** The data sources Mongo shell code runs on, and their databases and collections. */
class MongoJSScope(val dataSources: List<DasObject>) {
  /**
   * Both lists are computed anew on each read. Collections are the TABLE children of every
   * database of every data source.
   */
  val databases: List<DasObject>
    get() = dataSources.flatMap { it.getDasChildren(ObjectKind.DATABASE).toList() }

  val collections: List<DasObject>
    get() = databases.flatMap { it.getDasChildren(ObjectKind.TABLE).toList() }
}

fun getMongoHelper(element: PsiElement): MongoJSResolveHelper? = MongoJSResolveHelper.forElement(element)

/**
 * The JvmName is needed because both this extension and the function above would compile to the
 * static getMongoHelper(PsiElement) of the file class.
 */
@JvmName("getMongoHelperOf")
fun PsiElement.getMongoHelper(): MongoJSResolveHelper? = getMongoHelper(this)

/**
 * The getter would also compile to getMongoHelper(PsiElement), hence its own JvmName.
 */
val PsiElement.mongoHelper: MongoJSResolveHelper?
  @JvmName("mongoHelperOf") get() = getMongoHelper(this)

/**
 * Makes a new context on each call; nothing is kept.
 */
fun getMongoContext(element: PsiElement): MongoJSStatementContext = MongoJSStatementContext(element)

@JvmName("getMongoContextOf")
fun PsiElement.getMongoContext(): MongoJSStatementContext = getMongoContext(this)

val PsiElement.mongoContext: MongoJSStatementContext
  @JvmName("mongoContextOf") get() = getMongoContext(this)

/**
 * Outside Mongo code the scope has no data sources, and so no databases or collections.
 */
fun getMongoScope(element: PsiElement): MongoJSScope = MongoJSScope(getMongoHelper(element)?.getDataSources(element) ?: emptyList())
