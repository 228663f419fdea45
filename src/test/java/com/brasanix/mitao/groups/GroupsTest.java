/*
 * Adds groups(), a shortcut to the server's group records, so group tests can check what each
 * screen action stored on top of the AppTestSupport helpers.
 */
package com.brasanix.mitao.groups;


import com.brasanix.mitao.AppTestSupport;
import com.brasanix.mitao.server.GroupApi;

/**
 * The groups tests' base: a fresh stand-in per test, a user logged in through the app's own login
 * (LoginHelper over the stand-in), and the screens driven as a user does: open, tap, type, wait.
 */
public abstract class GroupsTest extends AppTestSupport {

    protected GroupApi groups() {
        return server.area(GroupApi.class);
    }
}
