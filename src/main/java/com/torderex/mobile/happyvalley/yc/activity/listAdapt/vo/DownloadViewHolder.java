/*
 * Empty type with no fields or methods.
 */
package com.torderex.mobile.happyvalley.yc.activity.listAdapt.vo;

public class DownloadViewHolder {
}
