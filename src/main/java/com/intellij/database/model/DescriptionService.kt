/*
 * Turns database model elements into readable text in two forms. The first form is a plain
 * description assembled from content, options and suffix, steered by a Context. The second form is
 * a set of short grey fragments appended to a tree node's PresentationData by updatePresentation.
 * Each content describer adds the property ids it has already rendered to Context.described, and
 * suffix skips those ids when it lists the remaining non-default properties. Calling content
 * before suffix on the same Context therefore keeps a property from being printed twice. Most
 * methods are open or protected, so subclasses for particular databases can change single pieces.
 */
package com.intellij.database.model

import com.intellij.database.Dbms
import com.intellij.database.model.basic.BasicArgument
import com.intellij.database.model.basic.BasicCheck
import com.intellij.database.model.basic.BasicConstraint
import com.intellij.database.model.basic.BasicDistTableColumn
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicForeignKey
import com.intellij.database.model.basic.BasicIndex
import com.intellij.database.model.basic.BasicKey
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.model.basic.BasicModArgument
import com.intellij.database.model.basic.BasicModCheck
import com.intellij.database.model.basic.BasicModConstraint
import com.intellij.database.model.basic.BasicModDistTableColumn
import com.intellij.database.model.basic.BasicModForeignKey
import com.intellij.database.model.basic.BasicModIndex
import com.intellij.database.model.basic.BasicModKey
import com.intellij.database.model.basic.BasicModNamedElement
import com.intellij.database.model.basic.BasicModRoot
import com.intellij.database.model.basic.BasicModRoutine
import com.intellij.database.model.basic.BasicModSequence
import com.intellij.database.model.basic.BasicModSynonym
import com.intellij.database.model.basic.BasicModTable
import com.intellij.database.model.basic.BasicModTableColumn
import com.intellij.database.model.basic.BasicModTableOrViewColumn
import com.intellij.database.model.basic.BasicModTrigger
import com.intellij.database.model.basic.BasicModTypedElement
import com.intellij.database.model.basic.BasicNamedElement
import com.intellij.database.model.basic.BasicRoot
import com.intellij.database.model.basic.BasicRoutine
import com.intellij.database.model.basic.BasicSequence
import com.intellij.database.model.basic.BasicSortTableColumn
import com.intellij.database.model.basic.BasicSourceAware
import com.intellij.database.model.basic.BasicSynonym
import com.intellij.database.model.basic.BasicTable
import com.intellij.database.model.basic.BasicTableColumn
import com.intellij.database.model.basic.BasicTableOrViewColumn
import com.intellij.database.model.basic.BasicToggleable
import com.intellij.database.model.basic.BasicTrigger
import com.intellij.database.model.basic.BasicTypedElement
import com.intellij.database.model.basic.BasicUserDefinedType
import com.intellij.database.model.basic.BasicView
import com.intellij.database.model.meta.BasicMetaProperty
import com.intellij.database.model.meta.BasicMetaPropertyId
import com.intellij.database.model.properties.CascadeRule
import com.intellij.database.psi.DbPresentationCore
import com.intellij.database.types.DasType
import com.intellij.database.util.DasUtil
import com.intellij.database.util.DbImplUtilCore
import com.intellij.database.util.DbSqlUtilCore
import com.intellij.database.util.DdlBuilder
import com.intellij.database.util.NumbersFun
import com.intellij.database.util.StringFun
import com.intellij.database.view.DatabaseViewOptions
import com.intellij.database.view.unnestTableSubObjects
import com.intellij.ide.projectView.PresentationData
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.util.containers.JBIterable
import com.intellij.util.text.nullize

abstract class DescriptionService {
  /**
   * Appends one marker per applicable flag, each with its own leading space, in a fixed order. An
   * auto-created, disabled element gives " [auto] [disabled]", and an element with no flags gives
   * the empty string.
   */
  open fun options(e: BasicElement, context: Context): String =
    (if (e.isAutoCreated) " [auto]" else "") +
    (if (e is BasicSourceAware && e.isWithDebugInfo) " [debug]" else "") +
    (if (e is BasicToggleable && e.isDisabled) " [disabled]" else "") +
    (if (e is BasicSourceAware && e.isInvalid) " [invalid]" else "")

  /**
   * Branches are tried top to bottom and the first match wins. An element that fits several types,
   * such as a dist column that is also a like-column, gets the earlier, more specific describer,
   * so reordering branches changes the output.
   */
  open fun content(e: BasicElement, context: Context): String {
    return when (e) {
      is BasicSequence -> describeSequence(e, context)
      is BasicTable -> describeTable(e, context)
      is BasicView -> describeView(e, context)
      is BasicIndex -> describeIndex(e, context)
      is BasicKey -> describeKey(e, context)
      is BasicForeignKey -> describeForeignKey(e, context)
      is BasicCheck -> describeCheck(e, context)
      is BasicTrigger -> describeTrigger(e, context)
      is BasicRoutine -> describeRoutine(e, context)
      is BasicDistTableColumn -> describeDistColumn(e, context)
      is BasicTableOrViewColumn -> describeTableOrViewColumn(e, context)
      is BasicLikeColumn -> describeColumn(e, context)
      is BasicArgument -> describeArgument(e, context)
      is BasicTypedElement -> describeTypedElement(e, context)
      is BasicUserDefinedType -> describeUserDefinedType(e, context)
      is BasicSynonym -> describeSynonym(e, context)
      is BasicRoot -> describeRoot(e, context)
      else -> describeBasicElement(e)
    }
  }
  /**
   * Lists every meta property of e that is not internal, not already recorded in
   * context.described, not excluded by ignoreAutoDescribe and not at its default value. The result
   * is a header line at indent plus one step, followed by one line per property at indent plus two
   * steps, each ending in eoln.
   */
  open fun suffix(e: BasicElement, context: Context): String {
    val meta = e.metaObject
    val properties = meta.properties
    val propertiesToDisplay = properties.filter {
      when {
        it.internal -> false
        // The described ids come from the describe methods that content ran earlier with this
        // Context. ignoreAutoDescribe is overridable, so subclasses can hide more ids.
        it.id in context.described || ignoreAutoDescribe(it.id) -> false
        else -> !isPropertyValueDefault(e, it)
      }
    }
    // No header is written when nothing is left to show, so callers get an empty string rather
    // than a bare ". properties" line.
    if (propertiesToDisplay.isEmpty()) return ""
    val b = StringBuilder()
    b.append(context.indent).append(indentStep).append(". properties").append(eoln)
    for (property in propertiesToDisplay) {
      appendProperty(b, e, property, context)
      b.append(eoln)
    }
    return b.toString()
  }

  /**
   * Writes one property line as its snake_case name followed by "is null", "+" or "-" for
   * booleans, or "= value". The name is split wherever a lowercase letter meets an uppercase one
   * and then lowercased, so "sequenceIdentity" becomes "sequence_identity".
   */
  private fun<T: BasicElement> appendProperty(b: StringBuilder, e: BasicElement, property: BasicMetaProperty<T, *>, context: Context) {
    // suffix passes properties taken from e's own metaObject, and that is what lets this unchecked
    // cast to T line up.
    @Suppress("UNCHECKED_CAST")
    val value = (property as BasicMetaProperty<T,*>).get(e as T)
    val lowerName: String = StringUtil.toLowerCase(property.id.name.replace("(?<=[a-z])(?=[A-Z])".toRegex(), "_"))
    b.append(context.indent).append(indentStep).append(indentStep).append(lowerName).append(' ')
    // With the base isPropertyValueDefault a null value counts as default and is filtered out
    // before it gets here, so this branch matters only when an override lets nulls through.
    if (value == null) {
      b.append("is null")
    }
    else if (value is Boolean) {
      val choose = value
      val trueChar = '+'
      val falseChar = '-'
      b.append(if (choose) trueChar else falseChar)
    }
    else {
      // Non-boolean values go through formatAdditionalPropertyValue, which subclasses can override
      // per property id.
      b.append('=').append(' ').append(formatAdditionalPropertyValue(e, context, property.id, value))
    }
  }

  /**
   * In the base class the name, quoting, scripted, surrogate and comment properties are never
   * listed by suffix. A null id is not in the set and yields false.
   */
  protected open fun ignoreAutoDescribe(property: BasicMetaPropertyId<*>?): Boolean {
    return property in noAutoDescribe
  }

  /**
   * Decides whether suffix may skip a property. A null current value always counts as default. A
   * non-null value with no declared default always counts as non-default and gets shown.
   */
  protected open fun<T: BasicElement> isPropertyValueDefault(e: BasicElement, property: BasicMetaProperty<T, *>): Boolean {
    @Suppress("UNCHECKED_CAST")
    val currentValue = (property as BasicMetaProperty<T,*>).get(e as T) ?: return true
    val defaultValue = property.def ?: return false
    // Numbers go through NumbersFun.valueIsEqualTo rather than ==, because == on boxed numbers of
    // different classes, such as Int 0 and Long 0L, is false.
    return if (currentValue is Number && defaultValue is Number) NumbersFun.valueIsEqualTo(currentValue, defaultValue) else currentValue == defaultValue
  }

  /**
   * Recursive formatter. A collection becomes a bracketed list, a NameValue becomes name=value,
   * and anything else uses toString, so a null value prints as "null".
   */
  open fun formatAdditionalPropertyValue(e: BasicElement, context: Context, property: BasicMetaPropertyId<*>, value: Any?): String {
    return when (value) {
      is Collection<*> -> {
        // A buffer length of 1 means only "[" is present, so the first element gets no comma or
        // space. For example, ["a","b"] yields "[a, b]".
        val res = StringBuilder("[")
        var nl = false
        for (element in value) {
          if (res.length != 1) res.append(",")
          val item = formatAdditionalPropertyValue(e, context, property, element)
          // An item that starts with a newline is multi-line. Its newline is replaced by a fresh
          // line indented by context.indent plus ten spaces, and the flag set here later moves the
          // closing bracket to its own line.
          if (item.startsWith("\n")) {
            res.append("\n").append(context.indent).append("          ").append(item as CharSequence, 1, item.length)
            nl = true
          }
          else {
            if (res.length != 1) res.append(" ")
            res.append(item)
          }
        }
        // The closing bracket sits at context.indent plus eight spaces, two left of the items'
        // ten.
        if (nl) res.append("\n").append(context.indent).append("        ")
        res.append("]")
        res.toString()
      }
      is NameValue -> {
        // The value part is formatted recursively, so a NameValue holding a list prints as
        // name=[x, y].
        value.name + '=' + formatAdditionalPropertyValue(e, context, property, value.value)
      }
      else -> {
        value.toString()
      }
    }
  }

  /**
   * Returns the stored type specification. When context.withDasTypes is set, it appends " / " and
   * the rendered DasType, and elements that are not DasTypedObjectEx render DasType.UNKNOWN.
   */
  protected fun BasicTypedElement.typeSpec(context: Context): String {
    var baseText = dataType.specification
    if (context.withDasTypes) {
      val dasType = (this as? DasTypedObjectEx)?.dasType ?: DasType.UNKNOWN
      baseText = baseText + " / " + dasType.render()
    }
    return baseText
  }

  protected fun describeSequence(sequence: BasicSequence, context: Context): String {
    // Marking the id here is what keeps suffix from listing the sequence identity again under
    // properties.
    context.described.add(BasicModSequence.SEQUENCE_IDENTITY)
    return "sequence: " + sequence.getSequenceIdentity().specification
  }

  /**
   * Both flags are marked described even when false. A temporary system table gives "temporary
   * system table", and a plain one gives "table".
   */
  protected fun describeTable(table: BasicTable, context: Context): String {
    context.described.add(BasicModTable.TEMPORARY)
    context.described.add(BasicModTable.SYSTEM)
    var res = ""
    if (table.isTemporary) res = res + "temporary "
    if (table.isSystem) res = res + "system "
    return res + "table"
  }

  /**
   * Views show only their kind code, and none of their properties are marked described, so all
   * non-default ones reach suffix.
   */
  open fun describeView(view: BasicView, context: Context): String {
    return describeBasicElement(view)
  }

  /**
   * Produces "index (a, b)" or "unique (a, b)", followed by " when <condition>" if a condition
   * exists. The four ids marked here are what suffix would otherwise repeat.
   */
  open fun describeIndex(index: BasicIndex, context: Context): String {
    context.described.add(BasicModIndex.CONDITION)
    context.described.add(BasicModIndex.UNIQUE)
    context.described.add(BasicModIndex.COL_NAMES)
    context.described.add(BasicModIndex.REVERSE_COL_NAMES)
    val inner = describeIndexingItems(index)
    val condition = index.condition
    val outer = (if (index.isUnique) "unique" else "index") + " (" + inner + ')'
    return if (condition == null) outer else outer + " when " + condition
  }

  /**
   * An index with no column names shows "???". Otherwise each name is formatted by
   * presentIndexColumn with its position. With names [a, b] and reverse set {b} the result is "a
   * asc, b desc".
   */
  fun describeIndexingItems(index: BasicIndex): String {
    val names = index.colNames
    val ds = index.reverseColNames
    return when {
      names.isEmpty() -> "???"
      else -> names.withIndex().joinToString(", ") { (i, value) -> presentIndexColumn(index, value, ds, i) }
    }
  }

  /**
   * A null or empty name shows "???". Sort direction is added only when at least one column of the
   * index is descending. With an empty set, plain names are shown, which keeps ordinary indexes
   * short.
   */
  protected open fun presentIndexColumn(index: BasicIndex, column: String?, descendants: Set<String>, i: Int): String {
    if (column == null || column.isEmpty()) return "???"
    var s: String = column
    // a leading ESC marks a function-based column
    if (s[0] == '\u001b') s = "fun:" + s.substring(1, s.length)
    if (column in descendants) s += " desc"
    else if (descendants.isNotEmpty()) s += " asc"
    return s
  }

  /**
   * Builds "PK (cols)" or "AK (cols)", then an optional underlying-index part, then the
   * deferrability text. The underlying-index part depends on StringFun.notSame comparing
   * underlyingIndexName with the key's own name, and it is empty when decorate yields null.
   */
  protected fun describeKey(key: BasicKey, context: Context): String {
    context.described.add(BasicModKey.PRIMARY)
    context.described.add(BasicModKey.COL_NAMES)
    context.described.add(BasicModKey.UNDERLYING_INDEX_NAME)
    val names = key.colNames
    val k = if (key.isPrimary) "PK" else "AK"
    val inner = if (names.isNotEmpty()) names.joinToString(", ") else "???"
    val index = key.underlyingIndex
    val underlyingIndexName = key.underlyingIndexName
    // The index name shown can be replaced by the index's identity through objectName when the
    // index has no real name and surrogates are not wanted.
    val name = objectName(underlyingIndexName, index, context)
    val underlying = StringFun.decorate(StringFun.notSame(underlyingIndexName, key.name)?.let { name }, " (underlying index ", ")") ?: ""
    return k + " (" + inner + ')' + underlying + deferrability(key, context)
  }

  /**
   * Returns obj.identity(false) instead of name only when obj exists, is unnamed or carries a
   * surrogate name, and context.withSurrogates is off. In every other case the given name,
   * possibly null, is returned unchanged.
   */
  protected fun objectName(name: String?, obj: BasicElement?, context: Context): String? {
    return if (obj != null && (obj !is BasicNamedElement || obj.isNameSurrogate) && !context.withSurrogates) obj.identity(false) else name
  }

  /**
   * Builds "foreign key (cols) -> table[key] (refcols)" plus optional " u:" and " d:" rule parts
   * and deferrability. With column a, table t in another schema s2 and column id, the text begins
   * "foreign key (a) -> s2.t".
   */
  private fun describeForeignKey(fk: BasicForeignKey, context: Context): String {
    context.described.add(BasicModForeignKey.REF_SCHEMA_NAME)
    context.described.add(BasicModForeignKey.REF_TABLE_NAME)
    context.described.add(BasicModForeignKey.REF_COL_NAMES)
    context.described.add(BasicModForeignKey.REF_KEY_NAME)
    context.described.add(BasicModForeignKey.COL_NAMES)
    context.described.add(BasicModForeignKey.ON_DELETE)
    context.described.add(BasicModForeignKey.ON_UPDATE)
    val domSchemaName = ModelFun.getSchemaName(fk)
    val refSchemaName = fk.refSchemaName
    // The table is qualified only when a referenced schema is known and differs from the schema of
    // the key's own table.
    val toQualify = refSchemaName != null && refSchemaName != domSchemaName
    val refTableScr = if (toQualify) refSchemaName + "." + fk.refTableName else fk.refTableName ?: "???"
    val names = fk.colNames
    val inner = if (names.isNotEmpty()) names.joinToString(", ") else "???"
    val refKey = fk.getRefKey()
    val refKey1 = StringFun.decorate(refKey?.naturalName, "[.", "]") ?: ""
    val refCols = fk.refColNames
    val refInner = if (refCols.isNotEmpty()) refCols.joinToString(", ") else "???"
    val onUpdate = fk.onUpdate
    // Each rule is appended only when cascadeRuleIsMeaningful accepts it for this model's DBMS.
    val onUpdate1 = if (cascadeRuleIsMeaningful(onUpdate, fk)) " u:" + fk.onUpdate else ""
    val onDelete = fk.onDelete
    val onDelete1 = if (cascadeRuleIsMeaningful(onDelete, fk)) " d:" + fk.onDelete else ""
    val deferrability = deferrability(fk, context)
    return "foreign key (" + inner + ") -> " + refTableScr + refKey1 + " (" + refInner + ')' + onUpdate1 + onDelete1 + deferrability
  }

  /**
   * A deferrable constraint that is not initially deferred gives " deferrable[immediate]", with no
   * space before the bracket. A deferrable and initially deferred one gives " deferrable", and a
   * non-deferrable one gives "". Both ids are marked described on every call, so repeats are
   * possible.
   */
  private fun deferrability(fk: BasicConstraint, context: Context): String {
    context.described.add(BasicModConstraint.DEFERRABLE)
    context.described.add(BasicModConstraint.INITIALLY_DEFERRED)
    val deferrable = if (fk.isDeferrable) " deferrable" else ""
    val deferred = if (fk.isInitiallyDeferred && !fk.isDeferrable) "" else if (!fk.isInitiallyDeferred && fk.isDeferrable) "[immediate]" else ""
    return deferrable + deferred
  }

  /**
   * no_action is never printed. restrict is printed only for PostgreSQL, Greenplum and SQLite, and
   * every other rule is always printed. An element without a model has a null DBMS, so restrict
   * stays hidden.
   */
  private fun cascadeRuleIsMeaningful(rule: CascadeRule, e: BasicElement): Boolean {
    val model = e.model
    val dbms = model?.dbms
    val yesItIs = dbms == Dbms.POSTGRES || dbms == Dbms.GREENPLUM || dbms == Dbms.SQLITE
    return when (rule) {
      CascadeRule.no_action -> false
      CascadeRule.restrict -> yesItIs
      else -> true
    }
  }

  /**
   * A missing predicate shows "???". The column list is appended through its own toString only
   * when it is non-empty.
   */
  protected fun describeCheck(check: BasicCheck, context: Context): String {
    context.described.add(BasicModCheck.PREDICATE)
    context.described.add(BasicModCheck.COL_NAMES)
    val cols = if (check.colNames.isEmpty()) "" else " cols = " + check.colNames
    return "check (" + (check.predicate ?: "???") + ")" + cols + deferrability(check, context)
  }

  /**
   * Joins the lowercased kind, the turn (lowercased, with underscores turned into spaces), the
   * events phrase and "c:<condition>". trim drops the trailing space left when there is no
   * condition.
   */
  protected open fun describeTrigger(trig: BasicTrigger, context: Context): String {
    context.described.add(BasicModTrigger.TURN)
    context.described.add(BasicModTrigger.EVENTS)
    context.described.add(BasicModTrigger.CONDITION)
    context.described.add(BasicModTrigger.COL_NAMES)
    val k = StringUtil.toLowerCase(trig.kind.name)
    val wn = StringUtil.toLowerCase(trig.turn.toString()).replace('_', ' ')
    val wt = ModelFun.eventsPhrase(trig)
    val c = if (trig.condition == null) "" else "c:" + trig.condition
    return "$k $wn $wt $c".trim()
  }

  /**
   * Any routine kind other than procedure or function prints the generic word "routine".
   */
  protected open fun describeRoutine(r: BasicRoutine, context: Context): String {
    context.described.add(BasicModRoutine.ROUTINE_KIND)
    return when (r.routineKind) {
      DasRoutine.Kind.PROCEDURE -> "procedure"
      DasRoutine.Kind.FUNCTION -> "function"
      else -> "routine"
    }
  }

  /**
   * Produces, for example, "computed int NN default 0". Sequence identity is shown only for
   * BasicTableColumn. AUTO_INC is marked described without being printed, so suffix never lists it
   * for these columns.
   */
  protected fun describeTableOrViewColumn(column: BasicTableOrViewColumn, context: Context): String {
    context.described.add(BasicModTableOrViewColumn.DATA_TYPE)
    context.described.add(BasicModTableOrViewColumn.NOT_NULL)
    context.described.add(BasicModTableOrViewColumn.DEFAULT_EXPRESSION)
    context.described.add(BasicModTableColumn.SEQUENCE_IDENTITY)
    context.described.add(BasicModTableColumn.AUTO_INC)
    var s = computedPrefix(column, context) + column.typeSpec(context)
    if (column.isNotNull) s += " NN"
    val sequenceIdentity = (column as? BasicTableColumn)?.sequenceIdentity
    if (sequenceIdentity != null) s += " identity $sequenceIdentity"
    if (column.defaultExpression != null) s += " default ${column.defaultExpression}"
    return s
  }

  /**
   * Overridable prefix. Marking COMPUTED here keeps the flag out of suffix even when the prefix is
   * empty.
   */
  protected open fun computedPrefix(column: BasicTableOrViewColumn, context: Context): String {
    context.described.add(BasicModTableOrViewColumn.COMPUTED)
    return if (column.isComputed) "computed " else ""
  }

  /**
   * Does the same as describeTableOrViewColumn minus the computed prefix. content uses it for
   * like-columns, and describeDistColumn builds on it.
   */
  protected fun describeColumn(column: BasicLikeColumn, context: Context): String {
    context.described.add(BasicModTableOrViewColumn.DATA_TYPE)
    context.described.add(BasicModTableOrViewColumn.NOT_NULL)
    context.described.add(BasicModTableOrViewColumn.DEFAULT_EXPRESSION)
    context.described.add(BasicModTableColumn.SEQUENCE_IDENTITY)
    context.described.add(BasicModTableColumn.AUTO_INC)
    var s = column.typeSpec(context)
    if (column.isNotNull) s += " NN"
    val sequenceIdentity = (column as? BasicTableColumn)?.sequenceIdentity
    if (sequenceIdentity != null) s += " identity $sequenceIdentity"
    if (column.defaultExpression != null) s += " default ${column.defaultExpression}"
    return s
  }

  /**
   * Gives the lowercased direction name, a space, the type spec, and " default <expr>" when a
   * default exists.
   */
  protected fun describeArgument(a: BasicArgument, context: Context): String {
    context.described.add(BasicModArgument.DATA_TYPE)
    context.described.add(BasicModArgument.DEFAULT_EXPRESSION)
    context.described.add(BasicModArgument.ARGUMENT_DIRECTION)
    val argWord = StringUtil.toLowerCase(a.argumentDirection.name)
    val dataType = a.typeSpec(context)
    val def = a.defaultExpression
    var s = argWord + " " + dataType
    if (def != null) s += " default $def"
    return s
  }

  protected fun describeTypedElement(e: BasicTypedElement, context: Context): String {
    context.described.add(BasicModTypedElement.DATA_TYPE)
    return e.typeSpec(context)
  }

  /**
   * Shows the kind code, plus ": " and the rendered DasType when withDasTypes is set. Nothing is
   * marked described here, so the type's non-default properties all go to suffix.
   */
  private fun describeUserDefinedType(e: BasicUserDefinedType, context: Context): String {
    val baseText = describeBasicElement(e)
    if (!context.withDasTypes) return baseText
    val dasType = (e as? DasUserDefinedTypeEx)?.dasType ?: DasType.UNKNOWN
    return baseText + ": " + dasType.render()
  }

  /**
   * A resolved target prints its kind code and name. Otherwise the stored fields are used, with
   * the schema shown only when it differs from the synonym's own. Kind NONE with schema s2 and no
   * name gives "synonym -> <unknown> s2.<unnamed-object>".
   */
  protected open fun describeSynonym(synonym: BasicSynonym, context: Context): String {
    context.described.add(BasicModSynonym.TARGET_OBJECT_KIND)
    context.described.add(BasicModSynonym.TARGET_OBJECT_NAME)
    context.described.add(BasicModSynonym.TARGET_SCHEMA_NAME)
    val targetObject = synonym.targetObject
    if (targetObject != null) return "synonym -> " + targetObject.kind.code() + ' ' + targetObject.name
    val schemaName = synonym.targetSchemaName
      .takeIf { s -> s != null && s != synonym.schemaName }
    val x = synonym.targetObjectName ?: "<unnamed-object>"
    val kind = synonym.targetObjectKind
    return "synonym -> " + (if (kind == ObjectKind.NONE) "<unknown>" else kind.code()) + ' ' + (if (schemaName != null) "$schemaName.$x" else x)
  }

  /**
   * Both ids are always marked described, so the server version never shows under properties and
   * appears only when withSurrogates is set.
   */
  protected fun describeRoot(root: BasicRoot, context: Context): String {
    context.described.add(BasicModRoot.DBMS)
    context.described.add(BasicModRoot.SERVER_VERSION)
    return if (context.withSurrogates)
      "root (server version: " + root.serverVersion + ", dbms: " + root.dbms.name + ')'
    else
      "root (dbms: " + root.dbms.name + ')'
  }

  protected fun describeBasicElement(e: BasicElement): String {
    return e.getKind().code()
  }

  /**
   * Describes the column as a like-column first, then appends " distkey" for members of the
   * distribution key.
   */
  fun describeDistColumn(column: BasicDistTableColumn, context: Context): String {
    var d = describeColumn(column as BasicLikeColumn, context)
    context.described.add(BasicModDistTableColumn.DIST_KEY)
    if (column.isDistKey) d += " distkey"
    return d
  }

  /**
   * Adds short info fragments for tree nodes. The first matching branch wins, so specific types
   * must stay above DasTypedObject. Objects matching no branch get nothing appended.
   */
  open fun updatePresentation(project: Project, o: DasObject, presentation: PresentationData) {
    when (o) {
      is DasUserDefinedType -> describeCustomType(presentation, o)
      is DasColumn -> describeColumn(presentation, o)
      is DasTable -> describeTable(presentation, o, project)
      is DasRoutine -> describeRoutine(presentation, o, project)
      is DasTableKey -> describeTableKey(presentation, o, project)
      is DasForeignKey -> describeForeignKey(presentation, o, project)
      is DasIndex -> describeIndex(presentation, o, project)
      is DasSynonym -> describeSynonym(presentation, o)
      is DasTypedObject -> describeTyped(presentation, o)
      is DasOperator -> describeOperator(presentation, o)
      is BasicSequence -> describeSequence(presentation, o)
      is BasicTrigger -> describeTrigger(presentation, o, project)
      is BasicCheck -> describeCheck(presentation, o, project)
    }
  }

  protected fun describeCheck(
    presentation: PresentationData,
    check: BasicCheck,
    project: Project
  ) {
    // Precondition: the check must also be a DasTableChild, since the cast throws otherwise.
    describePredicate(presentation, check as DasTableChild, check.predicate, project)
  }

  /**
   * Does nothing for a null predicate. With the unnest option on and a non-blank table name, "on t
   * " is added first. The predicate is wrapped in parentheses unless it already starts with "(",
   * and text beyond 20 characters is cut with an ellipsis. "a > 0" on table t gives " on t  (a >
   * 0)".
   */
  private fun describePredicate(
    presentation: PresentationData,
    obj: DasTableChild?,
    predicate: String?,
    project: Project
  ) {
    predicate ?: return

    var text = " "
    if (obj != null && DatabaseViewOptions.getInstance(project).unnestTableSubObjects) {
      obj.table?.name.nullize(true)?.also {
        text += "on $it "
      }
    }
    val adjusted = if (predicate.startsWith("(")) predicate else "($predicate)"
    val shorten = StringUtil.shortenTextWithEllipsis(adjusted, 20, 1, true)
    text += ' ' + shorten

    presentation.addText(text, DbPresentationCore.INFO_ATTRS)
  }

  /**
   * The turn's parts are joined with spaces and the events with commas. describePredicate adds the
   * condition fragment to the presentation right away, so that fragment appears before the text
   * this method adds last.
   */
  protected fun describeTrigger(presentation: PresentationData,
                             trigger: BasicTrigger,
                             project: Project) {
    var text = " "
    if (DatabaseViewOptions.getInstance(project).unnestTableSubObjects) {
      trigger.table?.name.nullize(true)?.also {
        text += "on $it "
      }
    }

    // The lowercased turn is split on underscores, trailing empty parts are dropped, and the
    // remaining parts go through the filter closure before being joined with spaces.
    trigger.turn?.also {
      val s = StringUtil.toLowerCase(it.toString())
      val turnText = StringUtil.join(
        JBIterable.of(*s.split("_".toRegex()).dropLastWhile { part -> part.isEmpty() }.toTypedArray())
          .filter(DescriptionServiceDescribeTriggerTurnTextClosure2),
        " ")
      text += ' ' + turnText
    }
    val events = trigger.events
    if (events.isNotEmpty()) {
      val eventsText = StringUtil.join(
        JBIterable.from(events).transform(DescriptionServiceDescribeTriggerEventsTextClosure(trigger)),
        ", ")
      text += ' ' + eventsText
    }

    val condition = trigger.condition
    describePredicate(presentation, null, condition, project)

    // The model helper for the trigger's DBMS can append its own text, which is added only when it
    // is non-null.
    val suffix = DbImplUtilCore.getModelHelper(trigger).nodeTriggerSuffix(trigger)
    if (suffix != null) text += suffix

    presentation.addText(text, DbPresentationCore.INFO_ATTRS)
  }

  /**
   * Infix notation joins the argument types around the name. Prefix gives the name followed by the
   * second argument type (index 1). Postfix gives the first argument type followed by the name. A
   * missing argument is simply left out, and the result always ends with an arrow and the result
   * type.
   */
  protected fun describeOperator(presentation: PresentationData, o: DasOperator) {
    val notation = o.operatorNotation
    val res = StringBuilder()
    val args = o.argumentTypes
    val resType = o.resultType.specification
    if (notation === DasOperator.OperatorNotation.INFIX) {
      res.append(StringUtil.join(args, DescriptionServiceDescribeOperatorClosure, " " + o.name + " "))
    }
    else if (notation === DasOperator.OperatorNotation.PREFIX) {
      res.append(o.name)
      args.getOrNull(1)?.run { res.append(specification) }
    }
    else if (notation === DasOperator.OperatorNotation.POSTFIX) {
      args.getOrNull(0)?.run { res.append(specification) }
      res.append(o.name)
    }
    presentation.addText("    $res ${DbPresentationCore.arrow()} $resType", DbPresentationCore.INFO_ATTRS)
  }

  /**
   * A sequence without an identity gets no fragment.
   */
  protected fun describeSequence(presentation: PresentationData, o: BasicSequence) {
    o.sequenceIdentity?.also {
      presentation.addText(' ' + it.specification, DbPresentationCore.INFO_ATTRS)
    }
  }

  /**
   * Adds the type specification after a space even when the specification is empty.
   */
  protected fun describeTyped(presentation: PresentationData, o: DasTypedObject) {
    val type = o.dataType.specification
    presentation.addText(' ' + type, DbPresentationCore.INFO_ATTRS)
  }

  /**
   * Nothing is added when the target path joins to an empty string.
   */
  protected fun describeSynonym(presentation: PresentationData, o: DasSynonym) {
    val path = o.targetPath
    val pathString = StringUtil.join(path, ".")
    if (!pathString.isEmpty()) {
      val text = " " + DbPresentationCore.arrow() + " " + pathString
      presentation.addText(text, DbPresentationCore.INFO_ATTRS)
    }
  }

  /**
   * BasicIndex shows its columns with asc/desc as in the text description, then " UNIQUE" and "
   * where <condition>". A unique index on a and b, with b descending, gives " (a asc, b desc)
   * UNIQUE". Other indexes use the column references instead.
   */
  protected open fun describeIndex(presentation: PresentationData, index: DasIndex, project: Project) {
    var text = " "
    if (DatabaseViewOptions.getInstance(project).unnestTableSubObjects) {
      index.table?.name.nullize(true)?.also {
        text += "on $it "
      }
    }
    val unique = if (index.isUnique) " UNIQUE" else ""
    if (index is BasicIndex) {
      text += '(' + describeIndexingItems(index) + ')' + unique
      index.condition?.also {
        text += " where $it"
      }
    }
    else {
      val columns = DbPresentationCore.multiRef(index.columnsRef)
      text += columns + unique
    }

    presentation.addText(text, DbPresentationCore.INFO_ATTRS)
  }

  /**
   * Shows the referencing columns and an arrow to the referenced columns. A schema name is passed
   * only for a BasicForeignKey that references another schema, and null otherwise.
   */
  protected fun describeForeignKey(presentation: PresentationData,
                                         fk: DasForeignKey,
                                         project: Project) {
              var text = " "
              if (DatabaseViewOptions.getInstance(project).unnestTableSubObjects) {
                fk.table?.name.nullize(true)?.also {
                  text += "on $it "
                }
              }
              val referencingColumns = DbPresentationCore.multiRef(fk.columnsRef)
              val refSchemaName = if (fk is BasicForeignKey && fk.isReferencingAnotherSchema) fk.refSchemaName else null
              val arrowToReferenced = DbPresentationCore.arrowToColumns(refSchemaName, fk.refTableName, fk.refColumns)
              text += "$referencingColumns $arrowToReferenced"
              presentation.addText(text, DbPresentationCore.INFO_ATTRS)
  }

  /**
   * Shows the key's columns, prefixed by the table name when the unnest option is on.
   */
  protected fun describeTableKey(presentation: PresentationData,
                                       key: DasTableKey,
                                       project: Project) {
              var text = " "
              if (DatabaseViewOptions.getInstance(project).unnestTableSubObjects) {
                key.table?.name.nullize(true)?.also {
                  text += "on $it "
                }
              }
              text += DbPresentationCore.multiRef(key.columnsRef)
              presentation.addText(text, DbPresentationCore.INFO_ATTRS)
  }

  /**
   * First adds the routine's prototype as one fragment. If the routine has column children, it
   * adds a second fragment ": table (c1, c2)". With no columns, that second fragment is skipped.
   */
  protected fun describeRoutine(presentation: PresentationData,
                                      o: DasRoutine,
                                      project: Project) {
              val sb = StringBuilder()
              signature(project, o, sb)
              presentation.addText(sb.toString(), DbPresentationCore.INFO_ATTRS)

              val columns = o.getDasChildren(ObjectKind.COLUMN)
              val b = StringBuilder()
              StringUtil.join(columns, DescriptionServiceDescribeRoutineClosure, ", ", b)
              if (b.isNotEmpty()) {
                b.insert(0, ": table (")
                b.append(')')
                presentation.addText(b.toString(), DbPresentationCore.INFO_ATTRS)
              }
  }

  /**
   * Writes the routine's prototype into sb, using the dialect for its DBMS and the project's code
   * style for that SQL dialect.
   */
  private fun signature(project: Project, o: DasRoutine, sb: StringBuilder) {
    val dbms = DbImplUtilCore.getDbms(o)
    val dialect = DbImplUtilCore.getDatabaseDialect(dbms)
    val sqlDialect = DbSqlUtilCore.getSqlDialect(dbms)
    val builder = DdlBuilder(sb).applyCodeStyle(project, sqlDialect).withDialect(dialect)
    builder.dialect.sqlDefinePrototype(builder, o, false, true)
  }

  /**
   * Kinds that DbImplUtilCore does not count as data tables get their presentable kind name.
   * BasicTable can also get a helper-defined suffix.
   */
  protected fun describeTable(presentation: PresentationData,
                                    o: DasTable,
                                    project: Project) {
              val type = o.kind
              if (!DbImplUtilCore.isDataTable(type)) {
                val typeName = DbPresentationCore.getPresentableName(o.kind, DbImplUtilCore.getDbms(o))
                presentation.addText(' ' + typeName, DbPresentationCore.INFO_ATTRS)
              }
              if (o is BasicTable) {
                DbImplUtilCore.getModelHelper(o).nodeTableSuffix(o)?.also {
                  presentation.addText(it, DbPresentationCore.INFO_ATTRS)
                }
              }
  }

  /**
   * Adds, in order, the type, " (auto increment)", dist/sort key markers and the default. A
   * sortKeyOrder of 0 means the column is not in the sort key, and being in both keys gives " (in
   * dist key, sort key)".
   */
  protected fun describeColumn(presentation: PresentationData, o: DasColumn) {
    val d = o.dataType.specification
    if (!d.isEmpty()) {
      presentation.addText(" $d", DbPresentationCore.INFO_ATTRS)
    }

    if (DasUtil.isAutoGenerated(o)) {
      presentation.addText(" (auto increment)", DbPresentationCore.INFO_ATTRS)
    }

    val isDistKey = o is BasicDistTableColumn && o.isDistKey
    val isSortKey = o is BasicSortTableColumn && o.sortKeyOrder != 0
    if (isDistKey || isSortKey) {
      val keyText =
        when {
          isDistKey && isSortKey -> " (in dist key, sort key)"
          isDistKey -> " (in dist key)"
          else -> " (in sort key)"
        }
      presentation.addText(keyText, DbPresentationCore.INFO_ATTRS)
    }

    // A null or empty default adds nothing. Longer defaults are cut to about 20 characters with an
    // ellipsis.
    val s = o.default ?: ""
    if (!s.isEmpty()) {
      val trimmed = StringUtil.shortenTextWithEllipsis(s, 20, 1, true)
      presentation.addText(" = $trimmed", DbPresentationCore.INFO_ATTRS)
    }
  }

  /**
   * The fragment is added only when a short description exists.
   */
  protected fun describeCustomType(presentation: PresentationData, o: DasUserDefinedType) {
    DbImplUtilCore.getCustomTypeShortDescription(o)?.also {
      presentation.addText(" $it", DbPresentationCore.INFO_ATTRS)
    }
  }

  /**
   * suffix indents its header by one step and each property line by two.
   */
  protected val indentStep: String = "    "
  protected val eoln: Char = '\n'

  companion object {
    /**
     * Instance with no overrides, so it always gives the base behavior.
     */
    @JvmField
    val DUMMY = object: DescriptionService() {}

    /**
     * Ids that the base ignoreAutoDescribe keeps out of suffix.
     */
    private val noAutoDescribe = setOf(
      BasicModNamedElement.NAME,
      BasicModNamedElement.NAME_QUOTED,
      BasicModNamedElement.NAME_SCRIPTED,
      BasicModNamedElement.NAME_SURROGATE,
      BasicModNamedElement.COMMENT,
    )
  }
  /**
   * Per-description state passed through every describer. Nothing shown here clears described, so
   * reusing one Context for a second element would hide properties already marked for the first.
   */
  class Context {
    /**
     * When set, describeRoot includes the server version and objectName keeps stored names for
     * surrogate-named objects.
     */
    var withSurrogates: Boolean = false
    /**
     * When set, typed elements and user-defined types also show their rendered DasType.
     */
    var withDasTypes: Boolean = false
    /**
     * lateinit, so it must be assigned before any read or the read throws.
     */
    lateinit var out: StringBuilder
    /**
     * Prefix for suffix lines and for multi-line collection items.
     */
    var indent: String = ""
    /**
     * A list rather than a set, so ids may repeat, for example when deferrability runs more than
     * once, but membership checks still work.
     */
    val described: MutableList<BasicMetaPropertyId<*>> = mutableListOf()
  }
}
