/*
 * Stand-in for the unserved JPush SDK (cn.jpush.android.api): only the members this app calls.
 * Result of an alias/tag request; code 0 would mean success (the stand-in never reports it).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
