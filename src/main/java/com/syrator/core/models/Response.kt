package com.syrator.core.models

/**
 * Common contract for responses that can report an error state.
 */
interface Response {
    /**
     * When implemented should return true if the `Response` is in error state
     * and false otherwise.
     *
     * @return `true` if in error state, `false` otherwise.
     */
    fun hasError(): Boolean
}
