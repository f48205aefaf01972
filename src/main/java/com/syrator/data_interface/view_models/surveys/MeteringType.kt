/*
 * The two metering kinds a survey can have: NIELSON or STANDARD.
 */
package com.syrator.data_interface.view_models.surveys

enum class MeteringType {
    NIELSON, STANDARD
}
