package com.syrator.activities.data

import java.io.Serializable

/**
 * Refinement response attached to a survey.
 */
class Refinement : Serializable
