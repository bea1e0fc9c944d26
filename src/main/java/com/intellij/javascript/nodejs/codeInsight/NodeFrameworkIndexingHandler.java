/*
 * Replaces the type that the JavaScript type evaluator is about to add for `process.env` with a
 * record type built from the environment entries that `NodeEnvironmentVariablesProvider` reports
 * for the current file. The record holds one string property per entry, plus a string-to-string
 * index signature. Each property is backed by an implicit element whose provider is a
 * `FakeEnvElement`. That element hangs under the `process.env` expression and hands navigation
 * back to the provider by variable name and file. The element's presentation shows the entry's
 * value as its location string, masked with asterisks when the value comes from a `.env` file with
 * secrets.
 */
package com.intellij.javascript.nodejs.codeInsight;

import com.intellij.javascript.nodejs.env.DotEnvFileManager;
import com.intellij.javascript.nodejs.env.NodeEnvironmentEntry;
import com.intellij.javascript.nodejs.env.NodeEnvironmentVariablesProvider;
import com.intellij.lang.javascript.index.FrameworkIndexingHandler;
import com.intellij.lang.javascript.index.JSItemPresentation;
import com.intellij.lang.javascript.index.JSSymbolUtil;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;
import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitElementImpl;
import com.intellij.lang.javascript.psi.types.JSRecordMemberSourceFactory;
import com.intellij.lang.javascript.psi.types.JSRecordTypeImpl;
import com.intellij.lang.javascript.psi.types.JSSimpleRecordTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SyntheticElement;
import com.intellij.psi.impl.FakePsiElement;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

public class NodeFrameworkIndexingHandler extends FrameworkIndexingHandler {
  /**
   * Qualifier chain matched by the public `isProcessEnv(JSReferenceExpression)` overload, so only
   * the exact reference `process.env` qualifies.
   */
  private static final String[] PROCESS_ENV = { "process", "env" };

  @Override
  @NotNull
  public JSType adjustTypeBeforeAdd(@NotNull JSType type, @NotNull JSEvaluateContext context) {
    // The type is rewritten only when the context has a processed expression and the type is
    // recognised as `process.env`; in every other case it is returned unchanged.
    JSReferenceExpression processEnvExpr = context.getProcessedExpression();
    if (processEnvExpr != null && isProcessEnv(type)) {
      JSTypeSource source = type.getSource();
      VirtualFile file = PsiUtilCore.getVirtualFile(processEnvExpr);
      // Entries are looked up for the file containing the expression, so different files can see
      // different variable sets.
      List<NodeEnvironmentEntry> entries = NodeEnvironmentVariablesProvider.getInstance(processEnvExpr.getProject()).getEnvironment(file);

      // Copied into an `ArrayList` so that the index signature can be appended after the named
      // members.
      List<JSRecordType.TypeMember> memberList = new ArrayList<>(ContainerUtil.map(entries, entry -> createMember(processEnvExpr, source, entry)));
      JSType stringType = new JSStringType(true, source, JSTypeContext.INSTANCE);
      // The string-to-string index signature keeps any key not among the entries typed as string
      // too, so unknown variable names still evaluate to a string.
      memberList.add(new JSRecordTypeImpl.IndexSignatureImpl(stringType, stringType, processEnvExpr, false));
      return new JSSimpleRecordTypeImpl(source, memberList);
    }
    return type;
  }

  /**
   * Builds one named, string-typed property for an environment entry; its source is an implicit
   * element named after the variable, whose provider is a `FakeEnvElement`.
   */
  @NotNull
  private static JSRecordType.TypeMember createMember(@NotNull JSReferenceExpression processEnvExpr,
                                                      @NotNull JSTypeSource source,
                                                      @NotNull NodeEnvironmentEntry entry) {
    PsiElement provider = new FakeEnvElement(processEnvExpr, entry.getEnvName());
    JSImplicitElementImpl.Builder builder = new JSImplicitElementImpl.Builder(entry.getEnvName(), provider).forbidAstAccess();
    JSImplicitElementImpl element = new JSImplicitElementImpl(builder) {
      @Override
      public ItemPresentation getPresentation() {
        return new JSItemPresentation(this) {
          @Override
          @NotNull
          public String getLocationString(boolean completion) {
            // Values taken from a `.env` file flagged as holding secrets are shown as asterisks,
            // clamped to 3..10 characters. For example, a 5-character value gives 5 stars, a
            // 1-character value 3, and a 40-character value 10.
            VirtualFile dotEnvFile = entry.getDotEnvFile();
            if (dotEnvFile != null && DotEnvFileManager.isDotEnvFileWithSecrets(getProject(), dotEnvFile)) {
              return "*".repeat(Math.max(3, Math.min(entry.getEnvValue().length(), 10)));
            }
            // A null value is shown as the text "undefined".
            return ObjectUtils.notNull(entry.getEnvValue(), "undefined");
          }
        };
      }
    };
    return new JSRecordTypeImpl.PropertySignatureImpl(entry.getEnvName(), new JSStringType(true, source, JSTypeContext.INSTANCE), true, true,
                                                      new JSRecordMemberSourceFactory.SingleMemberSource(element));
  }

  /**
   * Recognises `process.env` either by a `JSTypeImpl` whose simple text is "ProcessEnv", or by a
   * source element that is a property with qualified name "process.env".
   */
  private static boolean isProcessEnv(@NotNull JSType type) {
    if (type instanceof JSTypeImpl && "ProcessEnv".equals(type.getTypeText(JSType.TypeTextFormat.SIMPLE))) {
      return true;
    }
    PsiElement sourceElement = type.getSourceElement();
    return sourceElement instanceof JSProperty && "process.env".equals(((JSProperty)sourceElement).getQualifiedName());

  }

  public static boolean isProcessEnv(@Nullable JSReferenceExpression expr) {
    return JSSymbolUtil.isAccurateReferenceExpressionName(expr, PROCESS_ENV);
  }

  /**
   * Synthetic PSI anchor for one variable: its parent is the `process.env` expression it was
   * created for, and it carries only the variable name.
   */
  public static final class FakeEnvElement extends FakePsiElement implements SyntheticElement {
    private final JSReferenceExpression myProcessEnvExpr;
    private final String myEnvVarName;

    private FakeEnvElement(@NotNull JSReferenceExpression processEnvExpr, @NotNull String envVarName) {
      myProcessEnvExpr = processEnvExpr;
      myEnvVarName = envVarName;
    }

    @Override
    public PsiElement getParent() {
      return myProcessEnvExpr;
    }

    @Override
    public void navigate(boolean requestFocus) {
      // Navigation goes through the provider with the variable name and the expression's file, so
      // the target is decided there rather than by this element.
      VirtualFile contextFile = PsiUtilCore.getVirtualFile(myProcessEnvExpr);
      NodeEnvironmentVariablesProvider.getInstance(myProcessEnvExpr.getProject()).navigate(myEnvVarName, contextFile);
    }

    /**
     * Test-only access to the `Navigatable` that the provider returns for the same name and file
     * that `navigate` passes; it may be null.
     */
    public @Nullable @TestOnly Navigatable getNavigatable() {
      NodeEnvironmentVariablesProvider provider = NodeEnvironmentVariablesProvider.getInstance(myProcessEnvExpr.getProject());
      return provider.getNavigatable(myEnvVarName, PsiUtilCore.getVirtualFile(myProcessEnvExpr));
    }

    @Override
    public String getName() {
      // Returns null; the element keeps its variable name only for navigation.
      return null;
    }

    @Override
    public TextRange getTextRange() {
      // Returns null, so the element has no text range of its own in the file.
      return null;
    }
  }
}
