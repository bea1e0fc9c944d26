/*
 * Represents the type of an object literal, function or class expression held in stubs, and finds
 * that type only when asked by running the JS type evaluator on the expression. It reaches the
 * expression through one of two anchors. The PSI anchor wraps a live element and is created by
 * forExpression. The stub anchor is built when the type is read back from serialized form, and it
 * restores the element from a stub id and an element-type position inside the scope file.
 * serialize writes those two integers, so a PSI anchor must know its stub id by then, from the
 * element's stub, from applyMappings or by computing it. Hashing and equality both go through the
 * resolved expression.
 */
package com.intellij.lang.javascript.psi.types.evaluable;

import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ecmascript6.ES6StubElementTypes;
import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.flow.FlowJSElementTypes;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;
import com.intellij.lang.javascript.psi.resolve.JSTypeEvaluator;
import com.intellij.lang.javascript.psi.resolve.complexity.JSEvaluationTask;
import com.intellij.lang.javascript.psi.resolve.complexity.JSEvaluationTasks;
import com.intellij.lang.javascript.psi.stubs.impl.JSFileStubBuilder;
import com.intellij.lang.javascript.psi.types.JSTypeSerializer;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Disposer;
import com.intellij.psi.PsiAnchor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.impl.source.PsiFileWithStubSupport;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.ObjectStubBase;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IStubFileElementType;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.reference.SoftReference;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

public final class JSStubBasedExpressionType extends JSEvaluableOnlyTypeBase implements JSEvaluableOnlyType {

  /**
   * Serialized types store a position in this array rather than the element type itself, so
   * reordering or removing entries changes which element type already written data reads back as.
   */
  private static final IStubElementType<?, ?>[] ELEMENT_TYPES = {
    JSStubElementTypes.OBJECT_LITERAL_EXPRESSION, JSStubElementTypes.FUNCTION_EXPRESSION,
    JSStubElementTypes.TYPESCRIPT_FUNCTION_EXPRESSION, FlowJSElementTypes.FLOW_JS_FUNCTION_EXPRESSION,
    ES6StubElementTypes.CLASS_EXPRESSION, FlowJSElementTypes.FLOW_JS_CLASS_EXPRESSION,
    JSStubElementTypes.TYPESCRIPT_CLASS_EXPRESSION
  };

  /**
   * Static switch: while true, serializing in unit-test mode logs an error when a PSI anchor in a
   * JS-stub-built file has no stub id cached; setNoAssertInTestModeOnCalculatingAnchor turns it
   * off for one test.
   */
  private static boolean ourAssertInTestModeOnCalculatingAnchor = true;

  /**
   * Common view of both anchors: serialize reads the two indices, and every other caller only
   * resolves the expression.
   */
  private interface JSExpressionAnchor {
    @Nullable JSExpression findAssociatedExpression();

    int getStubIndex();

    int getElementTypeIndex();
  }

  /**
   * Anchor rebuilt from serialized data; it keeps only the two indices and the scope file and
   * restores the PSI on demand.
   */
  private static final class JSExpressionStubAnchor implements JSExpressionAnchor {
    private final int myStubIndex;
    private final int /*IStubElementType*/myElementTypeIndex;

    /**
     * Caches the restored element softly, so repeated lookups skip the stub walk, but memory
     * pressure may clear it and force a new restore.
     */
    private @Nullable SoftReference<StubBasedPsiElement<?>> myRestoredElement;
    @Nullable PsiFile myFile;

    private JSExpressionStubAnchor(int stubIndex, int elementTypeIndex, @Nullable PsiFile file) {
      myStubIndex = stubIndex;
      myElementTypeIndex = elementTypeIndex;
      myFile = file;
    }

    @Override
    public @Nullable JSExpression findAssociatedExpression() {
      JSExpression restored = (JSExpression)SoftReference.deref(myRestoredElement);
      if (restored != null) return restored;

      PsiFile file = myFile;
      // Without a scope file there is nothing to restore from, so the type has no expression and
      // evaluate returns an empty task.
      if (file == null) return null;
      if (!(file instanceof PsiFileWithStubSupport)) {
        Logger.getInstance(JSStubBasedExpressionType.class).error("Not PsiFileWithStubSupport:" + file.getClass());
        return null;
      }
      // Maps the stored position back to the element type, for example 0 to an object literal
      // expression.
      IStubElementType<?, ?> elementType = ELEMENT_TYPES[myElementTypeIndex];
      PsiElement element = PsiAnchor.restoreFromStubIndex((PsiFileWithStubSupport)file, myStubIndex, elementType, false);

      // The instanceof test also rejects a null result, so a failed restore is logged and yields
      // null rather than a cast error.
      if (!(element instanceof JSExpression)) {
        Logger.getInstance(JSStubBasedExpressionType.class)
          .error("Not JSExpression: " +
                 element + " expected element type: " + elementType.getExternalId() + " file: " + file.getName() +
                 " index: " + myStubIndex);
        return null;
      }
      myRestoredElement = new SoftReference<>((StubBasedPsiElement<?>)element);

      return (JSExpression)element;
    }

    @Override
    public int getStubIndex() {
      return myStubIndex;
    }

    @Override
    public int getElementTypeIndex() {
      return myElementTypeIndex;
    }
  }

  /**
   * Anchor over a live element; the expression is always at hand, and only the stub id and type
   * position are worked out lazily.
   */
  private static final class JSExpressionPsiAnchor implements JSExpressionAnchor {
    private final @NotNull StubBasedPsiElement<?> myElement;
    /**
     * A value of -1 in either cache means not yet known.
     */
    private int myCachedStubIndex = -1;
    private int myCachedElementTypeIndex = -1;

    private JSExpressionPsiAnchor(@NotNull StubBasedPsiElement<?> element) {
      myElement = element;
      cacheStubIndexIfAvailable(element);
    }

    private void cacheStubIndexIfAvailable(@NotNull StubBasedPsiElement<?> element) {
      // Only an element that still has a stub yields an id here; an AST-only element leaves the
      // cache as it was, so an id set by applyMappings survives.
      StubElement<?> stub = element instanceof StubBasedPsiElementBase
                                   ?
                                   ((StubBasedPsiElementBase<?>)element).getGreenStub()
                                   :
                                   element.getStub();
      if (stub != null) {
        myCachedStubIndex = ((StubBase<?>)stub).getStubId();
      }
    }

    @Override
    public @NotNull JSExpression findAssociatedExpression() {
      return (JSExpression)myElement;
    }

    @Override
    public int getStubIndex() {
      // The stub is checked again on every call because an element may gain a stub after
      // construction; otherwise calcStubIndex works out the position, and an element with no stub
      // position makes serialization fail with IllegalArgumentException.
      cacheStubIndexIfAvailable(myElement);
      int stubIndex = myCachedStubIndex;
      if (stubIndex == -1) {
        stubIndex = PsiAnchor.calcStubIndex(myElement);
        if (stubIndex == -1) {
          throw new IllegalArgumentException(myElement.getElementType().getExternalId() + " not found");
        }
        myCachedStubIndex = stubIndex;
      }
      return stubIndex;
    }

    @Override
    public int getElementTypeIndex() {
      int elementTypeIndex = myCachedElementTypeIndex;
      if (elementTypeIndex == -1) {

        // The element type must appear in ELEMENT_TYPES; for example, a TypeScript class
        // expression maps to 6, and any type not listed throws.
        elementTypeIndex = ArrayUtil.indexOf(ELEMENT_TYPES, myElement.getElementType());
        if (elementTypeIndex == -1) {
          throw new IllegalArgumentException(myElement.getElementType().getExternalId() + " is not supported");
        }
        myCachedElementTypeIndex = elementTypeIndex;
      }
      return elementTypeIndex;
    }

    /**
     * Takes the stub id from a map of elements to stubs built elsewhere, but only when no id is
     * known yet; a missing entry is logged and leaves -1, so getStubIndex later falls back to
     * calcStubIndex.
     */
    private void applyMappings(@NotNull Map<StubBasedPsiElement<?>, ObjectStubBase<?>> mappings) {
      if (myCachedStubIndex == -1) {
        ObjectStubBase<?> stub = mappings.get(myElement);
        if (stub == null) {
          Logger.getInstance(JSStubBasedExpressionType.class).error("Mapping was not found");
        }
        else {
          // The stub type is compared with the element type only in unit-test mode, to catch a map
          // that pairs an element with the wrong stub.
          if (ApplicationManager.getApplication().isUnitTestMode() && stub.getStubType() != myElement.getElementType()) {
            Logger.getInstance(JSStubBasedExpressionType.class)
              .error("Mappings are invalid: stub type = " + stub.getStubType() + ", myElement type = " + myElement.getElementType());
          }
          myCachedStubIndex = stub.getStubId();
        }
      }
    }

    /**
     * Test-only check run before serializing; it fills the cache if it can and complains only for
     * files whose stub builder is JSFileStubBuilder, while other files pass silently.
     */
    private void assertStubIndexCached() {
      if (ApplicationManager.getApplication().isUnitTestMode() && ourAssertInTestModeOnCalculatingAnchor) {
        cacheStubIndexIfAvailable(myElement);
        if (myCachedStubIndex == -1) {
          PsiFile psiFile = myElement.getContainingFile();
          if (psiFile instanceof PsiFileImpl) {
            IStubFileElementType<?> type = ((PsiFileImpl)psiFile).getElementTypeForStubBuilder();
            // only files built by the JS stub builder are checked
            if (type != null && type.getBuilder() instanceof JSFileStubBuilder) {
              Logger.getInstance(JSStubBasedExpressionType.class).error("myStubIndex wasn't set");
            }
          }
        }
      }
    }
  }

  private final @NotNull JSExpressionAnchor myAnchor;

  private JSStubBasedExpressionType(@NotNull StubBasedPsiElement<?> element, @NotNull JSTypeSource source) {
    super(source);
    myAnchor = new JSExpressionPsiAnchor(element);
  }

  /**
   * Reads the two integers in the order serialize writes them after the base part: stub id first,
   * then element-type position, both resolved against the source's scope file.
   */
  public JSStubBasedExpressionType(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source);
    int index = JSTypeSerializer.readInt(inputStream);
    int serializedType = JSTypeSerializer.readInt(inputStream);
    myAnchor = new JSExpressionStubAnchor(index, serializedType, getScope());
  }

  private JSStubBasedExpressionType(@NotNull JSExpressionAnchor anchor, @NotNull JSTypeSource source) {
    super(source);
    myAnchor = anchor;
  }

  /**
   * The instance is cached on the expression and depends on it, so repeated calls return the same
   * type until the expression changes.
   */
  public static @NotNull JSStubBasedExpressionType forExpression(@NotNull StubBasedPsiElement<?> expression) {
    return (JSStubBasedExpressionType)CachedValuesManager.getCachedValue(
      expression, () -> {
        JSStubBasedExpressionType type =
          new JSStubBasedExpressionType(expression, JSTypeSourceFactory.createTypeSource(expression, true));
        return CachedValueProvider.Result.create(type, expression);
      });
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    super.serialize(outputStream);
    // The check must run before getStubIndex, which would otherwise compute the id quietly.
    if (myAnchor instanceof JSExpressionPsiAnchor) {
      ((JSExpressionPsiAnchor)myAnchor).assertStubIndexCached();
    }
    JSTypeSerializer.writeInt(myAnchor.getStubIndex(), outputStream);
    // The element type is written as its index in ELEMENT_TYPES
    JSTypeSerializer.writeInt(myAnchor.getElementTypeIndex(), outputStream);
  }

  @Override
  protected int hashCodeImpl() {
    // An unresolved expression hashes to 0, and two unresolved types compare equal because
    // Objects.equals treats two nulls as equal.
    JSExpression expression = findAssociatedExpression();
    return expression == null ? 0 : expression.hashCode();
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    return Objects.equals(findAssociatedExpression(), ((JSStubBasedExpressionType)type).findAssociatedExpression());
  }

  @Override
  protected @NotNull JSStubBasedExpressionType copyWithNewSource(@NotNull JSTypeSource source) {
    // A stub anchor is rebuilt against the new source's scope, so the element is restored from
    // that file and the soft cache starts empty; a PSI anchor is shared because it holds the
    // element directly.
    JSExpressionAnchor anchor =
      myAnchor instanceof JSExpressionStubAnchor ?
      new JSExpressionStubAnchor(myAnchor.getStubIndex(), myAnchor.getElementTypeIndex(), source.getScope()) : myAnchor;
    return new JSStubBasedExpressionType(anchor, source);
  }

  public @Nullable JSExpression findAssociatedExpression() {
    return myAnchor.findAssociatedExpression();
  }

  /**
   * Only PSI anchors can lack a stub id; stub anchors already carry theirs.
   */
  public void applyMappings(@NotNull Map<StubBasedPsiElement<?>, ObjectStubBase<?>> mappings) {
    if (myAnchor instanceof JSExpressionPsiAnchor) {
      ((JSExpressionPsiAnchor)myAnchor).applyMappings(mappings);
    }
  }

  @Override
  public @NotNull JSEvaluationTask evaluate(@NotNull JSEvaluateContext evaluateContext) {
    JSExpression element = findAssociatedExpression();
    if (element == null) return JSEvaluationTasks.EMPTY;

    // Strictness is combined unless the expression is an empty object literal, which keeps the
    // context's own strictness.
    JSEvaluateContext noStubEvaluateContext = evaluateContext.withCombinedStrictness(!JSTypeEvaluator.isEmptyJSObjectLiteral(element));
    JSTypeEvaluator noStubEvaluator = JSTypeEvaluator.createEvaluator(element, noStubEvaluateContext);
    noStubEvaluator.doEvaluateTypesStubSafely(element);

    // The evaluator's collected results are wrapped read-only before becoming the returned task
    // list.
    return JSEvaluationTasks.fromList(Collections.unmodifiableList(noStubEvaluator.getResult().getResults()));
  }

  @TestOnly
  public static void setNoAssertInTestModeOnCalculatingAnchor(@NotNull Disposable testRootDisposable) {
    // Keeps the previous value so the disposable can put it back when the test ends, which limits
    // the switch to that test.
    boolean oldValue = ourAssertInTestModeOnCalculatingAnchor;
    ourAssertInTestModeOnCalculatingAnchor = false;
    Disposer.register(testRootDisposable, new Disposable() {
      @Override
      public void dispose() {
        ourAssertInTestModeOnCalculatingAnchor = oldValue;
      }
    });
  }
}
