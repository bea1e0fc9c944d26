package com.intellij.jpa.frameworks.data.util.parser;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiType;

import java.beans.Introspector;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The criteria of a derived query method name: {@code findDistinctByLastnameAndAgeGreaterThanOrderByAge} has the parts
 * {@code Lastname} (equality) and {@code Age} (greater than). Criteria are joined by {@code And} and {@code Or}; what
 * follows {@code OrderBy} orders the result and is no criterion. Property paths are resolved against the fields of the
 * domain class, nested properties by splitting the path at an {@code _} or at a camel-case hump.
 */
public final class PartTree {
  /**
   * The subject between the verb and By is lazy and optional, so the first By after the verb ends
   * the prefix: findDistinctByName leaves Name.
   */
  private static final Pattern PREFIX = Pattern.compile("^(find|read|get|query|search|stream|count|exists|delete|remove)(\\p{Lu}.*?)??By");
  private static final String[] IGNORE_CASE = {"IgnoreCase", "IgnoringCase"};
  private static final String[] ALL_IGNORE_CASE = {"AllIgnoreCase", "AllIgnoringCase"};

  private final List<Part> myParts = new ArrayList<>();

  public PartTree(String source, PsiClass domainClass, PartTreeParserContext context) {
    final Matcher matcher = PREFIX.matcher(source);
    // A name without a recognised prefix has no parts.
    if (!matcher.find()) return;
    String predicate = source.substring(matcher.end());
    final int orderBy = predicate.indexOf("OrderBy");
    // Everything from the first OrderBy on is dropped.
    if (orderBy >= 0) predicate = predicate.substring(0, orderBy);
    predicate = stripSuffix(predicate, ALL_IGNORE_CASE);
    // And and Or split only before a capital, so words such as Order or Android inside a property
    // stay whole.
    for (String orPart : predicate.split("Or(?=\\p{Lu})")) {
      for (String andPart : orPart.split("And(?=\\p{Lu})")) {
        // Empty pieces, as from findBy alone, add no part.
        if (!andPart.isEmpty()) myParts.add(createPart(stripSuffix(andPart, IGNORE_CASE), domainClass, context));
      }
    }
  }

  public Iterable<Part> getParts() {
    return myParts;
  }

  private static Part createPart(String text, PsiClass domainClass, PartTreeParserContext context) {
    Part.Type type = context.getDefaultType();
    String property = text;
    int longest = 0;
    for (Part.Type candidate : context.getTypes()) {
      for (String keyword : candidate.getKeywords()) {
        // The longest keyword that leaves a non-empty property wins; with Equal and
        // GreaterThanEqual both present, AgeGreaterThanEqual gives Age.
        if (keyword.length() > longest && text.length() > keyword.length() && text.endsWith(keyword)) {
          longest = keyword.length();
          type = candidate;
          property = text.substring(0, text.length() - keyword.length());
        }
      }
    }
    return new Part(property, type, resolve(domainClass, property));
  }

  private static String stripSuffix(String text, String[] suffixes) {
    for (String suffix : suffixes) {
      // Only the first matching suffix is removed, and never when it is the whole text.
      if (text.endsWith(suffix) && text.length() > suffix.length()) return text.substring(0, text.length() - suffix.length());
    }
    return text;
  }

  /** The type of the property the path leads to from the class; null when it leads to none. */
  private static PsiType resolve(PsiClass aClass, String path) {
    if (aClass == null || path.isEmpty()) return null;
    final int underscore = path.indexOf('_');
    // An underscore past the first character fixes the split; a leading one does not.
    if (underscore > 0) {
      final PsiType head = fieldType(aClass, path.substring(0, underscore));
      return head == null ? null : resolve(classOf(head), path.substring(underscore + 1));
    }
    final PsiType whole = fieldType(aClass, path);
    // The whole path as one field wins over any split.
    if (whole != null) return whole;
    // Splits are tried from the rightmost hump, so the longest head field comes first; e.g.
    // AddressZipCode tries addressZip before address.
    for (int i = path.length() - 1; i > 0; i--) {
      if (!Character.isUpperCase(path.charAt(i))) continue;
      final PsiType head = fieldType(aClass, path.substring(0, i));
      final PsiType tail = head == null ? null : resolve(classOf(head), path.substring(i));
      if (tail != null) return tail;
    }
    return null;
  }

  private static PsiType fieldType(PsiClass aClass, String capitalizedName) {
    final String name = Introspector.decapitalize(capitalizedName);
    // Fields include inherited ones; the first with the decapitalized name counts.
    for (PsiField field : aClass.getAllFields()) {
      if (name.equals(field.getName())) return field.getType();
    }
    return null;
  }

  private static PsiClass classOf(PsiType type) {
    // Primitive and array types resolve to no class, so a path cannot go past them.
    return type instanceof PsiClassType classType ? classType.resolve() : null;
  }
}
