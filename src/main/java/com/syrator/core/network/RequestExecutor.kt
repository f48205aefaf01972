package com.syrator.core.network

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.syrator.core.models.BaseRequest
import com.syrator.core.models.RequestDTO
import com.syrator.core.models.ResponseDTO
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException

/**
 * Sends requests to the server and parses its replies. Calls block, so they must not run on the
 * main thread.
 */
class RequestExecutor {

    /**
     * POSTs the request DTO as JSON to the request's url, with the request's headers, and parses
     * the reply as a ResponseDTO whose body is of class clazz.
     *
     * @return The parsed reply, or null when the exchange failed with an I/O error.
     */
    fun <T> execute(context: Context, request: BaseRequest, requestDTO: RequestDTO<*>, clazz: Class<T>): ResponseDTO<T>? {
        val builder = Request.Builder()
                .url(request.getUrl(context))
                .post(RequestBody.create(JSON, gson.toJson(requestDTO)))
        request.addHeaders(context, builder)
        return try {
            client.newCall(builder.build()).execute().use { response ->
                val type = TypeToken.getParameterized(ResponseDTO::class.java, clazz).type
                gson.fromJson<ResponseDTO<T>>(response.body()!!.charStream(), type)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    companion object {
        private val JSON = MediaType.get("application/json; charset=utf-8")
        private val client = OkHttpClient()
        private val gson = Gson()
    }
}
