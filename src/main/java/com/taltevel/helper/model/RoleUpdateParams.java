/*
 * Holds the role data sent on a level-up. TALTEVELUpdateLevel copies only the role id, name and
 * level into User.
 */
package com.taltevel.helper.model;

public class RoleUpdateParams {
    private final String roleId;
    private final String roleName;
    private final int roleLevel;
    private final int vipLevel;
    private final String roleUnion;
    private final String roleBalance;

    /**
     * vipLevel, roleUnion and roleBalance are stored but have no getters here.
     */
    public RoleUpdateParams(String roleId, String roleName, int roleLevel, int vipLevel,
                            String roleUnion, String roleBalance) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.vipLevel = vipLevel;
        this.roleUnion = roleUnion;
        this.roleBalance = roleBalance;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }
}
