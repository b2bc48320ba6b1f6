package com.fenmenix.swetrack2

import com.fenmenix.swetrack2.utils.SharedPrefs
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import trackerservice.TrackerServiceStub
import java.net.HttpURLConnection
import java.net.URL

/** Runs each test against a fresh stub server on this machine, with the app's client pointed at it. */
@RunWith(RobolectricTestRunner::class)
abstract class ServerTest {
    lateinit var server: TrackerServiceStub

    @Before
    fun startServer() {
        server = TrackerServiceStub.start(0)
        System.setProperty("tracker.baseUrl", "http://127.0.0.1:${server.port()}/")
    }

    /** SharedPrefs outlives each test's application, so what a test stored goes with it. */
    @After
    fun stopServer() {
        server.stop()
        SharedPrefs.clear()
    }

    /** Runs the main looper until [done] holds (server answers arrive on OkHttp's threads). */
    fun waitUntil(done: () -> Boolean) {
        repeat(500) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(10)
        }
        fail("condition not reached")
    }

    fun latestMessage(): String? =
        ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() }

    /** Calls the stub server directly, as another client would; returns the status and body. */
    fun call(method: String, path: String, body: String? = null, token: String? = null): Pair<Int, String> {
        val connection = URL("http://127.0.0.1:${server.port()}/$path").openConnection() as HttpURLConnection
        connection.requestMethod = method
        token?.let { connection.setRequestProperty("Authorization", it) }
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        val code = connection.responseCode
        val stream = if (code == 200) connection.inputStream else connection.errorStream
        return code to (stream?.bufferedReader()?.readText() ?: "")
    }

    /** Logs [email] in on the server and stores the token as the app does. */
    fun logIn(email: String = "demo@example.com"): String {
        val token = Regex("\"accessToken\"\\s*:\\s*\"([^\"]+)\"")
            .find(call("POST", "api/login", "{\"email\":\"$email\",\"password\":\"demo1234\"}").second)!!.groupValues[1]
        SharedPrefs.save("ACCESS_TOKEN", token)
        return token
    }
}
