package ru.valtator.sch.root

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import android.widget.ViewAnimator

import com.sun.net.httpserver.HttpServer

import java.io.File
import java.net.InetSocketAddress
import java.net.URL

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import ru.valtator.sch.App
import ru.valtator.sch.R
import ru.valtator.sch.awaitScreen

@RunWith(RobolectricTestRunner::class)
class RootActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val configLink = URL(
        JSONObject(app.assets.open("config_release.json").reader().readText()).getString("configLink")
    )
    private val site = "http://${configLink.host}:${configLink.port}"
    private var server: HttpServer? = null

    /** Serves the app config with minVersion, and the files given, path to text. */
    private fun serve(minVersion: String = "1.0", vararg files: Pair<String, String>) {
        val config = JSONObject()
            .put("mainPage", "$site/index.html")
            .put("targetVersion", "2.1")
            .put("minVersion", minVersion)
            .put("downloadAppUrl", "$site/app.apk")
        val served = mapOf(configLink.path to config.toString()) + files
        server = HttpServer.create(InetSocketAddress(configLink.host, configLink.port), 0).apply {
            createContext("/") { exchange ->
                val body = served[exchange.requestURI.path]?.toByteArray()
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1)
                } else {
                    exchange.sendResponseHeaders(200, body.size.toLong())
                    exchange.responseBody.write(body)
                }
                exchange.close()
            }
            start()
        }
    }

    @After
    fun stopServer() {
        server?.stop(0)
    }

    private fun launch() = Robolectric.buildActivity(RootActivity::class.java).setup().get()

    private fun RootActivity.screen() = requireViewById<ViewAnimator>(R.id.vaAnimator).currentView.id

    private fun RootActivity.text(id: Int) = requireViewById<TextView>(id).text.toString()

    private val RootActivity.webView get() = requireViewById<WebView>(R.id.wvWebContainer)

    private fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun launchLoadsMainPage() {
        serve()
        val activity = launch()

        assertTrue(app is App)
        assertEquals(R.id.clContentContainer, activity.awaitScreen().id)
        assertEquals("$site/index.html", activity.webView.url)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.webView.settings.mixedContentMode)
    }

    @Test
    fun configFailureShowsNetworkMessageAndReloadReachesContent() {
        val activity = launch()

        assertEquals(R.id.clErrorContainer, activity.awaitScreen().id)
        assertEquals(app.getString(R.string.error_network), activity.text(R.id.tvErrorText))

        serve()
        activity.requireViewById<TextView>(R.id.btReload).performClick()
        assertEquals(R.id.clProgressContainer, activity.screen())
        assertEquals(R.id.clContentContainer, activity.awaitScreen().id)
        assertEquals("$site/index.html", activity.webView.url)
    }

    @Test
    fun webErrorShowsItsTextAndReloadShowsPageAgain() {
        serve()
        val activity = launch()
        activity.awaitScreen()
        val client = shadowOf(activity.webView).webViewClient
        client.shouldOverrideUrlLoading(activity.webView, request("$site/page2.html"))
        val error = object : WebResourceError() {
            override fun getErrorCode() = 500
            override fun getDescription() = "Oops"
        }

        client.onReceivedError(activity.webView, request("$site/favicon.ico", mainFrame = false), error)
        assertEquals(R.id.clContentContainer, activity.screen())
        client.onReceivedError(activity.webView, request("$site/page2.html"), error)
        assertEquals(R.id.clErrorContainer, activity.screen())
        assertEquals("Error\n500:Oops", activity.text(R.id.tvErrorText))

        activity.webView.loadUrl("about:blank") // so that only the reload can load the page again
        activity.requireViewById<TextView>(R.id.btReload).performClick()
        assertEquals(R.id.clContentContainer, activity.screen())
        assertEquals("$site/page2.html", shadowOf(activity.webView).lastLoadedUrl)
    }

    @Test
    fun httpLinkLoadsInWebViewAndOtherLinkGoesOutside() {
        serve()
        val activity = launch()
        activity.awaitScreen()
        val client = shadowOf(activity.webView).webViewClient

        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("$site/page2.html")))
        assertEquals("$site/page2.html", activity.webView.url)

        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("tel:+70000000000")))
        val outside = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, outside.action)
        assertEquals(Uri.parse("tel:+70000000000"), outside.data)

        shadowOf(app).checkActivities(true) // now no app handles any link
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("tel:+70000000000")))
        assertEquals("$site/page2.html", activity.webView.url)
    }

    @Test
    fun backReturnsToPreviousPageThenClosesApp() {
        serve()
        val activity = launch()
        activity.awaitScreen()
        shadowOf(activity.webView).webViewClient.shouldOverrideUrlLoading(activity.webView, request("$site/page2.html"))

        activity.onBackPressed()
        assertEquals("$site/index.html", activity.webView.url)
        assertTrue(!activity.isFinishing)

        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun oldVersionShowsUpdateScreenWithBothVersions() {
        serve(minVersion = "1.1")
        val activity = launch()

        assertEquals(R.id.clUpdate, activity.awaitScreen().id)
        assertEquals(app.getString(R.string.error_version_expired, "1.0", "2.1"), activity.text(R.id.tvUpdateText))
    }

    @Test
    fun updateDownloadsFileAndStartsInstaller() {
        serve(minVersion = "2.0", files = arrayOf("/app.apk" to "new build"))
        val activity = launch()
        activity.awaitScreen()

        activity.requireViewById<TextView>(R.id.btUpdate).performClick()
        assertEquals(R.id.clUpdate, activity.awaitScreen().id)

        val installer = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, installer.action)
        assertEquals("application/vnd.android.package-archive", installer.type)
        assertEquals("ru.valtator.sch.provider", installer.data!!.authority)
        assertTrue(installer.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals("new build", File(app.cacheDir, installer.data!!.lastPathSegment!!).readText())
    }

    @Test
    fun failedDownloadShowsItsMessage() {
        serve(minVersion = "2.0")
        val activity = launch()
        activity.awaitScreen()

        activity.requireViewById<TextView>(R.id.btUpdate).performClick()
        assertEquals(R.id.clErrorContainer, activity.awaitScreen().id)
        assertEquals(app.getString(R.string.error_download_update), activity.text(R.id.tvErrorText))
    }

    @Test
    fun fileInputGetsPickedUriOrNoneWhenCancelled() {
        val activity = launch()
        val chrome = shadowOf(activity.webView).webChromeClient
        val received = mutableListOf<Array<Uri>?>()
        val callback = ValueCallback<Array<Uri>> { received.add(it) }
        val picked = Uri.parse("content://files/photo.jpg")

        assertTrue(chrome.onShowFileChooser(activity.webView, callback, null))
        var chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(picked))
        assertArrayEquals(arrayOf(picked), received.single())

        chrome.onShowFileChooser(activity.webView, callback, null)
        chooser = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null)
        assertNull(received.last())
    }
}
