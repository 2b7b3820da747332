/*
 * Holds the data the game sends when a role is created. TALTEVELCreateRole reads only the server
 * and role getters and copies them into User.
 */
package com.taltevel.helper.model;

public class CreateRoleParams {
    private final String userId;
    private final String channelUserId;
    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    private final long createRoleTime;
    private final String roleCareer;

    /**
     * All eight values are fixed here and there are no setters, so a changed role needs a new
     * object.
     */
    public CreateRoleParams(String userId, String channelUserId, String serverId, String serverName,
                            String roleId, String roleName, long createRoleTime, String roleCareer) {
        this.userId = userId;
        this.channelUserId = channelUserId;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.createRoleTime = createRoleTime;
        this.roleCareer = roleCareer;
    }

    /**
     * Only the server and role ids and names can be read back; the other constructor values stay
     * inside the object.
     */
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
}
