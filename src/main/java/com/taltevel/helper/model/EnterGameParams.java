/*
 * Carries the role data sent when a player enters the game: nine values through the constructor
 * and four optional texts through setters afterwards. TALTEVELEnterGame reads the server, role id,
 * name and level from it into User.
 */
package com.taltevel.helper.model;

public class EnterGameParams {
    private final String userId;
    private final String userName;
    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    private final int roleLevel;
    private final long createRoleTime;
    private final int vipLevel;
    /**
     * These four are not final and stay null until their setters are called.
     */
    private String roleUnion;
    private String roleBalance;
    private String roleCareer;
    private String roleGender;

    /**
     * The levels are ints and createRoleTime is a long; every other value is a string.
     */
    public EnterGameParams(String userId, String userName, String serverId, String serverName,
                           String roleId, String roleName, int roleLevel, long createRoleTime, int vipLevel) {
        this.userId = userId;
        this.userName = userName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.createRoleTime = createRoleTime;
        this.vipLevel = vipLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * TALTEVELEnterGame copies this into User.roleLevel after storing the server and role.
     */
    public int getRoleLevel() {
        return roleLevel;
    }

    /**
     * The setters return void, so they can't be chained.
     */
    public void setRoleUnion(String roleUnion) {
        this.roleUnion = roleUnion;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public void setRoleCareer(String roleCareer) {
        this.roleCareer = roleCareer;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }
}
