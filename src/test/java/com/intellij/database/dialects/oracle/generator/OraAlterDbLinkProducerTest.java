/*
 * Checks the Oracle database link alteration producer: connection changes become a single ALTER
 * statement with passwords masked, while a rename or a comment change yields errors and no
 * statement. Links are dynamic proxies read from a property map.
 */
package com.intellij.database.dialects.oracle.generator;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.base.generator.ScriptingContext;
import com.intellij.database.dialects.oracle.generator.producers.OraAlterDbLinkProducer;
import com.intellij.database.dialects.oracle.model.OraDbLink;
import com.intellij.database.model.ElementAlteration;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.script.generator.ScriptingOptions;
import org.junit.jupiter.api.Test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

class OraAlterDbLinkProducerTest {
  /**
   * Getters map to keys by dropping "is" or a three-letter prefix, so getConnectUserName reads
   * "ConnectUserName"; Kind is preset to DB_LINK.
   */
  private static OraDbLink link(Object... pairs) {
    Map<String, Object> props = new HashMap<>(Map.of("Kind", ObjectKind.DB_LINK));
    for (int i = 0; i < pairs.length; i += 2) props.put((String)pairs[i], pairs[i + 1]);
    return (OraDbLink)Proxy.newProxyInstance(OraDbLink.class.getClassLoader(), new Class<?>[]{OraDbLink.class}, (proxy, m, args) -> {
      String name = m.getName();
      // Identity equality keeps two links with equal properties distinct.
      if (name.equals("hashCode")) return System.identityHashCode(proxy);
      if (name.equals("equals")) return proxy == args[0];
      String key = name.startsWith("is") ? name.substring(2) : name.substring(3);
      // Default methods run their own body unless the test supplied a value for that key.
      if (m.isDefault() && !props.containsKey(key)) return InvocationHandler.invokeDefault(proxy, m, args);
      Object value = props.get(key);
      // An unset boolean getter returns false, because a null would fail to unbox to the primitive
      // return type.
      return value == null && m.getReturnType() == boolean.class ? false : value;
    });
  }

  @Test
  void connectionChangesAreOneAlterStatement() {
    ScriptingContext context = new ScriptingContext(Dbms.ORACLE, new ScriptingOptions());
    OraDbLink from = link("Name", "SALES", "ConnectUserName", "SCOTT");
    // Expected output: Shared adds "shared", the mixed-case user is quoted as "Tiger", AUTH stays
    // bare, and both passwords show as <password>.
    OraDbLink to = link("Name", "SALES", "Shared", true, "ConnectUserName", "Tiger", "AuthUserName", "AUTH");
    new OraAlterDbLinkProducer(context, new ElementAlteration<>(from, to)).produce();
    assertEquals(List.of("alter shared database link SALES connect to \"Tiger\" identified by <password> authenticated by AUTH identified by <password>"),
                 context.getStatements());
  }

  @Test
  void renameAndCommentAreRefused() {
    ScriptingContext context = new ScriptingContext(Dbms.ORACLE, new ScriptingOptions());
    new OraAlterDbLinkProducer(context, new ElementAlteration<>(link("Name", "A"), link("Name", "B", "Comment", "x"))).produce();
    assertEquals(List.of(), context.getStatements());
    // One error for the rename and one for the comment.
    assertEquals(2, context.getErrors().size());
  }
}
