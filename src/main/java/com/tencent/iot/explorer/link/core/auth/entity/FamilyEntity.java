package com.tencent.iot.explorer.link.core.auth.entity;

/** A family (home) of the user; role 1 is the owner, who may share devices. */
public class FamilyEntity {
    private String FamilyId = "";
    private int Role;

    public String getFamilyId() {
        return FamilyId;
    }

    public void setFamilyId(String familyId) {
        FamilyId = familyId;
    }

    public int getRole() {
        return Role;
    }

    public void setRole(int role) {
        Role = role;
    }
}
