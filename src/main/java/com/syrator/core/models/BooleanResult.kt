package com.syrator.core.models

/**
 * A response body holding one boolean, e.g. {"result": true}
 */
class BooleanResult {
    var result: Boolean = false
}
