package com.zalnobex.sess.addonchooser;

import com.zalnobex.sess.CrewMember;

/**
 * Filters out anyone whose "isPassenger" property has been set
 */
@SuppressWarnings("UnusedDeclaration")
public class NotPassenger implements AddonFilter<CrewMember> {
    /**
     * The check is for the property string exactly; any other spelling is not filtered.
     */
    @Override
    public boolean eval(CrewMember cm) {
        return !cm.properties.contains("isPassenger");

    }
}
