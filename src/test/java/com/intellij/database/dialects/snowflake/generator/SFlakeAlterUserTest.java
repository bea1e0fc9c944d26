/*
 * Tests the alter producer for users. user builds a proxy user from name/value pairs with Kind
 * preset to USER; getters read the map, default methods run only for properties not given, and
 * unset boolean getters answer false. The test turns JOE into a renamed user with several changed
 * properties. It expects a rename first, then one "alter user if exists" statement per changed
 * property, each addressed to the new name.
 */
package com.intellij.database.dialects.snowflake.generator;

import com.intellij.credentialStore.OneTimeString;
import com.intellij.database.Dbms;
import com.intellij.database.dialects.base.generator.ScriptingContext;
import com.intellij.database.dialects.snowflake.generator.producers.SFlakeAlterUser;
import com.intellij.database.dialects.snowflake.model.SFlakeUser;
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

class SFlakeAlterUserTest {
  private static SFlakeUser user(Object... pairs) {
    Map<String, Object> props = new HashMap<>(Map.of("Kind", ObjectKind.USER));
    for (int i = 0; i < pairs.length; i += 2) props.put((String)pairs[i], pairs[i + 1]);
    return (SFlakeUser)Proxy.newProxyInstance(SFlakeUser.class.getClassLoader(), new Class<?>[]{SFlakeUser.class}, (proxy, m, args) -> {
      String name = m.getName();
      if (name.equals("hashCode")) return System.identityHashCode(proxy);
      if (name.equals("equals")) return proxy == args[0];
      String key = name.startsWith("is") ? name.substring(2) : name.substring(3);
      if (m.isDefault() && !props.containsKey(key)) return InvocationHandler.invokeDefault(proxy, m, args);
      Object value = props.get(key);
      // Without the false fallback a null would reach a boolean getter such as isDisabled on the
      // unset side.
      return value == null && m.getReturnType() == boolean.class ? false : value;
    });
  }

  @Test
  void changedUserPropertiesAreSetOneByOne() {
    // DefaultRoleName is the same on both sides, so no statement is expected for it.
    SFlakeUser from = user("Name", "JOE", "LoginName", "j", "DefaultRoleName", "analyst");
    // Disabled goes from unset (false) to true; the login name holds a quote and the warehouse
    // name a space, which exercises quoting.
    SFlakeUser to = user("Name", "JOE2", "LoginName", "o'j", "Disabled", true, "DefaultRoleName", "analyst",
                         "DefaultWarehouseName", "Main WH", "Password", new OneTimeString("pw"), "Comment", "temp");
    ScriptingContext context = new ScriptingContext(Dbms.SNOWFLAKE, new ScriptingOptions());
    new SFlakeAlterUser(context, new ElementAlteration<>(from, to)).produce();
    // The rename comes first, so later statements name JOE2. o'j appears as the literal 'o''j',
    // and Main WH as the quoted identifier "Main WH".
    assertEquals(List.of("alter user if exists JOE rename to JOE2",
                         "alter user if exists JOE2 set comment = 'temp'",
                         "alter user if exists JOE2 set login_name = 'o''j'",
                         "alter user if exists JOE2 set password = 'pw'",
                         "alter user if exists JOE2 set disabled = true",
                         "alter user if exists JOE2 set default_warehouse = \"Main WH\""), context.getStatements());
  }
}
