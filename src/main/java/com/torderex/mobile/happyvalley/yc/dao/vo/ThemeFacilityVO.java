/*
 * Empty class with no fields or methods.
 */
package com.torderex.mobile.happyvalley.yc.dao.vo;

public class ThemeFacilityVO {
}
