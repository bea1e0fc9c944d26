package com.intellij.database.schemaEditor

import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.properties.Grants
import com.intellij.database.psi.DbDataSource
import com.intellij.database.psi.DbPresentation
import com.intellij.database.util.ObjectPath
import com.intellij.sql.psi.SqlReferenceExpression
import com.intellij.ui.TextFieldWithAutoCompletionListProvider
import java.util.function.Predicate
import javax.swing.Icon

/** Orders grants by the kind of the object they are on. */
class DbUserGrantsEditorResetInlinedCompareByClosure<T : DbUserGrantsEditor.GrantForObject<*>> : Comparator<T> {
  /**
   * Uses the natural order of ObjectKind.
   */
  override fun compare(a: T, b: T): Int = a.objKind.compareTo(b.objKind)
}

/** Orders as the first comparator does, then by the object's name. */
class DbUserGrantsEditorResetInlinedThenByClosure<T : DbUserGrantsEditor.GrantForObject<*>>(private val first: Comparator<T>) : Comparator<T> {
  /**
   * Objects of the same kind are ordered by name, compared case-sensitively.
   */
  override fun compare(a: T, b: T): Int = first.compare(a, b).takeIf { it != 0 } ?: a.objText.compareTo(b.objText)
}

/** The path of the parent. */
object DbUserGrantsEditorUpdateCompletionElementParentPath : java.util.function.Function<ObjectPath?, ObjectPath?> {
  override fun apply(path: ObjectPath?): ObjectPath? = path?.parent
}

/** The element of the data source's model at the path, when the model has one there. */
class DbUserGrantsEditorUpdateCompletionElementElementAtPath(private val dataSource: DbDataSource) :
  java.util.function.Function<ObjectPath?, Iterable<BasicElement>> {
  override fun apply(path: ObjectPath?): Iterable<BasicElement> {
    // Only a local data source has a model here; any other gives nothing.
    val root = (dataSource.delegate as? LocalDataSource)?.model?.root ?: return emptyList()
    // The path is walked from the leaf up, ROOT is dropped, and the list is reversed so steps run
    // from the top down; schema s, table t gives [s, t].
    val steps = generateSequence(path) { it.parent }.filter { it.kind != ObjectKind.ROOT }.toList().asReversed()
    var cur: BasicElement = root
    for (step in steps) {
      // Takes the first child of the step's kind and name; a step not found gives nothing.
      cur = cur.getDasChildren(step.kind).firstOrNull { it.name == step.name } ?: return emptyList()
    }
    // A null path, or one of only the root, gives nothing rather than the root.
    return if (steps.isEmpty()) emptyList() else listOf(cur)
  }
}

/** The qualifier of a reference, while it is a reference itself. */
object DbUserGrantsEditorParseClosure : (SqlReferenceExpression) -> SqlReferenceExpression? {
  /**
   * Null when the reference is unqualified or its qualifier is not a reference.
   */
  override fun invoke(ref: SqlReferenceExpression): SqlReferenceExpression? = ref.qualifierExpression as? SqlReferenceExpression
}

/** The name a reference gives. */
object DbUserGrantsEditorParseReferenceName : (SqlReferenceExpression) -> String {
  /**
   * A reference with no name gives an empty string.
   */
  override fun invoke(ref: SqlReferenceExpression): String = ref.name ?: ""
}

/** A grant to the same grantee as the key. */
class DbUserGrantsEditorApplyGrantsClosure<G : Grants.Grant>(private val ctl: Grants.Controller<G, *>, private val key: G) : Predicate<G> {
  /**
   * Only the controller's grantee keys are compared, so grants of other privileges or targets
   * still match.
   */
  override fun test(grant: G): Boolean = ctl.granteeKey(grant) == ctl.granteeKey(key)
}

/** Completes the names of the objects grants may be given on. */
class DbUserGrantsEditorObjectEditorCreateCompletionProviderClosure(val editor: DbUserGrantsEditor<*, *>.ObjectEditor,
                                                                    items: Collection<BasicElement>) :
  TextFieldWithAutoCompletionListProvider<BasicElement>(items) {
  override fun getLookupString(item: BasicElement): String = item.name

  override fun getIcon(item: BasicElement): Icon? = DbPresentation.getIcon(item.kind)
}
