/*
 * Declares an empty helper class with no fields or methods.
 */
package com.health.wxapp.online.aty;

public class AddMedRemindAtyHelper {
}
