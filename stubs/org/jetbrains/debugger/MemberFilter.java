// Stand-in for the JavaScript debugger API's MemberFilter: only what this project calls.
package org.jetbrains.debugger;

public interface MemberFilter {
}
