/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.brasanix.mitao.entity.center;

public class CoachData {
}
