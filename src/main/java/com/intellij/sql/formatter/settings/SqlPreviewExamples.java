/*
 * Gives the fixed SQL text that a code style tab shows in its preview, picked by the tab type.
 * Some tabs share a sample, and each sample ends with a newline.
 */
package com.intellij.sql.formatter.settings;

import com.intellij.sql.dialects.SqlLanguageDialect;

/**
 * The SQL shown in the preview of each tab of the code style page.
 */
public final class SqlPreviewExamples {
  private SqlPreviewExamples() {
  }

  public static String read(SqlLanguageDialect dialect, SqlCodeStyleSettingsType type) {
    // The switch expression must cover every constant of SqlCodeStyleSettingsType, so adding a tab
    // type without a case here fails to compile.
    return switch (type) {
      case CASE_SETTINGS -> "select Id, \"Name\" as n, count(*) from Customers c group by Id, \"Name\";\n";
      // The queries and wrapping tabs share one sample, which combines WITH, INSERT ... SELECT
      // with joins, GROUP BY, ORDER BY and an UPDATE with a subquery.
      case QUERIES_SETTINGS, WRAPPING_SETTINGS ->
        "with recent as (select id, customer_id from orders where created > current_date - 7)\n" +
        "insert into report (customer, total)\n" +
        "select c.name, sum(o.amount) from customers c join recent r on r.customer_id = c.id\n" +
        "join orders o on o.id = r.id where c.active and o.amount > 0 group by c.name order by 2 desc;\n" +
        "update customers set active = false, note = 'idle' where id not in (select customer_id from recent);\n";
      case DDL_SETTINGS ->
        "create table customers (id int not null primary key, name varchar(100) default '' not null,\n" +
        "  constraint fk_region foreign key (region_id) references regions (id) on delete cascade);\n" +
        "alter table customers add column active boolean default true, drop column note;\n" +
        "create view active_customers as select * from customers where active;\n";
      // The code and indent tabs share a function whose dollar-quoted body holds DECLARE, IF ...
      // ELSE and a LOOP.
      case CODE_SETTINGS, INDENT_SETTINGS ->
        "create function total(p_id int) returns int as $$\n" +
        "declare v_total int := 0;\n" +
        "begin if p_id is null then return 0; else select sum(amount) into v_total from orders where customer_id = p_id; end if;\n" +
        "loop exit; end loop; return v_total; end $$ language plpgsql;\n";
      case EXPRESSIONS_SETTINGS ->
        "select (1, 2), a+b*c, coalesce(x,y), case when a > 0 then 'plus' when a < 0 then 'minus' else 'zero' end from t;\n";
    };
  }
}
