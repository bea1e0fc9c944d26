/*
 * Renders database model trees as indented text. The public entry points share one StringBuilder,
 * pick the description service for the node's DBMS, and walk elements depth-first. Each element
 * gets a header line with its name, content and options, then an optional escaped comment line,
 * the suffix, and each non-empty family under a "+ plural kind" heading.
 */
@file:JvmName("ModelDescribing")

package com.intellij.database.model

import com.intellij.database.Dbms
import com.intellij.database.model.basic.BasicArrangedElement
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicIdentifiedElement
import com.intellij.database.model.basic.BasicNamedElement
import com.intellij.database.model.basic.BasicNode
import com.intellij.database.model.basic.BasicView
import com.intellij.database.model.families.Family
import com.intellij.database.util.lastChar
import com.intellij.openapi.util.text.StringUtil

private const val indentStep = "    "
private const val eoln = '\n'

/**
 * Renders a .das representation of DasTrees.
 * @param withSurrogates render certain surrogate elements; false by default.
 * @param withDasTypes render associated [DasType]s references; false by default.
 * @return .das
 */
@JvmOverloads
fun Iterable<BasicNode>.describeForest(withSurrogates: Boolean = false, withDasTypes: Boolean = false): String {
  val b = StringBuilder()
  // All roots append to this one builder, so the trees follow one another, separated only by each
  // element's trailing newline.
  for (node in this) node.describeTree(b, withSurrogates, withDasTypes)
  return StringUtil.convertLineSeparators(b.toString())
}

/**
 * Renders a .das representation of a single DasNode.
 * @param withSurrogates render certain surrogate elements; false by default.
 * @param withDasTypes render associated [DasType]s references; false by default.
 * @return .das
 */
@JvmOverloads
fun BasicNode.describeTree(withSurrogates: Boolean = false, withDasTypes: Boolean = false): String {
  val b = StringBuilder()
  describeTree(b, withSurrogates, withDasTypes)
  return StringUtil.convertLineSeparators(b.toString())
}

private fun BasicNode.describeTree(b: StringBuilder, withSurrogates: Boolean, withDasTypes: Boolean) {
  // A node without a model falls back to Dbms.UNKNOWN, so a service is still found for detached
  // nodes.
  val service = (model?.dbms ?: Dbms.UNKNOWN).let { ModelFacade.forDbms(it) }.descriptionService
  val context = DescriptionService.Context().apply {
    this.withSurrogates = withSurrogates
    this.withDasTypes = withDasTypes
    this.out = b
    this.indent = ""
  }
  describeTree(service, context)
}

private fun BasicNode.describeTree(service: DescriptionService, context: DescriptionService.Context) {
  val node = this
  when {
    node is BasicElement -> describeTreeRecursively(service, context, node)
    // Each family member is cast to BasicElement, so a member of any other type throws
    // ClassCastException.
    node is Family<*> -> for (element in node) (element as BasicElement).describeTree(service, context)
    else -> context.out.append(node.toString())
  }
}

private fun describeTreeRecursively(service: DescriptionService, context: DescriptionService.Context, e: BasicElement) {
  // The described set is cleared on every call, including recursive ones, so it holds only what
  // this element's service calls add.
  context.described.clear()
  val b = context.out
  val withSurrogates = context.withSurrogates
  val indent = context.indent
  val name =
    if (e.parent is BasicView && e.kind == ObjectKind.COLUMN && e is BasicNamedElement && e.isNameSurrogate && e.isNameScripted) e.realName
    else e.identity(withSurrogates)
  b.append(indent)
  // Position 0 counts as unset and is not printed; position 3 gives "[3] ".
  if (withSurrogates && e is BasicArrangedElement && e.position != 0.toShort()) b.append('[').append(e.position.toInt()).append(']').append(' ')
  b.append(name)
  if (withSurrogates && e is BasicIdentifiedElement && e.objectId != Long.MIN_VALUE) b.append(' ').append('#').append(e.objectId)
  b.append(":")
  service.content(e, context).trim().let { if (it.isNotEmpty()) b.append(" ").append(it) }
  b.append(service.options(e, context))
  // Trailing newlines left by content or options are removed, so exactly one newline ends the
  // header.
  while (b.lastChar == eoln) b.length -= 1
  b.append(eoln)
  e.comment?.let {
    if (it.isNotEmpty()) {
      b.append(indent).append(indentStep).append("--  ").append(StringUtil.escapeStringCharacters(it.length, it, null, false, false, StringBuilder(it.length)))
        .append(eoln)
    }
  }
  b.append(service.suffix(e, context))
  if (e.familyKinds.isEmpty().not()) {
    val indent_1 = indent + indentStep
    val indent_2 = indent_1 + indentStep
    e.familyKinds.forEach { kind ->
      e.familyOf(kind)?.takeUnless { it.isEmpty() }?.let {
        var first = true
        it.forEach {
          // Surrogate members are skipped along with their whole subtree. The heading is printed
          // only before the first non-surrogate member, so a family of surrogates alone prints
          // nothing.
          if (!it.isElementSurrogate) {
            if (first) {
              b.append(indent_1).append('+').append(' ').append(StringUtil.pluralize(kind.code())).append(eoln)
              first = false
            }
            // The context is shared through the recursion, so the indent is set two steps deeper
            // for the child and restored after it.
            context.indent = indent_2
            describeTreeRecursively(service, context, it)
            context.indent = indent
          }
        }
      }
    }
  }
}
