package com.syrator.core.device

/**
 * The orientation of the screen
 */
enum class DeviceOrientation {
    Portrait,
    Landscape,
    Undefined
}
