/*
 * Checks two role providers by building a literal inside a call whose resolved method has a chosen
 * name, class and constructor flag, then asking each provider's UAST pattern whether it accepts
 * that literal. Literal holds its text and parent, Call links its arguments to itself, and method
 * builds the resolved target. So a pattern can walk from the literal to its call, and from the
 * call to the method and that method's class.
 */
package com.intellij.spring.security.references.extensions;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import org.jetbrains.uast.UCallExpression;
import org.jetbrains.uast.UExpression;
import org.jetbrains.uast.expressions.UInjectionHost;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class SpringSecurityRolesProvidersTest {
  static class Literal implements PsiElement, UInjectionHost {
    final String text;
    PsiElement parent;
    Literal(String text) { this.text = text; }
    @Override public String getText() { return text; }
    @Override public PsiElement getParent() { return parent; }
  }

  static class Call implements PsiElement, UCallExpression {
    final PsiMethod method;
    final List<UExpression> arguments = new ArrayList<>();
    Call(PsiMethod method, Literal... arguments) {
      this.method = method;
      for (Literal argument : arguments) {
        // Setting the parent here is what lets a pattern climb from a literal to its call; the
        // list keeps the given order, which the constructor test relies on for its first argument.
        argument.parent = this;
        this.arguments.add(argument);
      }
    }
    @Override public List<UExpression> getValueArguments() { return arguments; }
    @Override public PsiMethod resolve() { return method; }
  }

  static PsiMethod method(String className, String name, boolean constructor) {
    PsiClass aClass = new PsiClass() {
      // The simple name is the text after the last dot: "org.example.Security" gives "Security";
      // with no dot, lastIndexOf gives -1, so the whole name is kept.
      @Override public String getName() { return className.substring(className.lastIndexOf('.') + 1); }
      @Override public String getQualifiedName() { return className; }
    };
    return new PsiMethod() {
      @Override public String getName() { return name; }
      @Override public PsiClass getContainingClass() { return aClass; }
      @Override public boolean isConstructor() { return constructor; }
    };
  }

  @Test
  void rolesAreTheStringsGivenToTheRoleMethodsOfTheClass() {
    SpringSecurityRoleMethodInvocation provider = new SpringSecurityRoleMethodInvocation() {
      @Override protected String[] getMethodNames() { return new String[]{"hasRole", "hasAnyRole"}; }
      @Override protected String getClassName() { return "org.example.Security"; }
    };
    Literal role = new Literal("\"ADMIN\"");
    // The Call is thrown away; building it only attaches the literals. role is the second
    // argument, so a literal in any argument position of a listed method counts.
    new Call(method("org.example.Security", "hasAnyRole", false), new Literal("\"USER\""), role);
    assertTrue(provider.getUastPattern().accepts(role));

    Literal other = new Literal("\"ADMIN\"");
    // hasAuthority is not among the method names, so a literal in it is refused even on the right
    // class.
    new Call(method("org.example.Security", "hasAuthority", false), other);
    assertFalse(provider.getUastPattern().accepts(other));
    Literal elsewhere = new Literal("\"ADMIN\"");
    new Call(method("org.example.Other", "hasRole", false), elsewhere);
    assertFalse(provider.getUastPattern().accepts(elsewhere));
  }

  @Test
  void roleOfAConstructorIsItsFirstArgumentByDefault() {
    // With no overrides, the class and the first-argument rule come from the provider itself.
    SpringSecurityRoleConstructor provider = new SpringSecurityRoleConstructor() {};
    String authority = "org.springframework.security.core.authority.GrantedAuthorityImpl";
    Literal role = new Literal("\"ROLE_ADMIN\"");
    Literal second = new Literal("\"x\"");
    new Call(method(authority, "GrantedAuthorityImpl", true), role, second);
    assertTrue(provider.getUastPattern().accepts(role));
    assertFalse(provider.getUastPattern().accepts(second));

    Literal notConstructor = new Literal("\"ROLE_ADMIN\"");
    new Call(method(authority, "of", false), notConstructor);
    assertFalse(provider.getUastPattern().accepts(notConstructor));
  }
}
