package com.syrator.core.models

/**
 * This class defines a message exchanged with the server, holding its body
 */
open class MessageDTO<Type> {

    /**
     * The data carried by the message
     */
    var body: Type? = null

    constructor()

    constructor(body: Type?) {
        this.body = body
    }
}
