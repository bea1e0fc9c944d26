package com.intellij.lang.javascript.psi;

/**
 * A function written in code: a declaration, an expression or a method.
 */
public interface JSFunction extends JSElement, com.intellij.psi.PsiNamedElement, JSFunctionItem {
  /**
   * Whether this is a class constructor: a method named constructor.
   */
  /** The return type the function writes; null when it writes none. */
  @Override
  @org.jetbrains.annotations.Nullable
  default JSType getReturnType() {
    // Only a written annotation gives a type here; nothing is inferred from the body.
    com.intellij.lang.javascript.psi.ecma6.TypeScriptType type = com.intellij.lang.typescript.psi.TypeScriptPsiUtil.getStubOrPsiTypeElement(this);
    return type == null ? null : type.getJSType();
  }

  /** The parameters of its parameter list that describe themselves as parameter items. */
  @Override
  default @org.jetbrains.annotations.NotNull JSParameterItem @org.jetbrains.annotations.NotNull [] getParameters() {
    JSParameterList list = com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, JSParameterList.class);
    // Without a parameter list the shared empty array is returned.
    if (list == null) return JSParameterItem.EMPTY_ARRAY;
    // Entries that are not JSParameterItem are dropped, so the result can be shorter than the
    // written list.
    return java.util.Arrays.stream(list.getParameters()).filter(JSParameterItem.class::isInstance).map(JSParameterItem.class::cast)
      .toArray(JSParameterItem[]::new);
  }

  @Override
  default @org.jetbrains.annotations.NotNull JSParameterItem @org.jetbrains.annotations.NotNull [] getParameterVariables() {
    return getParameters();
  }

  /** Whether the body reads arguments; not tracked for these functions. */
  @Override
  default boolean isReferencesArguments() {
    return false;
  }

  /** Whether the function is written with override. */
  @Override
  default boolean isOverride() {
    // Only an attribute list owner can be override; any other function never is.
    return this instanceof com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner owner &&
           com.intellij.lang.javascript.psi.impl.JSPsiImplUtils.hasModifier(owner, com.intellij.lang.javascript.psi.ecmal4.JSAttributeList.ModifierType.OVERRIDE);
  }

  default boolean isConstructor() {
    // Decided by the name alone, whatever the function's context.
    return "constructor".equals(getName());
  }

  /** Whether this is a getter: get name() {...}. */
  default boolean isGetProperty() {
    return "get".equals(getAccessorKeyword());
  }

  /** Whether this is a setter: set name(value) {...}. */
  default boolean isSetProperty() {
    return "set".equals(getAccessorKeyword());
  }

  /**
   * The word written just before the function's name, ahead of its parameter list (modifiers not counted): get or set
   * for an accessor. A function named get has nothing before its name.
   */
  @org.jetbrains.annotations.Nullable
  private String getAccessorKeyword() {
    java.util.List<String> words = new java.util.ArrayList<>();
    for (com.intellij.psi.PsiElement child = getFirstChild(); child != null && !(child instanceof JSParameterList); child = child.getNextSibling()) {
      if (child instanceof com.intellij.psi.PsiWhiteSpace || child instanceof com.intellij.psi.PsiComment ||
          child instanceof com.intellij.lang.javascript.psi.ecmal4.JSAttributeList) {
        continue;
      }
      // Each remaining child up to the parameter list adds its text as one word.
      words.add(child.getText());
    }
    // The second-to-last word is the one before the name. get foo( gives [get, foo] and so get.
    // function get( gives function. A lone get( gives null.
    return words.size() >= 2 ? words.get(words.size() - 2) : null;
  }

  /**
   * The namespace the function is declared in: the qualified name it is a member of.
   */
  @org.jetbrains.annotations.NotNull
  default JSNamespace getJSNamespace() {
    String qualifiedName = this instanceof com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement named ? named.getQualifiedName() : null;
    // a.b.f gives the parent a.b. A name without a dot, or no name, gives a null parent, the
    // global namespace. The context is always STATIC.
    int dot = qualifiedName == null ? -1 : qualifiedName.lastIndexOf('.');
    JSQualifiedName parent = dot < 0 ? null : JSQualifiedNameImpl.fromQualifiedName(qualifiedName.substring(0, dot));
    return com.intellij.lang.javascript.psi.types.JSNamedTypeFactory.createNamespace(parent, com.intellij.lang.javascript.psi.types.JSContext.STATIC, this);
  }

  @Override
  @org.jetbrains.annotations.Nullable
  default String getName() {
    return JSFunctionItem.super.getName();
  }
}
