/*
 * Stand-in for the panel server, which can't be had here: a small HTTP server on this machine's
 * loopback that answers the endpoints the app's jobs call (activities, heartbeat, configuration,
 * geofences, breadcrumbs, media upload) from stubs/panel-data.json and from what it was sent, with
 * the reply shape that RequestExecutor and ResponseDTO read: {"responseCodes": [...], "body": ...}.
 * Sign-in is not rebuilt either: signInMember stores the token and user that the data names.
 */
package com.elrevex.stubs

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.syrator.core.models.FileDAO
import com.syrator.core.models.User
import com.syrator.core.preferences.PreferenceStore
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class PanelServer(val data: JsonObject, port: Int = PORT) {

    class Upload(val key: String?, val qid: String?, val bytes: ByteArray)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val gson = Gson()

    /** What the app sent, kept for whoever runs the server to read. */
    val breadcrumbs = CopyOnWriteArrayList<JsonObject>()
    val uploads = CopyOnWriteArrayList<Upload>()

    /** Codes added to an endpoint's every reply, to play a server that forces an upgrade or fails. */
    val extraCodes = ConcurrentHashMap<String, List<Int>>()

    @Volatile
    private var configVersion = 1

    /** The configuration version last fetched; the stand-in serves one device. */
    @Volatile
    private var fetchedConfigVersion = 0

    init {
        server.createContext("/$APP/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    /** Changes one configuration item; the next reply hears of it. */
    @Synchronized
    fun updateConfiguration(key: String, value: String) {
        val items = data.getAsJsonArray("configuration")
        items.removeAll { it.asJsonObject["key"].asString == key }
        items.add(JsonObject().apply { addProperty("key", key); addProperty("value", value) })
        configVersion++
    }

    /** Stores the member's auth token and user as a sign-in would. */
    fun signInMember(context: Context) {
        val member = data.getAsJsonObject("member")
        PreferenceStore.put(context, "auth_token", member["token"].asString)
        FileDAO<User>("user").save(context, gson.fromJson(member["user"], User::class.java))
    }

    private fun handle(exchange: HttpExchange) {
        val endpoint = exchange.requestURI.path.removePrefix("/$APP/")
        val query = parseQuery(exchange.requestURI.rawQuery)
        val token = exchange.requestHeaders.getFirst(AUTH_HEADER) ?: ""
        val sent = exchange.requestBody.readBytes()
        val codes = mutableListOf(SUCCESS)
        var body: JsonElement? = null
        when {
            endpoint !in ENDPOINTS -> codes[0] = FAILURE
            endpoint in AUTHENTICATED && contains("blacklisted", token) -> codes[0] = DEVICE_BLACKLISTED
            endpoint in AUTHENTICATED && !contains("tokens", token) -> codes[0] = AUTHENTICATION_REQUIRED
            else -> body = answer(endpoint, query, sent)
        }
        codes.addAll(extraCodes[endpoint] ?: emptyList())
        if (endpoint != "configuration" && fetchedConfigVersion != configVersion) codes.add(CONFIGURATION_UPDATED)
        val reply = JsonObject()
        reply.addProperty("requestId", UUID.randomUUID().toString())
        reply.add("responseCodes", gson.toJsonTree(codes))
        reply.add("body", body)
        val bytes = gson.toJson(reply).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    @Synchronized
    private fun answer(endpoint: String, query: Map<String, String>, sent: ByteArray): JsonElement = when (endpoint) {
        "heartbeat" -> JsonObject().apply { addProperty("result", true) }
        "configuration" -> {
            fetchedConfigVersion = configVersion
            JsonObject().apply { add("configItems", data["configuration"].deepCopy()) }
        }
        "activities" -> data["activities"].deepCopy()
        "geofences" -> nearbyFences(query["latitude"]!!.toDouble(), query["longitude"]!!.toDouble())
        "breadcrumbs" -> {
            breadcrumbs.add(JsonParser.parseString(String(sent)).asJsonObject["body"].asJsonObject)
            JsonObject().apply { addProperty("result", true); addProperty("count", breadcrumbs.size) }
        }
        else -> {
            uploads.add(Upload(query["key"], query["qid"], sent))
            JsonObject().apply { addProperty("result", true); addProperty("count", uploads.size) }
        }
    }

    private fun nearbyFences(latitude: Double, longitude: Double): JsonArray {
        val radiusKm = data["geofenceRadiusKm"].asDouble
        val fences = JsonArray()
        data.getAsJsonArray("geofences").map { it.asJsonObject }
            .filter { distanceKm(latitude, longitude, it["latitude"].asDouble, it["longitude"].asDouble) <= radiusKm }
            .forEach { fences.add(it.deepCopy()) }
        return fences
    }

    private fun contains(list: String, token: String) = data.getAsJsonArray(list).any { it.asString == token }

    companion object {
        const val PORT = 8765
        const val APP = "panel"
        const val AUTH_HEADER = "X-Auth-Token"
        const val SUCCESS = 0
        const val FAILURE = 1
        const val DEVICE_BLACKLISTED = 2
        const val AUTHENTICATION_REQUIRED = 3
        const val CONFIGURATION_UPDATED = 4
        private val ENDPOINTS = setOf("heartbeat", "configuration", "activities", "geofences", "breadcrumbs", "media")
        private val AUTHENTICATED = setOf("activities", "geofences", "breadcrumbs", "media")

        /** The server with the data file stubs/panel-data.json, found from the build's folder. */
        fun fromDataFile(port: Int = PORT): PanelServer {
            val file = listOf("stubs/panel-data.json", "../stubs/panel-data.json").map(::File).first { it.exists() }
            return PanelServer(JsonParser.parseString(file.readText()).asJsonObject, port)
        }

        private fun parseQuery(raw: String?): Map<String, String> =
            raw?.split("&")?.filter { it.contains("=") }?.associate {
                val (key, value) = it.split("=", limit = 2)
                key to URLDecoder.decode(value, "UTF-8")
            } ?: emptyMap()

        private fun distanceKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
            val dLat = Math.toRadians(lat2 - lat1)
            val dLon = Math.toRadians(lon2 - lon1)
            val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2)
            return 2 * 6371.0 * asin(sqrt(a))
        }
    }
}
