/*
 * Holds one place name for a list row; name starts as "" rather than null, so binding it never
 * yields null.
 */
package com.brasanix.mitao.entity.group;

/**
 * One place in AddressListAdapter's rows, shown by its name.
 */
public class addressinfo {

    private String name = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
