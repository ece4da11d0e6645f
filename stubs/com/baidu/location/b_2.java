/*
 * Stand-in for the unserved Baidu location SDK (com.baidu.location): only the members this app
 * calls. Location listener (decompiler name): a(BDLocation) receives a result.
 */
package com.baidu.location;

public interface b_2 {
    void a(BDLocation location);
}
