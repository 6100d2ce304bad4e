// Stands in for the app's backend (the swallow-* HTTP services and the OSS object store; README, "Stand-ins"):
// an in-memory MockWebServer on 127.0.0.1, seeded from seed.json.
package com.solsavio.stub

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.InetAddress
import java.net.URLConnection
import java.util.concurrent.CopyOnWriteArrayList

object ApiServer {
    data class Call(val method: String, val path: String, val body: String, val token: String?)

    private class No(val code: Int, msg: String) : Exception(msg)
    private fun no(code: Int, msg: String): Nothing = throw No(code, msg)

    private val gson = GsonBuilder().serializeNulls().create()
    private val seed = JsonParser.parseReader(res("/seed.json").reader()).asJsonObject
    private val user = seed["user"].asJsonObject
    private val log = CopyOnWriteArrayList<Call>()
    val requests: List<Call> get() = log
    private var ids = 0L
    private var role = ""
    private val tokens = HashSet<String>()
    private val certs = HashSet<String>()
    private val counts = HashMap<String, Int>()
    private val objects = HashMap<String, ByteArray>()

    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = synchronized(this@ApiServer) { answer(request) }
        }
        start(InetAddress.getByName("127.0.0.1"), 0)
    }
    val url = "http://127.0.0.1:${server.port}/"

    init { reset() }

    @Synchronized
    fun reset() {
        log.clear(); certs.clear(); counts.clear(); objects.clear(); tokens.clear()
        ids = 0; role = user["role"].asString; tokens += user["token"].asString
        seed["objects"].asJsonObject.entrySet().forEach { (k, v) -> objects[k] = res(v.asString).readBytes() }
    }

    private fun res(name: String) = javaClass.getResourceAsStream(name) ?: error("no resource $name")

    private fun answer(r: RecordedRequest): MockResponse {
        val m = r.method!!
        val q = r.requestUrl!!
        val p = q.pathSegments.joinToString("/")
        val raw = r.body.readByteArray()
        val t = r.getHeader("token")
        log += Call(m, r.path!!.removePrefix("/"), String(raw), t)
        if (m == "GET" && p.startsWith("oss/"))
            return objects[p.drop(4)]?.let {
                MockResponse().setHeader("Content-Type", URLConnection.guessContentTypeFromName(p) ?: "application/octet-stream").setBody(Buffer().write(it))
            } ?: reply(404, "文件不存在", null, 404)
        val b = runCatching { JsonParser.parseString(String(raw)).asJsonObject }.getOrNull() ?: JsonObject()
        fun s(k: String) = b[k]?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }?.ifEmpty { null }
        fun need(vararg k: String) = k.forEach { if (s(it) == null) no(400, "缺少参数 $it") }
        fun auth() { if (t !in tokens) no(401, "请先登录") }
        fun id() = ++ids
        val banners = seed["banners"].asJsonArray
        return try {
            reply(200, "success", when ("$m $p") {
                "POST swallow-user/personal/ali/certify" -> {
                    need("name", "idCard")
                    val c = "CERT${id()}"
                    certs += c
                    mapOf("certifyId" to c, "certifyUrl" to "https://portal.example/app/certify?certifyId=$c")
                }
                "GET swallow-user/personal/ali/query" -> q.queryParameter("certifyId").let {
                    if (it !in certs) no(404, "认证记录不存在")
                    // Any query of a certifyId this server issued answers passed, with no check of
                    // the name or ID card that the certify call was given, unlike a real identity
                    // check.
                    mapOf("certifyId" to it, "passed" to true)
                }
                "POST swallow-user/kol/apply" -> { auth(); need("name", "legalCertUrl"); mapOf("id" to id()) }
                "GET swallow-user/kol/invitations" -> {
                    auth()
                    val c = q.queryParameter("current")?.toIntOrNull() ?: 0
                    val z = q.queryParameter("size")?.toIntOrNull() ?: 0
                    if (c < 1 || z < 1) no(400, "分页参数错误")
                    val all = seed["invitations"].asJsonArray
                    mapOf("records" to all.drop((c - 1) * z).take(z), "total" to all.size(), "current" to c, "size" to z)
                }
                "GET swallow-user/kol/invite-code" -> { auth(); user["inviteCode"] }
                "POST swallow-user/role/switch" -> {
                    auth()
                    val o = user["roles"].asJsonArray.map { it.asJsonObject }.find { it["role"].asString == s("role") } ?: no(400, "身份不存在")
                    role = o["role"].asString
                    val k = "${user["token"].asString}-$role-${id()}"
                    tokens += k
                    mapOf("role" to role, "roleName" to o["roleName"], "token" to k)
                }
                "POST swallow-user/kol/withdrawal" -> { auth(); need("bankExtras", "bankCode", "bank", "bankName"); mapOf("id" to id()) }
                "POST swallow-evidence/hash" -> { auth(); need("fileHash", "fileName"); id().let { mapOf("id" to it, "attestationId" to "ATT$it") } }
                "POST swallow-common/dict" -> {
                    val l = b["type2List"] as? JsonArray ?: no(400, "缺少参数 type2List")
                    val d = seed["dict"].asJsonObject[s("type1") ?: ""]?.asJsonObject ?: no(404, "应用不存在")
                    JsonObject().apply { l.forEach { k -> d[k.asString]?.let { add(k.asString, it) } } }
                }
                "GET swallow-user/user/info" -> { auth(); listOf("userId", "phone", "nickName").associateWith { user[it] } }
                "GET swallow-user/user/auth" -> { auth(); mapOf("userName" to user["nickName"], "kol" to user["kol"]) }
                "GET swallow-user/message/unread-count" -> { auth(); user["unread"] }
                "GET swallow-home/banner/list" -> { auth(); banners }
                "POST swallow-home/banner/show", "POST swallow-home/banner/click" -> {
                    auth()
                    val o = banners.find { it.asJsonObject["id"].asString == s("id") } ?: no(404, "轮播图不存在")
                    val k = p.substringAfterLast('/') + "s"
                    mapOf("id" to o.asJsonObject["id"], k to counts.merge(k + s("id"), 1, Int::plus))
                }
                else -> if (m == "PUT" && p.matches(Regex("oss/[^/]+/.+"))) {
                    if (raw.isEmpty()) return reply(400, "文件为空", null, 400)
                    // Uploaded objects live only in this process's memory, and reset() drops them
                    // back to the ones seed.json names, unlike a real object store.
                    objects[p.drop(4)] = raw
                    mapOf("objectKey" to p.substringAfter('/').substringAfter('/'), "size" to raw.size)
                } else return reply(404, "接口不存在", null, 404)
            })
        } catch (e: Exception) {
            if (e is No) reply(e.code, e.message!!, null) else reply(500, e.toString(), null, 500)
        }
    }

    private fun reply(code: Int, msg: String, data: Any?, http: Int = 200) = MockResponse().setResponseCode(http)
        .setHeader("Content-Type", "application/json;charset=UTF-8")
        .setBody(gson.toJson(mapOf("code" to code, "msg" to msg, "data" to data)).replace("\"oss/", "\"${url}oss/"))
}
