package com.brasanix.mitao.entity.home;

/**
 * One row of HealReportAdapter's list; the adapter binds none of its values, so it has no fields.
 */
public class HealthReportData {
}
