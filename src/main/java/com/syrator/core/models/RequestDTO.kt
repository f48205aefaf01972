package com.syrator.core.models

/**
 * This class defines a message for a request
 */
class RequestDTO<ReqType> : MessageDTO<ReqType>()
