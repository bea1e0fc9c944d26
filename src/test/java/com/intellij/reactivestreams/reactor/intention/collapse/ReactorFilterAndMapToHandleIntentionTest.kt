/*
 * Tests ReactorFilterAndMapToHandleIntention on a tree built from Node subclasses that are both
 * PSI elements and UAST expressions. Each node keeps its parent in up and its children in kids,
 * rebuilds its text from its children on every call, and swaps itself out of its parent through
 * replace. Each test that invokes the intention first registers a UastCodeGenerationPlugin whose
 * factory builds the same Node classes, so the generated if, lambda, block and calls land in the
 * tree, and root.text shows the result. The project's JavaPsiFacade finds a class named Flux while
 * reactor is true, and the availability test switches that off.
 */
package com.intellij.reactivestreams.reactor.intention.collapse

import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiType
import com.intellij.psi.search.GlobalSearchScope
import org.jetbrains.uast.*
import org.jetbrains.uast.generate.UParameterInfo
import org.jetbrains.uast.generate.UastCodeGenerationPlugin
import org.jetbrains.uast.generate.UastElementFactory
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** A made-up Java chain `flux.filter(x -> x > 0).map(y -> y + 1)` as a small tree that can swap its nodes. */
class ReactorFilterAndMapToHandleIntentionTest {
  /**
   * Because each node is both a PsiElement and a UExpression, the intention's PSI and UAST views
   * see the same objects. init points each non-null child's up at this node.
   */
  abstract class Node(vararg kids: Node?) : PsiElement, UExpression {
    var up: Node? = null
    val kids = kids.toMutableList()
    init { kids.forEach { it?.up = this } }
    override fun getParent() = up
    override fun getUastParent(): UElement? = up
    override fun getChildren(): Array<PsiElement> = kids.filterNotNull().toTypedArray()
    /**
     * replace needs a parent (up!! throws on a root) and a Node replacement. It puts the new node
     * in this node's slot and points the new node's up at that parent.
     */
    override fun replace(newElement: PsiElement): PsiElement {
      val parent = up!!
      parent.kids[parent.kids.indexOf(this)] = newElement as Node
      newElement.up = parent
      return newElement
    }
    /**
     * Answers the child's text, or null when that child is null.
     */
    fun t(i: Int) = kids[i]?.text
  }
  class Ref(private val name: String) : Node(), USimpleNameReferenceExpression {
    override fun getIdentifier() = name
    override fun getText() = name
  }
  class Bin(l: Node, private val op: String, r: Node) : Node(l, r) {
    override fun getText() = "${t(0)} $op ${t(1)}"
  }
  class Param(private val n: String?) : Node(), UParameter {
    override fun getName() = n
    override fun getText() = n
  }
  /**
   * The body is kid 0 and the parameters follow it, so getValueParameters drops the first kid, and
   * getText prints the parameters before the arrow.
   */
  class Lambda(params: List<Param>, body: Node) : Node(body, *params.toTypedArray()), ULambdaExpression {
    override fun getValueParameters(): List<UParameter> = kids.drop(1).map { it as UParameter }
    override fun getBody() = kids[0] as UExpression
    override fun getText() = "(${kids.drop(1).joinToString { it!!.text }}) -> ${t(0)}"
  }
  class Block(exprs: List<Node>) : Node(*exprs.toTypedArray()), UBlockExpression {
    override fun getExpressions(): List<UExpression> = kids.map { it as UExpression }
    /**
     * Every statement is followed by "; ", so a block holding a and b prints as "{ a; b; }".
     */
    override fun getText() = "{ ${kids.joinToString("") { it!!.text + "; " }}}"
  }
  class If(c: Node, then: Node) : Node(c, then), UIfExpression {
    override fun getText() = "if (${t(0)}) ${t(1)}"
  }
  class Ret(value: Node) : Node(value), UReturnExpression {
    override fun getReturnExpression() = kids[0] as UExpression
    override fun getText() = "return ${t(0)}"
  }
  class Ident : Node(), UIdentifier
  /**
   * getReceiver uses an explicit receiver when there is one, and otherwise takes the receiver of
   * an enclosing Qualified. receiverType defaults to the Flux type.
   */
  class Call(private val name: String, args: List<Node>, private val receiver: Node? = null,
             private val receiverType: PsiType? = flux) : Node(*args.toTypedArray()), UCallExpression {
    /**
     * The intention is invoked on ident. Its up is the call, but it is not among the kids, so it
     * adds nothing to the text.
     */
    val ident = Ident().also { it.up = this }
    override fun getMethodName() = name
    override fun getValueArguments(): List<UExpression> = kids.map { it as UExpression }
    override fun getReceiver() = receiver ?: (up as? UQualifiedReferenceExpression)?.receiver
    override fun getReceiverType() = receiverType
    override fun getReturnType(): PsiType = flux
    /**
     * The receiver is printed only when the call is not under a Qualified, since a Qualified
     * already prints its receiver before the dot.
     */
    override fun getText() = (if (up !is Qualified && receiver != null) receiver.text + "." else "") +
                             "$name(${kids.joinToString { it!!.text }})"
  }
  class Qualified(receiver: Node, selector: Node) : Node(receiver, selector), UQualifiedReferenceExpression {
    override fun getReceiver() = kids[0] as UExpression
    override fun getSelector() = kids[1] as UExpression
    override fun getText() = "${t(0)}.${t(1)}"
  }
  /**
   * Root gives the chain's top node a parent, so replace can swap out the outer Qualified.
   */
  class Root(child: Node) : Node(child) {
    override fun getText() = t(0)
  }

  private val factory = object : UastElementFactory {
    // The factory ignores the context, and createIfExpression ignores the else branch.
    override fun createIfExpression(condition: UExpression, thenBranch: UExpression, elseBranch: UExpression?, context: PsiElement?) =
      If(condition as Node, thenBranch as Node)
    override fun createLambdaExpression(parameters: List<UParameterInfo>, body: UExpression, context: PsiElement?) =
      Lambda(parameters.map { Param(it.suggestedName) }, body as Node)
    override fun createBlockExpression(expressions: List<UExpression>, context: PsiElement?) = Block(expressions.map { it as Node })
    // The expected return type and the call kind are ignored; only the receiver, name and
    // arguments reach the Call.
    override fun createCallExpression(receiver: UExpression?, methodName: String, parameters: List<UExpression>,
                                      expectedReturnType: PsiType?, kind: UastCallKind, context: PsiElement?) =
      Call(methodName, parameters.map { it as Node }, receiver as Node?)
    override fun createSimpleReference(name: String, context: PsiElement?) = Ref(name)
  }
  private val plugin = object : UastCodeGenerationPlugin {
    override fun getElementFactory(project: Project) = factory
  }

  private var reactor = true
  private val project = object : Project {
    val facade = object : JavaPsiFacade() {
      // Any class name finds a class named Flux while reactor is true, and nothing once it is
      // false.
      override fun findClass(name: String, scope: GlobalSearchScope): PsiClass? = if (reactor) object : PsiClass {
        override fun getName() = "Flux"
      } else null
    }
    // Only JavaPsiFacade is answered; every other service is null.
    override fun <T> getService(c: Class<T>): T? = c.cast(if (c == JavaPsiFacade::class.java) facade else null)
  }

  /**
   * Builds flux.filter(x -> filterBody).map(mapArgument) as Root(Qualified(Qualified(flux,
   * filter), map)). type sets only the filter's receiver type, and both calls are returned so a
   * test can invoke the intention on either ident.
   */
  private fun chain(filterBody: Node, mapArgument: Node, type: PsiType? = flux): Triple<Root, Call, Call> {
    val filter = Call("filter", listOf(Lambda(listOf(Param("x")), filterBody)), receiverType = type)
    val map = Call("map", listOf(mapArgument))
    return Triple(Root(Qualified(Qualified(Ref("flux"), filter), map)), filter, map)
  }

  private fun simpleChain(type: PsiType? = flux) =
    chain(Bin(Ref("x"), ">", Ref("0")), Lambda(listOf(Param("y")), Bin(Ref("y"), "+", Ref("1"))), type)

  @AfterEach
  fun tearDown() {
    // Removing the plugin after each test keeps it from leaking into the others. The availability
    // test never adds it.
    UastCodeGenerationPlugin.EP_NAME.extensionList.remove(plugin)
  }

  @Test
  fun `filter then map collapses into one handle call`() {
    UastCodeGenerationPlugin.EP_NAME.extensionList.add(plugin)
    val (root, filter, _) = simpleChain()
    val intention = ReactorFilterAndMapToHandleIntention()
    assertTrue(intention.isAvailable(project, null, filter.ident))
    intention.invoke(project, null, filter.ident)
    // x > 0 becomes the if condition, and the map body y + 1 becomes sink.next(x + 1), with y read
    // as the filter's x.
    assertEquals("flux.handle((x, sink) -> { if (x > 0) sink.next(x + 1); })", root.text)
  }

  @Test
  fun `a map body of several statements hands each return to the sink`() {
    UastCodeGenerationPlugin.EP_NAME.extensionList.add(plugin)
    // The map body is a statement followed by a return. The return's value goes to sink.next
    // inside a nested block under the if.
    val body = Block(listOf(Ref("log()"), Ret(Ref("y"))))
    val (root, _, map) = chain(Bin(Ref("x"), ">", Ref("0")), Lambda(listOf(Param("y")), body))
    // Invoking on the map call's ident works as well as on the filter's.
    ReactorFilterAndMapToHandleIntention().invoke(project, null, map.ident)
    assertEquals("flux.handle((x, sink) -> { if (x > 0) { log(); sink.next(x); }; })", root.text)
  }

  @Test
  fun `offered only on a one-line filter followed by a lambda map of a reactor publisher`() {
    val intention = ReactorFilterAndMapToHandleIntention()
    assertTrue(intention.isAvailable(project, null, simpleChain().third.ident))
    // Each false case changes one thing from simpleChain: a String receiver type, a method
    // reference instead of a map lambda, a two-statement filter body, or no Flux class found.
    assertFalse(intention.isAvailable(project, null, simpleChain(string).second.ident))
    assertFalse(intention.isAvailable(project, null, chain(Ref("x"), Ref("Foo::bar")).second.ident))
    val twoLines = Block(listOf(Ref("log(x)"), Ref("x")))
    assertFalse(intention.isAvailable(project, null, chain(twoLines, Lambda(listOf(Param("y")), Ref("y"))).second.ident))
    // JUnit makes a new instance for each test by default, so this affects only the check below.
    reactor = false
    assertFalse(intention.isAvailable(project, null, simpleChain().second.ident))
  }

  companion object {
    /**
     * flux's canonical text names a reactor Flux of Integer. string names a type outside reactor,
     * used to turn the intention off.
     */
    val flux = object : PsiClassType() {
      override fun getCanonicalText() = "reactor.core.publisher.Flux<java.lang.Integer>"
    }
    val string = object : PsiClassType() {
      override fun getCanonicalText() = "java.lang.String"
    }
  }
}
