package com.syrator.data_interface.view_models

import java.io.Serializable

/**
 * Localized texts of a claim option. No member is read yet.
 */
class LocalizedStrings : Serializable
