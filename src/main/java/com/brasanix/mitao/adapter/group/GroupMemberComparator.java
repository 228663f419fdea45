package com.brasanix.mitao.adapter.group;

import com.brasanix.mitao.entity.group.GroupMemberData.result;

import java.util.Comparator;

/**
 * Raw Comparator, so it must only be used on lists of GroupMemberData.result.
 */
public class GroupMemberComparator implements Comparator{
    @Override
    public int compare(Object o1, Object o2) {
        result
                a = (result)o1, b = (result)o2;
        return compareMembers(a,b);
    }

    // "@" sorts before everything, "#" after everything
    public int compareMembers(result o1, result o2) {
        // Equal values, including two "@" or two "#", compare as 0 so the ordering stays
        // symmetric for equal specials.
        if (o1.getShouzimu().equals(o2.getShouzimu()))
            return 0;
        if (o1.getShouzimu().equals("@") || o2.getShouzimu().equals("#"))
            return -1;
        else if (o1.getShouzimu().equals("#") || o2.getShouzimu().equals("@"))
            return 1;
         return o1.getShouzimu().compareTo(o2.getShouzimu());
    }
}
