/*
 * Stand-in for the WISPr engine SDK's roaming interface (com.wifi.newbridgenet.wispr.Roamings),
 * which can't be had. WLanController hands its engine (impl.AuthWiFi) out under this type and
 * calls no member through it.
 */
package com.wifi.newbridgenet.wispr;

public interface Roamings {
}
