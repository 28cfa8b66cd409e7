/*
 * A GameCmd listing roles on offer; each Role pairs a price string with a role string, as in the
 * sample above.
 */
package com.fu.ktalk.model.gamemodel;

import java.util.ArrayList;

/**
 * cmd : 买技能发身份<p>
 * rList : [{"price":"30","role":"猎人"},{"price":"50","role":"猎人"}]
 */

public class SellRoleInfo extends GameCmd {
    public ArrayList<Role> rList;

    public class Role {
        /**
         * price : 30
         * role : 猎人
         */
        public String price;
        public String role;
    }
}
