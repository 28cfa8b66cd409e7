/*
 * A GameCmd whose toString reads "number 3 is a " followed by the name GameConfig.getRoleName
 * returns for role.
 */
package com.fu.ktalk.model.gamemodel;

import com.fu.ktalk.utils.GameConfig;

public class RoleInfo extends GameCmd {
    public String role;
    public String position;

    @Override
    public String toString() {
        return "number " + position + " is a " + GameConfig.getRoleName(role);
    }
}
