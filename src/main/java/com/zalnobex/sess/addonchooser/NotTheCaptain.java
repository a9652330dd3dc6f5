package com.zalnobex.sess.addonchooser;

import com.zalnobex.sess.CrewMember;

/**
 * Filters out any crew members whose "isCaptain" property has been set
 */
@SuppressWarnings("UnusedDeclaration")
public class NotTheCaptain implements AddonFilter<CrewMember> {
    /**
     * The check is for the property string exactly; any other spelling is not filtered.
     */
    @Override
    public boolean eval(CrewMember cm) {
        return !cm.properties.contains("isCaptain");
    }
}
