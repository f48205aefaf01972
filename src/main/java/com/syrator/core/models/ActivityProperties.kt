package com.syrator.core.models

/**
 * How many media answers of each kind an activity asks for
 */
class ActivityProperties {
    var audios: Int = 0
    var videos: Int = 0
    var pictures: Int = 0
    var barcodes: Int = 0
}
