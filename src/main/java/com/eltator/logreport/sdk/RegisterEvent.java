/*
 * Enumerates two role events: role creation and role level-up.
 */
package com.eltator.logreport.sdk;

public enum RegisterEvent {
    ROLE_CREATE, ROLE_LEVEL_UP
}
