package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type of a module as a whole (import * as m, require("m")): the object of its exports. The module (a file or an
 * embedded block) is the source element of the type; stored is only whether it came from require().
 */
public final class JSModuleTypeImpl extends JSTypeBaseImpl {
  /**
   * Only this flag is stored and serialized; the module itself is the source element.
   */
  private final boolean myFromRequire;

  public JSModuleTypeImpl(@NotNull PsiElement module, boolean fromRequire) {
    // The module becomes the source element, marked as explicitly declared.
    this(JSTypeSourceFactory.createTypeSource(module, true), fromRequire);
  }

  private JSModuleTypeImpl(@NotNull JSTypeSource source, boolean fromRequire) {
    super(source);
    myFromRequire = fromRequire;
  }

  public JSModuleTypeImpl(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source);
    // Reads only the flag, in step with serialize; the module comes back only through the source.
    myFromRequire = JSTypeSerializer.readBoolean(inputStream);
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    // The module is not written; a reader must get it from the type source.
    JSTypeSerializer.writeBoolean(myFromRequire, outputStream);
  }

  @Nullable
  public PsiElement getModule() {
    // Null when the source has no element, which leaves the type without exports.
    return getSource().getSourceElement();
  }

  public boolean isFromRequire() {
    return myFromRequire;
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    PsiElement module = getModule();
    // Shows the file name when the module is a file; any other module shows as module.
    builder.append("typeof import(\"" + (module instanceof PsiFile file ? file.getName() : "module") + "\")");
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    JSModuleTypeImpl other = (JSModuleTypeImpl)type;
    // The module is compared by identity, not by equality, and the require flag must also match.
    return getModule() == other.getModule() && myFromRequire == other.myFromRequire;
  }

  @Override
  protected int hashCodeImpl() {
    // The identity hash matches the identity comparison above; the class name goes into the hash
    // as well.
    return Objects.hash(getClass().getName(), System.identityHashCode(getModule()), myFromRequire);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    return new JSModuleTypeImpl(source, myFromRequire);
  }

  /** A member for each name the module exports, declared by what the name stands for (re-exports followed). */
  @Override
  @NotNull
  protected JSRecordType asRecordTypeNoCache() {
    PsiElement module = getModule();
    // Without a module there are no exports, so the record is empty.
    if (module == null) return emptyRecordType();
    // LinkedHashMap keeps names in the order they are found. A name exported more than once
    // becomes one member holding all its elements.
    java.util.Map<String, java.util.List<PsiElement>> exports = new java.util.LinkedHashMap<>();
    ES6PsiUtil.processExports(module, java.util.List.of(module), new java.util.HashSet<>(),
                              (name, element) -> exports.computeIfAbsent(name, key -> new java.util.ArrayList<>()).add(element));
    java.util.List<JSRecordType.TypeMember> members = new java.util.ArrayList<>();
    exports.forEach((name, elements) -> members.add(
      new JSRecordTypeImpl.PropertySignatureImpl(name, null, false, false, JSRecordMemberSourceFactory.createSource(elements))));
    return new JSRecordTypeImpl(getSource(), members);
  }

  /**
   * The types of what the module exports, each to be evaluated. No export index is kept here, so the list is empty.
   */
  @NotNull
  public java.util.List<JSPsiBasedTypeOfType> getTypesFromExportedElements(@NotNull com.intellij.lang.javascript.psi.resolve.JSEvaluateContext context) {
    return java.util.List.of();
  }
}
