/*
 * Wraps a mutable survey list; the force-upgrade flag defaults to false.
 */
package com.syrator.data_interface.view_models.surveys

class ActivityListResult(val surveys: MutableList<BaseSurvey>, val needsForceUpgrade: Boolean = false)
