/*
 * Static helpers for CommonJS modules in JavaScript PSI: they spot bare require("...") calls, pull
 * out and normalize their module path, resolve that path to files, and decide which elements a
 * file exports through module.exports or exports. Require detection feeds path extraction, which
 * in turn feeds type creation and module resolution, while getModuleExports backs
 * isExportedWithModuleExports. The class keeps no mutable state. getRequireCallModulePath expects
 * its caller to have already confirmed a require call, and export lookup returns nothing while
 * indexes are unavailable.
 */
package com.intellij.lang.javascript.frameworks.commonjs;

import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil;
import com.intellij.lang.javascript.JSStringUtil;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSElementBase;
import com.intellij.lang.javascript.psi.JSExecutionScope;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSModuleStatusOwner;
import com.intellij.lang.javascript.psi.JSNamedExpression;
import com.intellij.lang.javascript.psi.JSNamespace;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.resolve.JSClassResolver;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.stubs.JSDocModulesIndex;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.evaluable.JSRequireCallExpressionType;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.SmartHashSet;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommonJSUtil {

  private static final Logger LOG = Logger.getInstance(CommonJSUtil.class);

  public static final String MJS_EXTENSION = "mjs";
  public static final String MJS_WITH_DOT_EXTENSION = "." + MJS_EXTENSION;

  public static final String CJS_EXTENSION = "cjs";
  
  /**
   * Keeps every module.exports candidate except JSNamedExpression instances.
   */
  private static final Condition<JSPsiElementBase> EXPORTED_ELEMENTS_FILTER =
    element -> !(element instanceof JSNamedExpression);

  /**
   * A call counts only when the callee is an unqualified reference named require and exactly one
   * argument is passed, so require("a") matches while x.require("a") and require("a", "b") do not.
   */
  public static boolean calculateIsRequireCall(@NotNull JSCallExpression callExpression) {
    JSReferenceExpression methodExpression = ObjectUtils.tryCast(callExpression.getMethodExpression(), JSReferenceExpression.class);
    return methodExpression != null &&
           callExpression.getArguments().length == 1 &&
           methodExpression.getQualifier() == null &&
           "require".equals(methodExpression.getReferenceName());

  }

  @Nullable
  public static String getRequireCallModulePath(@NotNull JSCallExpression call) {
    // These asserts check the caller's precondition only when assertions are enabled; otherwise a
    // non-require call reaches the argument access unchecked.
    assert call.isRequireCall();
    JSExpression[] arguments = call.getArguments();
    assert arguments.length == 1;
    JSExpression argument = arguments[0];
    // Only a quoted literal yields a path, with its quotes stripped, so require('fs') gives fs; an
    // argument such as a variable gives null.
    if (argument instanceof JSLiteralExpression && ((JSLiteralExpression)argument).isQuotedLiteral()) {
      return StringUtil.unquoteString(argument.getText());
    }
    return null;
  }


  @NotNull
  public static String unifyModuleName(@NotNull String text) {
    // The text is unquoted and unescaped, passed through wrapQualifiedNameComponent, and then
    // prefixed with "module:", so the result is a distinct module key rather than a plain name.
    return "module:" + unifyModuleNameShortened(text);
  }

  @NotNull
  public static String unifyModuleNameShortened(@NotNull String text) {
    String toProcess = JSStringUtil.unquoteAndUnescapeStringLiteralValue(text);
    toProcess = JSStringUtil.wrapQualifiedNameComponent(toProcess);
    return toProcess;
  }

  @NotNull
  public static Collection<PsiElement> resolveJSDocCommentModules(@NotNull PsiElement context,
                                                                  @NotNull String moduleNameWithoutPrefix) {
    // Looks up JSDoc comments indexed under the module name within the context's resolve scope and
    // collects their containing files. The processor always returns true, so every match is
    // visited, and the set drops duplicates when one file holds several matching comments.
    GlobalSearchScope scope = JSResolveUtil.getResolveScope(context);
    Collection<PsiElement> files = new SmartHashSet<>();
    StubIndex.getInstance().processElements(JSDocModulesIndex.KEY, moduleNameWithoutPrefix, context.getProject(),
                                            scope, JSDocComment.class, element -> {
                                              files.add(element.getContainingFile());
                                              return true;
                                            });
    return files;
  }

  /**
   * Resolves the path relative to the context's containing file and keeps only JSFile results,
   * discarding any other resolved elements.
   */
  public static Collection<JSFile> resolveReferencedElements(@NotNull PsiElement context, @NotNull String path) {
    return JSFileReferencesUtil
      .resolveModuleReference(context.getContainingFile(), path)
      .stream()
      .filter(el -> el instanceof JSFile)
      .map(el -> (JSFile) el)
      .collect(Collectors.toList());
  }

  public static boolean isExportNamespace(@Nullable JSNamespace namespace) {
    return namespace != null && isExportNamespace(namespace.getQualifiedName());
  }

  /**
   * Matches both bare exports and module.exports: the last component must be exports, and it must
   * have either no parent or a single top-level parent named module, so a.module.exports and
   * foo.exports fail.
   */
  public static boolean isExportNamespace(@Nullable JSQualifiedName qName) {
    return qName != null &&
           "exports".equals(qName.getName()) &&
           ((qName.getParent() == null) ||
            ("module".equals(qName.getParent().getName()) && qName.getParent().getParent() == null));
  }

  public static boolean isExportsDefinition(@Nullable PsiElement element) {
    if (!(element instanceof JSDefinitionExpression)) return false;
    String name = ((JSDefinitionExpression)element).getQualifiedName();
    // Only an unqualified exports definition passes, since any qualified name differs from the
    // plain string exports.
    return name != null && name.equals("exports");
  }

  public static boolean isModuleExportsAssigmentTarget(@NotNull JSElementBase element) {
    if (!"exports".equals(element.getName())) return false;
    JSNamespace jsNamespace = element.getJSNamespace();
    // True only for an element named exports whose namespace is the top-level module in static
    // context, i.e. the target of module.exports = ... rather than an instance member.
    JSQualifiedName qName = jsNamespace.getQualifiedName();
    return qName != null && "module".equals(qName.getName()) &&
           qName.getParent() == null &&
           jsNamespace.getJSContext() == JSContext.STATIC;
  }

  @NotNull
  public static Collection<PsiElement> findReferencedModulesIfRequireCall(@NotNull JSCallExpression callExpression) {
    if (!callExpression.isRequireCall()) {
      return ContainerUtil.emptyList();
    }
    JSExpression[] arguments = callExpression.getArguments();
    // Only a literal first argument is resolved, so require(name) and calls that fail
    // isRequireCall both give an empty list.
    if (arguments.length > 0 && arguments[0] instanceof JSLiteralExpression) {
      return JSFileReferencesUtil.resolveModuleReferences(arguments[0]);
    }
    return ContainerUtil.emptyList();
  }

  @Nullable
  public static PsiElement findReferencedModuleIfRequireCall(@NotNull JSCallExpression callExpression) {
    // Several resolve results may exist; this takes the first, or null when there are none.
    return ContainerUtil.getFirstItem(findReferencedModulesIfRequireCall(callExpression));
  }

  @Nullable
  public static JSRequireCallExpressionType getTypeIfRequireCall(@NotNull JSCallExpression requireCall) {
    if (!requireCall.isRequireCall()) return null;
    String path = getRequireCallModulePath(requireCall);
    // A null path from a non-literal argument means no type; otherwise the type records the path
    // with a type source tied to the call.
    return path != null ? new JSRequireCallExpressionType(path, JSTypeSourceFactory.createTypeSource(requireCall, true)) : null;
  }
  
  @NotNull
  public static List<JSPsiElementBase> getModuleExports(@NotNull JSExecutionScope module) {
    // TypeScript modules never report CommonJS exports here.
    if (module instanceof TypeScriptModule) {
      return Collections.emptyList();
    }
    if (!(module instanceof JSFile) && !ES6PsiUtil.isEmbeddedModule(module)) {
      // An unexpected scope is logged as an error but still yields an empty list instead of
      // throwing.
      LOG.error(new IllegalStateException("Expected JSFile or an embedded module"));
      return Collections.emptyList();
    }
    // The lookup below depends on indexes, so dumb mode yields no exports rather than partial
    // results.
    if (DumbService.isDumb(module.getProject())) {
      return Collections.emptyList();
    }
    // Candidates are every element, including implicit ones, whose qualified name is
    // module.exports in the module's containing file.
    Collection<JSPsiElementBase> candidates = JSClassResolver.getInstance()
      .findElementsByQNameIncludingImplicit("module.exports", module.getContainingFile());
    // embedded modules only keep the exports declared inside them
    Condition<? super JSPsiElementBase> filter = module instanceof JSFile ? EXPORTED_ELEMENTS_FILTER
                                                                          : element -> EXPORTED_ELEMENTS_FILTER.value(element) &&
                                                                                       PsiTreeUtil.isContextAncestor(module, element, false);

    return ContainerUtil.filter(candidates, filter);
  }

  public static boolean isExportedWithModuleExports(@NotNull JSPsiElementBase element) {
    JSFile file = ObjectUtils.tryCast(element.getContainingFile(), JSFile.class);
    if (file == null) return false;
    JSModuleStatusOwner.ModuleStatus status = file.getModuleStatus();
    // Files whose status is NONE or ES6 are never treated as CommonJS exporters, so the export
    // scan is skipped for them.
    if (status == JSModuleStatusOwner.ModuleStatus.NONE || status == JSModuleStatusOwner.ModuleStatus.ES6) return false;

    Collection<JSPsiElementBase> exports = getModuleExports(file);
    String name = element.getName();
    for (JSPsiElementBase export : exports) {
      if (export instanceof JSDefinitionExpression) {
        // Direct match: the element is itself the export's initializer, as in module.exports =
        // function foo() {}.
        JSExpression stub = ((JSDefinitionExpression)export).getInitializerOrStub();
        if (element == stub) {
          return true;
        }
        if (name != null) {
          // Indirect match: the export's initializer names a reference with the same name, as in
          // module.exports = foo. Resolving foo locally from the export confirms that the name
          // binds to this element and not to another foo.
          String ref = JSPsiImplUtils.getInitializerReference(((JSDefinitionExpression)export));
          if (Objects.equals(name, ref)) {
            PsiElement resolved = JSStubBasedPsiTreeUtil.resolveLocally(name, export);
            if (resolved == element) return true;
          }
        }
      }
    }
    return false;
  }

  public static boolean isMjsFile(@NotNull PsiFile file) {
    // Compares the file name's extension with mjs, so a.mjs gives true and a.cjs or a.js give
    // false.
    return MJS_EXTENSION.equals(FileUtilRt.getExtension(file.getName()));
  }
}
