package com.syrator.account.models

/**
 * Kind of an account history entry.
 */
enum class HistoryType {
    Claim,
    Survey
}
